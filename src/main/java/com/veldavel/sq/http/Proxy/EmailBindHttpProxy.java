/*
 * Binds an email to the logged-in account once a code is verified. getJson combines the email and
 * code with the user name and uid held in WxSdkData, and EasyHttp posts them as the USER_bindEmail
 * service behind a loading view. The caller gets onSuccess only when stateCode is 1. Nothing in
 * the response's data is read or stored.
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

import org.json.JSONObject;

public class EmailBindHttpProxy {

    /**
     * bindUrl holds the email address and is sent under the email key.
     */
    public static void emailBindHttpProxy(Activity mActivity, WxHttpCallback httpCallback,String bindUrl,String code){
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi().setData(getJson(bindUrl,code))
                        .setService(WxApi.USER_bindEmail)
                        .setAppId(WxSdkData.AppId))

                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            LogUtils.e("emailBindHttpProxy",result);
                            JSONObject resultJson = new JSONObject(result);
                            int stateCode = resultJson.getInt("stateCode");
                            // A response without message throws here and is reported as onFail("")
                            // even when stateCode is 1.
                            String message = resultJson.getString("message");
                            if (stateCode == 1) {
                                httpCallback.onSuccess();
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
                        LogUtils.e("emailBindHttpProxy",e.toString());
                        // Network failures report an empty message, so the caller cannot tell them
                        // apart from parse errors.
                        httpCallback.onFail("");
                    }

                    @Override
                    public void onStart(Call call) {
                        WxLoad.showLoading(mActivity,true);
                    }

                    @Override
                    public void onEnd(Call call) {
                        WxLoad.stopLoading();
                    }
                });

    }

    private static  String getJson(String bindUrl,String code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", WxSdkData.AppChannel);
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("email",bindUrl);
            jsonObject.put("username", WxSdkData.userTrueName);
            jsonObject.put("code",code);
            // userid and username come from shared state, so this call must follow a login that
            // filled them.
            jsonObject.put("userid", WxSdkData.userUid);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
