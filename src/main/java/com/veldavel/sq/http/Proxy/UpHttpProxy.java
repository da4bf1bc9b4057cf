/*
 * Sends the device id, channel and game version code to the SDK_UP service and expects a URL back.
 * The reply has its own shape: a state object whose code must be "1" and a data object whose url
 * must be non-empty, in which case the url goes to onSuccess. Every other outcome, including
 * transport errors and missing fields, calls onFail("0"). No loading dialog is shown.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.callback.WxUpCallback;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxSdkData;

import org.json.JSONException;
import org.json.JSONObject;

public class UpHttpProxy {


    public static void upHttpProxy(Activity mActivity, WxUpCallback callback) {
        // mActivity must implement LifecycleOwner, or the cast throws ClassCastException.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi()
                        .setData(getJson())
                        .setService(WxApi.SDK_UP)
                        .setAppId(WxSdkData.AppId))
                .request(new OnHttpListener<String>() {

                    @Override
                    public void onSucceed(String data) {
                        try {
                            LogUtils.e("upHttpProxy", data);
                            JSONObject jsonObject = new JSONObject(data);
                            JSONObject stateData = jsonObject.getJSONObject("state");
                            JSONObject upData = jsonObject.getJSONObject("data");
                            // getString also accepts a number, so an integer code 1 arrives as "1"
                            // and passes the check below.
                            String code = stateData.getString("code");
                            String url = upData.getString("url");
                            // For example, {"state":{"code":"1"},"data":{"url":"u"}} calls
                            // onSuccess("u"), while code "0" or an empty url calls onFail("0").
                            if(!StringUtils.isEmpty(code) && code.equals("1") && !StringUtils.isEmpty(url)){
                                callback.onSuccess(url);
                            }else{
                                callback.onFail("0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFail("0");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("Config", e.toString());
                        callback.onFail("0");
                    }
                });
    }

    private static String getJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("channel", WxSdkData.AppChannel);
            jsonObject.put("gameversion", WxSdkData.vCode);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
