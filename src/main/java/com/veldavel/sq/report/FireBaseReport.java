/*
 * A singleton that logs Firebase Analytics events. initFireBase must run before any event is
 * logged, because mFireBaseAnalytics stays null until then. fireReg, fireLogin and fireCustom
 * build FireBaseParams and pass them to the two-argument logEvent through getInstance, which
 * returns this same singleton, and they catch and print any exception. The one-argument logEvent
 * logs an event with no parameters.
 */
package com.veldavel.sq.report;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.veldavel.sq.utils.AppUtils;
import com.veldavel.sq.utils.LogUtils;

public class FireBaseReport {
    private static FireBaseReport sInstance;

    /**
     * Null until initFireBase runs; event logging before then throws NullPointerException.
     */
    private FirebaseAnalytics mFireBaseAnalytics;
    Context mContext;

    private FireBaseReport() {
        /* private constructor to enforce singleton */
    }

    public static FireBaseReport getInstance() {
        if (sInstance == null) {
            sInstance = new FireBaseReport();
        }
        return sInstance;
    }

    /**
     * This only stores the context; it does not create the Firebase instance.
     */
    public void initSdk(Context context) {
        try {
            LogUtils.d("FireBaseReport", "initSdk");
            if(context != null){
                mContext = context;
            }else{
                LogUtils.d("FireBaseReport", "initSdk Fail");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initFireBase(Context mContext){
        // The application context is used, so the analytics instance is not tied to one Activity.
        mFireBaseAnalytics = FirebaseAnalytics.getInstance(mContext.getApplicationContext());
    }

    public void logEvent(final String name ,FireBaseParams baseParams) {
        // A null FireBaseParams is passed on as a null Bundle, which logs the event without
        // parameters.
        Bundle params = baseParams == null ? null : baseParams.getBundleParams();
        // Nothing is caught here, so a failure before initFireBase reaches the caller unless a
        // fire* wrapper catches it.
        mFireBaseAnalytics.logEvent(name, params);
    }


    //注册上报
    public void fireReg(String event_name,String registerType){
        try {
            // The registration method is sent under Firebase's standard METHOD parameter.
            FireBaseParams eventData = new FireBaseParams.Builder()
                    .param1(FirebaseAnalytics.Param.METHOD,registerType).build();
            FireBaseReport.getInstance().logEvent(event_name,eventData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //登录上报
    public void fireLogin(String event_name,String userName){
        try {
            // START_DATE is taken from AppUtils.getTrueTimeNow, and the user name goes under the
            // CONTENT parameter.
            FireBaseParams eventData = new FireBaseParams.Builder()
                    .param1(FirebaseAnalytics.Param.START_DATE, AppUtils.getTrueTimeNow())
                    .param2(FirebaseAnalytics.Param.CONTENT,userName).build();
            FireBaseReport.getInstance().logEvent(event_name,eventData);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //自定义上报
    public void fireCustom(String event_name,String content){
        try {
            // The content is sent under the fixed key eventParam1.
            FireBaseParams eventData = new FireBaseParams.Builder()
                    .param1("eventParam1",content)
                    .build();
            FireBaseReport.getInstance().logEvent(event_name,eventData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void logEvent(final String name) {
        try {
            // Unlike the two-argument overload, this one catches and prints any exception,
            // including the one raised before initFireBase.
            mFireBaseAnalytics.logEvent(name, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
