/*
 * Registers an account with a username and password. getJson builds the body, EasyHttp posts it as
 * the USER_REG service, and a loading view shows while the call runs. On stateCode 1 the new user
 * is written to WxSdkData before onSuccess. Every failure reaches the caller as onFail, with the
 * server message when stateCode is not 1 and an empty string otherwise.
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
import com.veldavel.sq.utils.MD5Utils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.WxSdkData;

import okhttp3.Call;

import org.json.JSONObject;

public class AccountRegHttpProxy {
    public static void zhRegHttpProxy(Activity mActivity, WxHttpCallback httpCallback, String account, String pwd){

        // The cast needs an Activity that implements LifecycleOwner; otherwise it throws
        // ClassCastException before any request starts.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi().setData(getJson(account,pwd))
                        .setService(WxApi.USER_REG)
                        .setAppId(WxSdkData.AppId))

                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            LogUtils.e("zhRegHttpProxy",result);
                            JSONObject resultJson = new JSONObject(result);
                            // A missing stateCode or message throws JSONException, and the catch
                            // below turns it into onFail("") even for an otherwise successful
                            // response.
                            int stateCode = resultJson.getInt("stateCode");
                            String message = resultJson.getString("message");
                            if (stateCode == 1) {
                                // These two steps run before data is parsed, so a success response
                                // that lacks data, uid or user_name still records the registration
                                // and the first-register flag of 1, yet reports onFail("").
                                WxSDK.getInstance().userRegister("Account");
                                PreUtils.saveFirstRegister(mActivity,1);
                                JSONObject jsonObject = new JSONObject(resultJson.getString("data"));
                                WxSdkData.userUid = jsonObject.getString("uid");
                                WxSdkData.userName = jsonObject.getString("user_name");
                                // The password stored is the plain one the user typed, not its MD5
                                // hash.
                                WxSdkData.userPwd = pwd;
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
                        LogUtils.e("zhRegHttpProxy",e.toString());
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



    private static String getJson(String name, String pwd) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("channel", WxSdkData.AppChannel);
            jsonObject.put("username", name);
            jsonObject.put("passwdMW", pwd);
            // Both forms are sent: passwdMW carries the plain password and passwd carries its MD5
            // hash.
            jsonObject.put("passwd", MD5Utils.getMD5String(pwd));
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If building fails, an empty string is posted as data.
            return "";
        }
    }
}
