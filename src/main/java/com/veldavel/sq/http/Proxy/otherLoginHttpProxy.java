/*
 * Signs in through a third-party account. getJson sends the account's openId, display name and
 * email, with the device id, channel and a fixed platform value, to the OTHER_LOGIN service. On
 * stateCode 1, the user name and password issued by the server replace the WxSdkData credentials,
 * a login event is raised, and the account is saved to preferences and WxDb. A register event
 * follows when isnew is 1. The caller then receives the user name and sid, and no loading dialog
 * is shown.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.callback.WxLoginHttpCallback;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.WxDb;
import com.veldavel.sq.utils.WxSdkData;

import org.json.JSONObject;

public class otherLoginHttpProxy {


    public static void thirdLoginHttpProxy(Activity mActivity, WxLoginHttpCallback httpCallback, String id, String displayName, String email) {
        // mActivity must implement LifecycleOwner, or the cast throws ClassCastException.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi()
                        .setData(getJson(id, displayName, email))
                        .setService(WxApi.OTHER_LOGIN)
                        .setAppId(WxSdkData.AppId))
                .request(new OnHttpListener<String>() {

                    @Override
                    public void onSucceed(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int state = jsonObject.getInt("stateCode");
                            String message = jsonObject.getString("message");
                            if (state == 1) {
                                JSONObject dataJson = jsonObject.getJSONObject("data");


                                // optString turns a missing user_name or password into an empty
                                // string rather than failing.
                                WxSdkData.userName = dataJson.optString("user_name");
                                WxSdkData.userPwd = dataJson.optString("password");
                                WxSDK.getInstance().eventUserLogin(dataJson.optString("login_days"));

                                PreUtils.saveAccount(mActivity , WxSdkData.userName , WxSdkData.userPwd , WxSdkData.userName);
                                WxDb.getInstance().insertData(mActivity, WxSdkData.userName , WxSdkData.userPwd);

                                // isnew defaults to 0 when absent, so only an explicit 1 raises
                                // the register event.
                                int isNew = dataJson.optInt("isnew", 0);
                                if (isNew == 1) {
                                    WxSDK.getInstance().userRegister("Google");
                                }
                                // If onSuccess itself throws, this catch then reports onFail(""),
                                // so a callback can see both calls.
                                try {
                                    String uName = dataJson.optString("user_name");
                                    String sid = dataJson.optString("sid");
                                    // uName is read again from the response, so it equals the
                                    // WxSdkData.userName set above.
                                    httpCallback.onSuccess(uName, sid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    httpCallback.onFail("");
                                }
                            } else {
                                // Non-1 states pass the server's message; an unparsable body or a
                                // missing data object ends in the outer onFail("").
                                httpCallback.onFail(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            httpCallback.onFail("");
                        }
                    }


                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("thirdLoginHttpProxy", e.toString());
                        httpCallback.onFail("");
                    }

                });
    }

    private static String getJson(String openId, String name, String email) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("channel", WxSdkData.AppChannel);
            jsonObject.put("platform", "6");
            jsonObject.put("nickname", name);
            jsonObject.put("email", email);
            jsonObject.put("openId", openId);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
