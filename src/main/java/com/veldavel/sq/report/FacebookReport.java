package com.veldavel.sq.report;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.veldavel.sq.app.WxApplication;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook app event helpers. Each call creates a new logger from the application context.
 */
public class FacebookReport {
    /**
     * 注册上报
     */

    public static void registration (String REGISTRATION_METHOD){
        AppEventsLogger logger = AppEventsLogger.newLogger(WxApplication.getContext());

        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, REGISTRATION_METHOD);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,parameters);

    }


    /**
     * 注册用户连续打开X天
     */
    public static void loginDays (String DayS_I_LOGGEDIN){
        AppEventsLogger logger = AppEventsLogger.newLogger(WxApplication.getContext());
        logger.logEvent(DayS_I_LOGGEDIN);
    }
    /**
     * other用户连续打开X天
     */
    public static void otherLoginDays (String OTHER_DayS_LOGIN){
        AppEventsLogger logger = AppEventsLogger.newLogger(WxApplication.getContext());
        Bundle parameters = new Bundle();
        parameters.putString("LoginDays", OTHER_DayS_LOGIN);
        String eventName = "other_DayS_login";

        logger.logEvent(eventName, parameters);

    }

    /**
     * 充值上报
     */
    public static void purchase(BigDecimal purchaseAmount, Currency currency) {
        AppEventsLogger logger = AppEventsLogger.newLogger(WxApplication.getContext());

        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, String.valueOf(purchaseAmount));
        logger.logPurchase(purchaseAmount, currency, parameters);

    }




    /**
     * The value is attached as the content parameter of the named event.
     */
    public static void customEvent(String eventName,String value){
        AppEventsLogger logger = AppEventsLogger.newLogger(WxApplication.getContext());
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, value);//可以自定义
        logger.logEvent(eventName, parameters);
    }

}
