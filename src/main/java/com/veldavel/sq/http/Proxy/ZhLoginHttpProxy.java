/*
 * Logs in with a user name and password. getJson sends the name and an MD5 digest of the password,
 * with the device id and channel, to the USER_LOGIN service. On stateCode 1, the uid from the
 * response and the caller's name and password become the shared WxSdkData credentials, a login
 * event is raised with login_days, and the account is saved to preferences and the local WxDb. The
 * caller then gets the user name and the response's sid. The showLoad flag decides whether a
 * loading dialog covers the request.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.callback.WxLoginHttpCallback;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.module.load.WxLoad;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.MD5Utils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxDb;
import com.veldavel.sq.utils.WxSdkData;

import okhttp3.Call;

import org.json.JSONObject;

public class ZhLoginHttpProxy {


    /**
     * showLoad : whether a loading dialog is shown while the request runs
     */
    public static void zhLoginHttpProxy(Activity mActivity, boolean showLoad, WxLoginHttpCallback httpCallback, String username, String pwd) {
        // mActivity must implement LifecycleOwner, or the cast throws ClassCastException.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi()
                        .setData(getJson(username, pwd))
                        .setService(WxApi.USER_LOGIN)
                        .setAppId(WxSdkData.AppId))
                .request(new OnHttpListener<String>() {

                    @Override
                    public void onSucceed(String data) {
                        try {
                            LogUtils.e("zhLoginHttpProxy", data);
                            JSONObject jsonObject = new JSONObject(data);
                            int state = jsonObject.getInt("stateCode");
                            String message = jsonObject.getString("message");
                            // Any state other than 1 passes the server's message to onFail; a body
                            // without stateCode or message throws and ends in onFail("").
                            if (state == 1) {
                                // data must be a JSON object, but its fields are read with opt
                                // calls, so a missing field becomes "" or 0 instead of failing the
                                // login.
                                JSONObject dataJson = jsonObject.getJSONObject("data");

                                WxSdkData.userUid = dataJson.optString("uid");
                                // The stored credentials are the values the caller passed, not
                                // fields from the response; the server only received the digest of
                                // pwd.
                                WxSdkData.userName = username;
                                WxSdkData.userPwd = pwd;
                                WxSDK.getInstance().eventUserLogin(dataJson.optString("login_days"));

                                PreUtils.saveAccount(mActivity , WxSdkData.userName , WxSdkData.userPwd , WxSdkData.userName);
                                Log.e("SQDb1111","22222");
                                WxDb.getInstance().insertData(mActivity, WxSdkData.userName , WxSdkData.userPwd);
                                String sid = dataJson.optString("sid");
                                int isBindEmail = dataJson.optInt("isbindemail");
                                String bindEmail = dataJson.optString("email");
                                int isGuest = dataJson.optInt("isguest");

                                // Whichever branch runs, the callback receives userName and sid.
                                // The branches differ only in log tag and in whether the
                                // FirstRegister preference is removed, which happens on every path
                                // except a bound email. For example, isbindemail 1 with "a@b"
                                // takes this branch, while isbindemail 1 with an empty email falls
                                // through.
                                if(isBindEmail != 0 && !StringUtils.isEmpty(bindEmail)){
                                    LogUtils.e("zhLoginHttpProxy","03");
                                    httpCallback.onSuccess(WxSdkData.userName, sid);
                                }else{

                                    // contains matches these markers anywhere in the name, not
                                    // only as a prefix.
                                    if(WxSdkData.userName.contains("gp_") || WxSdkData.userName.contains("fb_")){
                                        LogUtils.e("zhLoginHttpProxy","02");
                                        PreUtils.remove(mActivity , "FirstRegister");
                                        httpCallback.onSuccess(WxSdkData.userName, sid);
                                    }else{
                                        // The flag is read before remove clears it;
                                        // GuestRegHttpProxy sets it to 1 after a guest
                                        // registration.
                                        if(PreUtils.getFirstRegister(mActivity) == 0){
                                            LogUtils.e("zhLoginHttpProxy","01");
                                            PreUtils.remove(mActivity , "FirstRegister");
                                            httpCallback.onSuccess(WxSdkData.userName, sid);
                                        }else{
                                            LogUtils.e("zhLoginHttpProxy","02");
                                            PreUtils.remove(mActivity , "FirstRegister");
                                            httpCallback.onSuccess(WxSdkData.userName, sid);
                                        }
                                    }
                                }
                            } else {
                                httpCallback.onFail(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            httpCallback.onFail("");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("zhLoginHttpProxy", e.toString());
                        httpCallback.onFail("");
                    }

                    @Override
                    public void onStart(Call call) {
                        if (showLoad) {
                            WxLoad.showLoading(mActivity, false);
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        if (showLoad) {
                            WxLoad.stopLoading();
                        }
                    }
                });

    }

    private static String getJson(String name, String pwd) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("channel", WxSdkData.AppChannel);
            jsonObject.put("username", name);
            jsonObject.put("passwd", MD5Utils.getMD5String(pwd));
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
