/*
 * Resets a password with an emailed code. getJson sends the name in WxSdkData.userTrueName
 * together with the email, the code and the new password as the Update_PwdByEmail service, while a
 * loading view covers the call. On stateCode 1 it sets the changePassword flag, shows a success
 * toast, updates the saved account and the local WxDb rows, then passes the email and new password
 * back. Other outcomes call onFail with the server message or an empty string.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.callback.WxChangePwdHttpCallback;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.module.load.WxLoad;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.MD5Utils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxDb;
import com.veldavel.sq.utils.WxSdkData;
import com.veldavel.sq.widget.WxToast;

import okhttp3.Call;

import org.json.JSONObject;

public class ChangePwdHttpProxy {
    public static void changePwdHttpProxy(Activity mActivity, WxChangePwdHttpCallback httpCallback, String email, String pwd, String emailCode){

        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi().setData(getJson(email,pwd,emailCode))
                        .setService(WxApi.Update_PwdByEmail)
                        .setAppId(WxSdkData.AppId))

                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            LogUtils.e("changePwdHttpProxy",result);
                            JSONObject resultJson = new JSONObject(result);
                            int stateCode = resultJson.getInt("stateCode");
                            String message = resultJson.getString("message");
                            if (stateCode == 1) {
                                // Local state changes before the callback, in this order: the
                                // flag, the toast, the PreUtils record with the email as both
                                // first and third argument, an update of the WxDb row keyed by
                                // userTrueName with the new password, and a new WxDb row for the
                                // email.
                                WxSdkData.changePassword = true;
                                WxToast.toast(mActivity, StringUtils.getString(mActivity,R.string.sq_reset_pwd_success));
                                PreUtils.saveAccount(mActivity,email,pwd,email);
                                WxDb.getInstance().modifyData(mActivity,WxSdkData.userTrueName,WxSdkData.userTrueName,pwd);
                                WxDb.getInstance().insertData(mActivity,email,pwd);
                                // The email, not the earlier username, is returned as the login
                                // name.
                                httpCallback.onSuccess(email,pwd);
                            } else {
                                httpCallback.onFail(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception lands here with an empty message, including one thrown
                            // by the toast or WxDb steps after the flag was already set.
                            httpCallback.onFail("");

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("changePwdHttpProxy",e.toString());
                        httpCallback.onFail("");
                    }

                    @Override
                    public void onStart(Call call) {
                        WxLoad.showLoading(mActivity,false);
                    }

                    @Override
                    public void onEnd(Call call) {
                        WxLoad.stopLoading();
                    }
                });

    }

    private static  String getJson(String email,String pwd,String emailCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid",WxSdkData.AndroidId);
            jsonObject.put("channel",WxSdkData.AppChannel);
            // userTrueName must already be filled by an earlier login, because it is read when the
            // body is built.
            jsonObject.put("username",WxSdkData.userTrueName);
            jsonObject.put("email",email);
            jsonObject.put("code", emailCode);
            // The new password is sent both hashed (passwd) and plain (passwdMW).
            jsonObject.put("passwd", MD5Utils.getMD5String(pwd));
            jsonObject.put("passwdMW", pwd);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
