/*
 * Validates account, password, email and verification-code input before it is sent. Each check
 * stops at the first problem and returns false, logging a warning and showing a localized toast,
 * and it returns true only when every rule passes. The caller only needs the boolean, because the
 * user has already been told what failed.
 */
package com.veldavel.sq.utils;

import android.content.Context;
import android.util.Patterns;

import com.veldavel.sq.sdk.R;
import com.veldavel.sq.widget.WxToast;

public class CheckInputUtils {

    /**
     * Tag for the warnings logged below. The warnings appear only when LogUtils debugging is on.
     */
    private static final String TAG = "EsUserTool";

    /**
     * Checks only that both fields are non-empty, with no length rules. Used for login, where
     * existing credentials are not reformatted.
     */
    public static boolean checkLoginInputIsOk(Context mContext, String zh, String pwd) {

        if (StringUtils.isEmpty(zh)) {
            LogUtils.w(TAG, "输入账号为空....");
            WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_zh_null));
            return false;
        }

        if (StringUtils.isEmpty(pwd)) {
            LogUtils.w(TAG, "输入密码为空...");
            WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_pwd_null));
            return false;
        }

        return true;
    }

    public static boolean checkInputIsOk(Context mContext, String zh, String pwd) {

        if (StringUtils.isEmpty(zh)) {
            LogUtils.w(TAG, "输入账号为空....");
            WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_zh_null));
            return false;
        }

        // Account must be 6 to 20 characters inclusive. For example, "abc12" (5) fails and
        // "abcdef" (6) passes.
        if (zh.length() > 20 || zh.length() < 6) {
            LogUtils.w(TAG, "输入账号为空....");
            WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_zh_format_fail));
            return false;
        }

        if (StringUtils.isEmpty(pwd)) {
            LogUtils.w(TAG, "输入密码为空...");
            WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_pwd_null));
            return false;
        }

        // Password must be 6 to 10 characters inclusive. An 11-character password fails here.
        if (pwd.length() > 10 || pwd.length() < 6) {
            LogUtils.w(TAG, "密码长度不符合（6-10位）");
            WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_pwd_length));
            return false;
        }

        return true;
    }

    public static boolean checkEmail(Context mContext, String email) {

        if (StringUtils.isEmpty(email)) {
            LogUtils.w(TAG, "邮箱格式错误");
            WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_email_fail));
            return false;
        }

        // Uses the platform Patterns.EMAIL_ADDRESS regex, which requires the whole string to
        // match.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return true;
        }

        LogUtils.w(TAG, "邮箱格式错误");
        WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_email_fail));

        return false;
    }

    /**
     * Checks in order: email non-empty, email format, code non-empty, password non-empty, password
     * length 6 to 10. An empty password shows the length message rather than the "empty" one.
     */
    public static boolean checkEmailCode(Context mContext, String email, String Code, String pwd) {

        if (StringUtils.isEmpty(email)) {
            LogUtils.w(TAG, "邮箱格式错误");
            WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_email_fail));
            return false;
        } else {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                if (StringUtils.isEmpty(Code)) {
                    LogUtils.w(TAG, "验证码不能为空");
                    WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_yzm_null));
                    return false;
                } else {
                    if (StringUtils.isEmpty(pwd)) {
                        LogUtils.w(TAG, "密码长度不符合（6-10位）");
                        WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_pwd_length));
                        return false;
                    }
                    if (pwd.length() > 10 || pwd.length() < 6) {
                        LogUtils.w(TAG, "密码长度不符合（6-10位）");
                        WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_pwd_length));
                        return false;
                    }
                    return true;
                }
            } else {
                LogUtils.w(TAG, "邮箱格式错误");
                WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_email_fail));
                return false;
            }
        }
    }

    /**
     * Same email and code checks as checkEmailCode, without any password rule.
     */
    public static boolean checkEmailAndCode(Context mContext, String email, String Code) {

        if (StringUtils.isEmpty(email)) {
            LogUtils.w(TAG, "邮箱格式错误");
            WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_email_fail));
            return false;
        } else {
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                if (StringUtils.isEmpty(Code)) {
                    LogUtils.w(TAG, "验证码不能为空");
                    WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_yzm_null));
                    return false;
                } else {
                    return true;
                }
            } else {
                LogUtils.w(TAG, "邮箱格式错误");
                WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_email_fail));
                return false;
            }
        }

    }

}
