/*
 * Registers a guest account for this device; the request carries only the device id and channel.
 * On a stateCode of 1, the returned uid, user name and password go into the shared WxSdkData
 * fields, the first-register flag, saved preferences and the local WxDb before the caller is told.
 * A loading dialog covers the request from onStart to onEnd. Server refusals pass the server's
 * message to onFail, while transport or parse failures pass an empty string.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.callback.WxGuestHttpCallback;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.module.load.WxLoad;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxDb;
import com.veldavel.sq.utils.WxSdkData;

import okhttp3.Call;

import org.json.JSONObject;

public class GuestRegHttpProxy {

    public static void ykRegHttpProxy(Activity mActivity, WxGuestHttpCallback httpCallback) {
        // mActivity must implement LifecycleOwner, or the cast throws ClassCastException.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi()
                        .setData(getJson())
                        .setService(WxApi.GUEST_LOGIN)
                        .setAppId(WxSdkData.AppId))
                .request(new OnHttpListener<String>() {

                    @Override
                    public void onSucceed(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // getInt and getString throw JSONException when a key is missing, and
                            // the catch below turns that into onFail(""); for example
                            // {"stateCode":0,"message":"busy"} gives onFail("busy").
                            int state = jsonObject.getInt("stateCode");
                            String message = jsonObject.getString("message");
                            if (state == 1) {

                                // The flag is stored as soon as the state is 1, so it stays set
                                // even if reading the data fields below then fails.
                                PreUtils.saveFirstRegister(mActivity , 1);
                                // data is read with getString and parsed again, which accepts
                                // either a JSON object or an escaped JSON string in that field.
                                JSONObject dataJson = new JSONObject(jsonObject.getString("data"));

                                WxSdkData.userUid = dataJson.getString("uid");
                                String name = dataJson.getString("user_name");
                                String password = dataJson.getString("password");

                                WxSdkData.userName = name;
                                WxSdkData.userPwd = password;
                                // WxSdkData must hold the new credentials before these lines,
                                // because the saved account and the database row take their values
                                // from those fields.
                                WxSDK.getInstance().userRegister("Guest");
                                PreUtils.saveAccount(mActivity , WxSdkData.userName , WxSdkData.userPwd , WxSdkData.userName);
                                WxDb.getInstance().insertData(mActivity, WxSdkData.userName, WxSdkData.userPwd);
                                // The callback gets the credentials only when both are non-empty;
                                // otherwise it gets onFail("").
                                if (StringUtils.isAllNotEmpty(name, password)) {
                                    httpCallback.onSuccess(name, password);
                                } else {
                                    httpCallback.onFail("");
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
                        LogUtils.e("ykRegHttpProxy", e.toString());
                        httpCallback.onFail("");
                    }


                    @Override
                    public void onStart(Call call) {
                        WxLoad.showLoading(mActivity, true);
                    }

                    @Override
                    public void onEnd(Call call) {
                        WxLoad.stopLoading();
                    }
                });

    }

    private static String getJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("channel", WxSdkData.AppChannel);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
