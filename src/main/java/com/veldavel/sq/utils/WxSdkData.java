/*
 * Holds process-wide SDK settings and the signed-in user's details as mutable static fields that
 * any class can read or write. LogUtils reads LogDebug, and getLoginUrl builds the login address
 * from an app id.
 */
package com.veldavel.sq.utils;

public class WxSdkData {

    public static boolean isGoogleLogin;

    public static String AppId;
    public static String server_client_id;
    public static String tips_key = "NO_TIPS";
    public static String day_tips_key = "DAY_TIME";
    public static String LANGUAGE;
    public static String AndroidId;
    public static String AppChannel;
    public static long vCode;
    public static boolean UpNow;
    /**
     * Defaults to false, so LogUtils stays silent until it is set true.
     */
    public static boolean LogDebug;

    public static String userUid;
    public static String userTrueName;
    public static String userPwd;
    public static String userName;
    public static String czId;
    public static String czName;
    public static String userEmail;

    public static boolean changeUser;
    public static boolean changePassword;


    /**
     * Appends the given id as gameid with a fixed platform=3. The id is concatenated without URL
     * encoding.
     */
    public static String getLoginUrl(String appId ){
        return "https://login.sdk.example/login/login.php?gameid="+ appId +"&platform=3";
    }
}
