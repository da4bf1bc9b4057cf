/*
 * Holds the base host and the dotted service names that the proxies put in CommonApi's service
 * field to choose a server action.
 */
package com.veldavel.sq.http;

public class WxApi {

    /**
     * The field is not final, so it can be reassigned at runtime; ReleaseServer.getHost returns
     * whatever value it holds when called.
     */
    public static String BASE_APi_URL = "https://sdk-api.example";

    public static final String SDK_U ="";
    public static final String SDK_DATA = "sdk.info.versionDate";
    public static final String SDK_INFO = "sdk.info.versionInfo";
    public static final String SDK_UP = "sdk.info.versionUpdate";

    public static final String USER_REG = "sdk.user.reg";
    public static final String USER_LOGIN = "sdk.user.login";
    public static final String USER_bindEmail="sdk.user.bindEmail";

    public static final String USER_sendEmailCode="sdk.user.sendEmailCode";

    public static final String USER_emailSignin="sdk.user.emailSignin";

    public static final String Update_PwdByEmail = "sdk.user.updatePwdByEmail";
    public static final String SDK_PAY = "sdk.pay.notification";
    public static final String GUEST_LOGIN = "sdk.user.guest";
    public static final String OTHER_LOGIN ="sdk.other.login";


    public static final String GAME_ForOrder ="sdk.pay.fororder";
    public static final String INIT_Enter ="sdk.game.entergame";
    public static final String INIT_SDK ="sdk.game.initsdk";
    public static final String GAME_LIST="sdk.pay.getPayList";



}
