/*
 * Reads and writes the SDK's private SharedPreferences file "wx_sdk". It holds the saved account
 * as name, password and display name, a first-register int, and typed values under any key the
 * caller picks. Each call reopens the file through sp, and each write ends with apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.veldavel.sq.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's preferences: the saved account, the first-register flag and the bind-tip flags.
 */
public class PreUtils {

    private static final String FILE_NAME = "wx_sdk";
    private static final String USER_NAME = "userName";
    private static final String USER_PWD = "userPwd";
    private static final String USER_SHOW_NAME = "userShowName";
    private static final String FIRST_REGISTER = "FirstRegister";

    /**
     * Every accessor goes through this, so all keys, fixed and caller-chosen, share one file and
     * one namespace.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All three fields go into one edit, so they are stored together or not at all.
     */
    public static void saveAccount(Context context, String name, String pwd, String showName) {
        sp(context).edit().putString(USER_NAME, name).putString(USER_PWD, pwd)
                .putString(USER_SHOW_NAME, showName).apply();
    }

    /**
     * True once a non-empty name is stored; a saved empty string counts as no account.
     */
    public static boolean haveAccount(Context context) {
        return !StringUtils.isEmpty(userName(context));
    }

    /**
     * Gives an empty string, not null, when nothing was saved; userPwd below does the same.
     */
    public static String userName(Context context) {
        return sp(context).getString(USER_NAME, "");
    }

    public static String userPwd(Context context) {
        return sp(context).getString(USER_PWD, "");
    }

    public static void saveFirstRegister(Context context, int value) {
        sp(context).edit().putInt(FIRST_REGISTER, value).apply();
    }

    /**
     * Gives 0 when the flag was never saved.
     */
    public static int getFirstRegister(Context context) {
        return sp(context).getInt(FIRST_REGISTER, 0);
    }

    /**
     * Reads key as the type of defaultValue (Integer, Long, Float, Boolean, else String).
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // The class of defaultValue picks the typed getter, e.g. get(ctx, "NO_TIPS", 0) reads an
        // int and gives 0 when the key is missing. If the stored value has another type, the
        // getter throws ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any other default, e.g. a Double 0.5, is read as a String with "0.5" as the fallback; a
        // null default gives null for a missing key.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    /**
     * Mirrors get: the runtime class of value picks the putter. Other types, such as a Double, are
     * stored as their toString and can then be read back only as a String. A null value goes to
     * putString, which removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply returns before the disk write; a get right after this already sees the new value.
        editor.apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
