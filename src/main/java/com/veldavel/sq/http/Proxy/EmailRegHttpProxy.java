/*
 * Signs in with an email and code, and the server may create the account. getJson sends the email
 * as username with the code as the USER_emailSignin service. On stateCode 1 the returned uid and
 * password, together with the email, are written to WxSdkData before onSuccess. The server's
 * isregister value decides whether the sign-in is also reported as an email registration.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.callback.WxHttpCallback;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.module.load.WxLoad;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.WxSdkData;

import okhttp3.Call;

import org.json.JSONObject;

public class EmailRegHttpProxy {

    public static void emailRegHttpProxy(Activity mActivity, WxHttpCallback httpCallback, String account, String code){

        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi().setData(getJson(account,code))
                        .setService(WxApi.USER_emailSignin)
                        .setAppId(WxSdkData.AppId))

                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            LogUtils.e("emailRegHttpProxy",result);
                            JSONObject resultJson = new JSONObject(result);
                            int stateCode = resultJson.getInt("stateCode");
                            String message = resultJson.getString("message");
                            if (stateCode == 1) {

                                // data is read as a string and parsed again, which works whether
                                // the server sends a nested object or a JSON-encoded string.
                                JSONObject jsonObject = new JSONObject(resultJson.getString("data"));
                                int isRegister =jsonObject.getInt("isregister");
                                WxSdkData.userUid =jsonObject.getString("uid") ;
                                // The stored user name is the email the user typed, not a value
                                // from the server.
                                WxSdkData.userName =account ;
                                // The password comes from the server response; the user does not
                                // type one in this flow.
                                WxSdkData.userPwd=jsonObject.getString("passwd");
                                // Only isregister equal to 1 calls userRegister("Email"); any
                                // other value, such as 0, takes the same success path without that
                                // call.
                                if (isRegister == 1){
                                    WxSDK.getInstance().userRegister("Email");
                                }
                                httpCallback.onSuccess();
                            } else {
                                httpCallback.onFail(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // If isregister, uid or passwd is missing, any fields already assigned
                            // stay set while the caller gets onFail("").
                            httpCallback.onFail("");

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("emailRegHttpProxy",e.toString());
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

    private static  String getJson(String email,String code) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("channel", WxSdkData.AppChannel);
            jsonObject.put("username",email);
            jsonObject.put("code",code);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
