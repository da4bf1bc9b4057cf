/*
 * Asks the USER_sendEmailCode service to send a code to an email address. The request combines the
 * given email and type with the device id, channel and the user name already held in WxSdkData. On
 * stateCode 1, the user_name from the response's data object is stored in WxSdkData.userTrueName
 * and onSuccess fires with no arguments. Otherwise onFail gets the server's message, or an empty
 * string for transport and parse errors.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.callback.WxHttpCallback;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.module.load.WxLoad;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.WxSdkData;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeHttpProxy {


    public static void sendCodeHttpProxy(Activity mActivity, WxHttpCallback httpCallback, String email, String type) {
        // mActivity must implement LifecycleOwner, or the cast throws ClassCastException; a
        // loading dialog spans the request.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi()
                        .setData(getJson(email, type))
                        .setService(WxApi.USER_sendEmailCode)
                        .setAppId(WxSdkData.AppId))
                .request(new OnHttpListener<String>() {

                    @Override
                    public void onSucceed(String data) {
                        try {
                            LogUtils.e("SendCodeHttpProxy", data);
                            JSONObject jsonObject = new JSONObject(data);
                            int state = jsonObject.getInt("stateCode");
                            String message = jsonObject.getString("message");
                            if(state == 1){
                                // getJSONObject requires data to be a JSON object; a missing field
                                // or a string there throws JSONException and ends in onFail("").
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                // optString yields an empty string when user_name is absent, so
                                // success does not depend on that field.
                                WxSdkData.userTrueName = dataJson.optString("user_name");
                                httpCallback.onSuccess();
                            }else{
                                httpCallback.onFail(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            httpCallback.onFail("");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("SendCodeHttpProxy", e.toString());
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

    private static String getJson(String email, String type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("channel", WxSdkData.AppChannel);
            jsonObject.put("email", email);
            // The current WxSdkData.userName is sent as it is, so it should be set before this
            // call.
            jsonObject.put("username", WxSdkData.userName);
            jsonObject.put("type", type);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

}
