/*
 * Reports SDK start-up to the backend by posting the device id and channel to the INIT_SDK service
 * as a CommonApi call. The call is fire-and-forget: nothing goes back to a caller, and the
 * response body and any transport error are only logged under the "Config" tag. No loading dialog
 * is shown.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.WxSdkData;

import org.json.JSONObject;

public class InitHttpProxy {


    public static void initHttpProxy(Activity mActivity) {
        // mActivity must implement LifecycleOwner, or the cast throws ClassCastException.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi()
                        .setData(getJson())
                        .setService(WxApi.INIT_SDK)
                        .setAppId(WxSdkData.AppId))
                .request(new OnHttpListener<String>() {

                    @Override
                    public void onSucceed(String data) {
                        try {
                            LogUtils.e("Config", data);
                            JSONObject jsonObject = new JSONObject(data);
                        } catch (Exception e) {
                            // A body that is not valid JSON only prints a stack trace; nothing
                            // else happens.
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("Config", e.toString());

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
            // If building fails, the request is still sent, with empty data.
            return "";
        }
    }

}
