/*
 * A holder for one saved account, with its name and its password.
 */
package com.veldavel.sq.bean;

public class WxUserBean {
    public String name;
    public String pwd;
}
