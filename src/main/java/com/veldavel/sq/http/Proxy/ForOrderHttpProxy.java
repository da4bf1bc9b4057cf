/*
 * Creates a server order before payment. getChargeJson merges the WxPayBean purchase details with
 * user and channel values from WxSdkData, and EasyHttp posts them as the GAME_ForOrder service
 * behind a loading view. When stateCode is 1, the whole raw response text goes to onSuccess. Other
 * states pass the server message to onFail, and network or parse errors pass an empty string.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.bean.WxPayBean;
import com.veldavel.sq.callback.WxPayCallBack;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.module.load.WxLoad;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.WxSdkData;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForOrderHttpProxy {
    public static void forOrderHttpProxy(Activity mActivity, final WxPayCallBack payCallBack, WxPayBean wxPayBean){
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi().setData(getChargeJson(wxPayBean))
                        .setService(WxApi.GAME_ForOrder)
                        .setAppId(WxSdkData.AppId))

                .request(new OnHttpListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            LogUtils.e("forOrderHttpProxy",result);
                            JSONObject json = new JSONObject(result);
                            int stateCode = json.getInt("stateCode");
                            String message = json.getString("message");
                            if (stateCode == 1) {
                                // The caller receives the complete response JSON and must pull out
                                // any order fields itself.
                                payCallBack.onSuccess(result);
                            } else {
                                payCallBack.onFail(message);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            payCallBack.onFail("");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("forOrderHttpProxy",e.toString());
                        payCallBack.onFail("");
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

    /**
     * The body mixes bean fields with global state: udid, username, payChannel, channel and type
     * come from WxSdkData, so login and channel setup must have filled them first.
     */
    private static String getChargeJson(WxPayBean wxPayBean) {
        JSONObject jsonObjectData = new JSONObject();
        try {
            jsonObjectData.put("udid", WxSdkData.AndroidId);
            jsonObjectData.put("platform", "android" );
            jsonObjectData.put("username", WxSdkData.userName);
            // The amount is sent as its stored text without parsing, so "6.99" is posted as
            // "6.99".
            jsonObjectData.put("price", wxPayBean.getAmount());
            jsonObjectData.put("payChannel", WxSdkData.czId );
            jsonObjectData.put("channel", WxSdkData.AppChannel);
            jsonObjectData.put("serverId", wxPayBean.serverId);
            jsonObjectData.put("serverName", wxPayBean.serverName);
            jsonObjectData.put("goodsID", wxPayBean.goodsId);
            jsonObjectData.put("goodsName", wxPayBean.description );
            jsonObjectData.put("roleID", wxPayBean.roleId);
            jsonObjectData.put("roleName", wxPayBean.roleName);
            jsonObjectData.put("roleLevel", wxPayBean.roleLevel );
            // appExt2 is used twice, here under extends and again under payType_id through its
            // getter.
            jsonObjectData.put("extends", wxPayBean.appExt2);
            jsonObjectData.put("cpOrder", wxPayBean.gameOrderId );
            jsonObjectData.put("type", WxSdkData.czName );
            jsonObjectData.put("payType_id", wxPayBean.getAppExt2());
        } catch (JSONException e) {
            // The object is serialized after the catch, so if a put throws, the keys already added
            // are still sent.
            e.printStackTrace();
        }

        return jsonObjectData.toString();
    }

}
