/*
 * A plain holder for a game role's id, level, name, server, VIP value and user id.
 */
package com.veldavel.sq.bean;

public class WxRoleBean {
    public String roleId;
    public String roleLevel;
    public String roleName;
    public String serverId;
    public String serverName;
    public String roleVip;
    public String uId;
}
