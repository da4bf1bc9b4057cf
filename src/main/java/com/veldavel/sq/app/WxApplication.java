/*
 * Starts the app: it keeps the application Context in a static field for getContext, sets up
 * EasyHttp with a plain OkHttpClient and ReleaseServer, and starts the AppsFlyer and Firebase
 * reporters. getContext returns null until onCreate has run.
 */
package com.veldavel.sq.app;

import android.app.Application;
import android.content.Context;

import com.hjq.http.EasyConfig;
import com.veldavel.sq.http.ReleaseServer;
import com.veldavel.sq.report.AppFlyReport;
import com.veldavel.sq.report.FireBaseReport;
import com.veldavel.sq.utils.AppUtils;

import okhttp3.OkHttpClient;

public class WxApplication extends Application {

    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        EasyConfig.with(new OkHttpClient()).setServer(new ReleaseServer()).into();
        AppFlyReport.getInstance().initSdk(this);
        // initSdk runs before initAppFly; the dev key comes from the manifest meta-data entry
        // AF_DEV_KEY.
        AppFlyReport.getInstance().initAppFly(this, AppUtils.getMetaDataValue(this, "AF_DEV_KEY"));
        FireBaseReport.getInstance().initFireBase(this);
    }
}
