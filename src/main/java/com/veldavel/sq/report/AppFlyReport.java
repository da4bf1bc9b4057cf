/*
 * A singleton wrapper around AppsFlyerLib. initSdk stores the context used for event logging, and
 * initAppFly initializes and starts the AppsFlyer SDK with a conversion listener that only logs
 * attribution data. registerPost, keepPost, czPost and customEvent each build a map of event
 * values and pass it to eventTrack, which calls AppsFlyerLib.logEvent with the stored context.
 * initSdk must receive a non-null context before events are logged, because eventTrack reads that
 * field.
 */
package com.veldavel.sq.report;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.WxSdkData;

import java.util.HashMap;
import java.util.Map;

public class AppFlyReport {

    private static AppFlyReport instance;

    /**
     * The context passed to logEvent; it stays null until initSdk receives a non-null context.
     */
    Context mContext;

    private AppFlyReport() {
        /* private constructor to enforce singleton */
    }

    public static AppFlyReport getInstance() {
        if (instance == null) {
            instance = new AppFlyReport();
        }
        return instance;
    }

    /**
     * This only stores the context; the AppsFlyer SDK itself is started by initAppFly.
     */
    public void initSdk(Context context) {
        try {
            LogUtils.d("AppFlyReport", "initSdk");
            if (context != null) {
                mContext = context;
            } else {
                LogUtils.d("AppFlyReport", "initSdk Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化AppsFlyer并注册归因数据回调
     */
    public void initAppFly(Context mContext, String afAppKey) {
        // The mContext parameter shadows the field, so this method uses the parameter and does not
        // set the field eventTrack reads.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Every attribution key and value is written to the debug log, and nothing else is
                // done with the data.
                for (String attrName : conversionData.keySet())
                    LogUtils.d("AppFlyReport", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }
            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.d("AppFlyReport", "error getting conversion data: " + errorMessage);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    LogUtils.d("AppFlyReport", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }
            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.d("AppFlyReport", "error onAttributionFailure : " + errorMessage);
            }
        };

        // The SDK is initialized with the key and listener first, debug logging follows
        // WxSdkData.LogDebug, and start is called last.
        AppsFlyerLib.getInstance().init(afAppKey, conversionDataListener, mContext);
        AppsFlyerLib.getInstance().setDebugLog(WxSdkData.LogDebug);
        AppsFlyerLib.getInstance().start(mContext);
    }

    public void setUserId(String userId){
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    /**
     * 注册
     */
    public void registerPost(String user_name, String user_id, String method){
        // Sent as af_complete_registration with the keys userName, userId and mode; a null
        // argument is stored as a null value.
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("userName", user_name);
            eventValue.put("userId", user_id);
            eventValue.put("mode", method); // 注册的模式
            eventTrack("af_complete_registration", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 自定义
     * 留存
     */
    public void keepPost(String event_name, String loginDays){
        // The event name comes from the caller, with loginDays as its only value.
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("loginDays", loginDays);
            eventTrack(event_name, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值
     */
    public void czPost(String amount, String orderId, String currency){
        // The same amount string is sent as both af_price and af_revenue in the af_purchase event.
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_price", amount);
            eventValue.put("af_revenue", amount);
            eventValue.put("af_currency", currency);
            eventValue.put("af_order_id", orderId);
            eventTrack("af_purchase", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *自定义上报
     */

    public void customEvent(String eventName){
        try {
            // The event is logged with an empty value map.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventTrack(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions thrown while logging are caught and printed, so callers never see a failure.
     */
    private void eventTrack(String event_name, Map<String, Object> eventValue) {
        try {
            AppsFlyerLib.getInstance().logEvent(mContext, event_name, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
