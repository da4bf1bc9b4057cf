/*
 * Reports a game role to the INIT_Enter service. getJson copies the uid, server id, role id, name,
 * level and VIP value from a WxRoleBean and adds the device id, channel and current
 * WxSdkData.userName. upRoleHttpProxy then posts it as a fire-and-forget call with no callback,
 * and the response and any error are only logged.
 */
package com.veldavel.sq.http.Proxy;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.veldavel.sq.bean.WxRoleBean;
import com.veldavel.sq.http.CommonApi;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.WxSdkData;

import org.json.JSONObject;

public class UpRoleHttpProxy {


    /**
     * Nothing reports completion to the caller, so this call cannot be used to wait for the
     * upload.
     */
    public static void upRoleHttpProxy(Activity mActivity, WxRoleBean roleBean) {
        // mActivity must implement LifecycleOwner, or the cast throws ClassCastException.
        EasyHttp.post((LifecycleOwner) mActivity)
                .api(new CommonApi()
                        .setData(getJson(roleBean))
                        .setService(WxApi.INIT_Enter)
                        .setAppId(WxSdkData.AppId))
                .request(new OnHttpListener<String>() {

                    @Override
                    public void onSucceed(String data) {
                        try {
                            LogUtils.e("upRoleHttpProxy", data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        LogUtils.e("upRoleHttpProxy", e.toString());
                    }
                });
    }

    private static String getJson(WxRoleBean roleBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("udid", WxSdkData.AndroidId);
            jsonObject.put("channel", WxSdkData.AppChannel);
            jsonObject.put("imeiCode", WxSdkData.AndroidId);
            jsonObject.put("uid", roleBean.uId);
            jsonObject.put("userName", WxSdkData.userName);
            jsonObject.put("serverId", roleBean.serverId);
            jsonObject.put("roleID", roleBean.roleId);
            jsonObject.put("roleName", roleBean.roleName);
            jsonObject.put("roleLevel", roleBean.roleLevel);
            // The bean's roleVip is sent under the key payLevel.
            jsonObject.put("payLevel", roleBean.roleVip);
            return jsonObject.toString();
        } catch (Exception e) {
            // A null roleBean throws NullPointerException in the puts above, which lands here and
            // sends empty data.
            e.printStackTrace();
            return "";
        }
    }

}
