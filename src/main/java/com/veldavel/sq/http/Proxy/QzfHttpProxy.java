/*
 * Fetches from the GAME_LIST service for this device, the "android" platform and the channel. When
 * stateCode is 1, it hands the raw response body to a WxgpHttpCallback. Any other state gives the
 * server's message to onFail, and transport errors or unreadable bodies give onFail(""). A loading
 * dialog is shown in onStart and stopped in onEnd.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.callback.WxgpHttpCallback;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.module.load.WxLoad;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.WxSdkData;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class QzfHttpProxy {

    public static void qHttpProxy(Activity mActivity, WxgpHttpCallback callBack) {
        // mActivity must implement LifecycleOwner, or the cast throws ClassCastException.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi()
                        .setData(getChargeJson())
                        .setService(WxApi.GAME_LIST)
                        .setAppId(WxSdkData.AppId))
                .request(new OnHttpListener<String>() {

                    @Override
                    public void onSucceed(String data) {
                        try {
                            LogUtils.e("QzfHttpProxy", data);
                            JSONObject jsonObject = new JSONObject(data);
                            int state = jsonObject.getInt("stateCode");
                            String message = jsonObject.getString("message");
                            if(state == 1){
                                // The whole body goes to the callback, not just its data field, so
                                // the caller also receives stateCode and message.
                                callBack.onSuccess(data);
                            }else{
                                callBack.onFail(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached when the body is not JSON or lacks stateCode or message.
                            callBack.onFail("");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("QzfHttpProxy", e.toString());
                        callBack.onFail("");
                    }

                    @Override
                    public void onStart(Call call) {
                        WxLoad.showLoading(mActivity, false);
                    }

                    @Override
                    public void onEnd(Call call) {
                        WxLoad.stopLoading();

                    }
                });

    }

    private static String getChargeJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("platform", "android");
            jsonObject.put("channel", WxSdkData.AppChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other request builders here, a JSONException still returns the fields put
        // before it rather than an empty string.
        return jsonObject.toString();
    }

}
