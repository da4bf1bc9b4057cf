/*
 * Sends a purchase notification to the SDK backend. getPayJson packs the store's original purchase
 * JSON, its signature and the SDK order id with the channel and device id from WxSdkData.
 * orderHttpProxy posts that to the "sdk.pay.notification" service and relays the outcome to a
 * WxgpHttpCallback.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.callback.WxgpHttpCallback;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.WxSdkData;

import org.json.JSONObject;

public class GoogleHttpProxy {

    public static void orderHttpProxy(Activity mActivity, WxgpHttpCallback httpCallback, String OriginalJson , String Signature , String ldOrderId) {
        // mActivity must also implement LifecycleOwner, or this cast throws ClassCastException
        // before any request is built.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi()
                        .setData(getPayJson(OriginalJson, Signature, ldOrderId))
                        .setService("sdk.pay.notification")
                        .setAppId(WxSdkData.AppId))
                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String data) {
                        // The raw response body is forwarded without any stateCode check here.
                        httpCallback.onSuccess(data);

                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("Config", e.toString());
                        httpCallback.onFail(e.getMessage());
                    }
                });

    }

    public static String getPayJson(String OriginalJson, String Signature, String ldOrderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("channel", WxSdkData.AppChannel);
            object.put("udid", WxSdkData.AndroidId);
            object.put("data", OriginalJson);
            object.put("sign", Signature);
            object.put("order_id", ldOrderId);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If building fails, an empty string is sent as the request data.
            return "";
        }
    }

}
