/*
 * Carries one purchase request from the game as public strings with plain accessors: order, price,
 * product, server and role details. ForOrderHttpProxy copies some of these fields into its order
 * request body and ignores the others.
 */
package com.veldavel.sq.bean;

public class WxPayBean {

    public String gameOrderId;
    public String sign;
    public String gameId;
    public String notifyUrl;
    /**
     * Kept as text; ForOrderHttpProxy sends this string as price unchanged, while getLaAmount
     * parses it into a float.
     */
    public String amount;

    /**
     * Sent to the order endpoint under the goodsName key.
     */
    public String description;
    //应用扩展字段1
    public String appExt1;
    //应用扩展字段2
    public String appExt2;

    public String appUserId;

    /**
     * ForOrderHttpProxy's order body does not use this field, timeStamp, sign, gameId, notifyUrl,
     * appUserId, appExt1 or zfType.
     */
    public String purchaseSerial;
    public String timeStamp;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;

    /**
     * Sent as goodsID in the order body; serverId, serverName, roleId, roleName and roleLevel also
     * go out, each under its own key.
     */
    public String goodsId;
    public String zfType;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
    public String getGoodsId() {
        return goodsId;
    }
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
    public String getRoleName() {
        return roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    public String getServerName() {
        return serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
    public String getServerId() {
        return serverId;
    }

    public void setTimeStamp(String time) {
        this.timeStamp = time;
    }
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setPurchaseSerial(String s) {
        this.purchaseSerial = s;
    }
    public String getPurchaseSerial() {
        return this.purchaseSerial;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String uid) {
        this.appUserId = uid;
    }

    public String getAppExt2() {
        return appExt2;
    }

    /**
     * The order body sends this value twice, once under extends and once under payType_id.
     */
    public void setAppExt2(String ext2) {
        this.appExt2 = ext2;
    }

    public String getAppExt1() {
        return appExt1;
    }

    public void setAppExt1(String ext1) {
        this.appExt1 = ext1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        this.description = s;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Float.parseFloat throws NullPointerException when amount is null and NumberFormatException
     * when it is not numeric; for example, "6.99" gives 6.99f.
     */
    public float getLaAmount() {
        return Float.parseFloat(amount);
    }

    public void setAmount(String s) {
        this.amount = s;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getZfType() {
        return zfType;
    }

    public void setZfType(String zfType) {
        this.zfType = zfType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String s) {
        this.gameOrderId = s;
    }
}
