/*
 * Static helpers that log registration, consecutive-login, purchase and custom events through the
 * Facebook AppEventsLogger. Each call creates a new logger from WxApplication.getContext().
 */
package com.veldavel.sq.report;

import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.veldavel.sq.app.WxApplication;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookReport {
    /**
     * 注册上报
     */

    public static void registration (String registrationMethod){
        AppEventsLogger logger = AppEventsLogger.newLogger(WxApplication.getContext());

        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,parameters);

    }


    /**
     * 注册用户连续打开X天
     */
    public static void loginDays (String eventName){
        AppEventsLogger logger = AppEventsLogger.newLogger(WxApplication.getContext());
        // The caller's event name is logged as given, with no parameters.
        logger.logEvent(eventName);
    }
    /**
     * other用户连续打开X天
     */
    public static void otherLoginDays (String loginDays){
        AppEventsLogger logger = AppEventsLogger.newLogger(WxApplication.getContext());
        Bundle parameters = new Bundle();
        parameters.putString("LoginDays", loginDays);
        // The event name is fixed, so the day count is carried only in the LoginDays parameter.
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
        // The amount's decimal string is also attached as the content parameter, while logPurchase
        // receives the amount and currency objects.
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, String.valueOf(purchaseAmount));
        logger.logPurchase(purchaseAmount, currency, parameters);

    }




    public static void customEvent(String eventName,String value){
        AppEventsLogger logger = AppEventsLogger.newLogger(WxApplication.getContext());
        Bundle parameters = new Bundle();
        // The caller's value is carried in the content parameter of the custom event.
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, value);//可以自定义
        logger.logEvent(eventName, parameters);
    }

}
