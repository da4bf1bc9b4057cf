/*
 * Returns a per-install device id that stays stable across calls. A value saved in private
 * preferences is returned first. Otherwise the platform ANDROID_ID is used, or a random UUID when
 * that is empty or equals one fixed rejected value. The chosen id is then saved with apply.
 */
package com.veldavel.sq.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class WxDevice {

    public static String getUdid(Context mContext) {
        String uuid = "";
        // uuid was just set to "", so this branch always runs.
        if (StringUtils.isEmpty(uuid)) {
            final SharedPreferences prefs = mContext.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
            final String id = prefs.getString("device_id", null);

            if (!StringUtils.isEmpty(id)) {
                return id;
            } else {
                final String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                try {
                    if (StringUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                        uuid = UUID.randomUUID().toString();
                    } else {
                        uuid = androidId;
                    }
                } catch (NullPointerException e) {
                    // Fallback is a random decimal number from 1000000 up to just under 2000000,
                    // formatted as a double string.
                    uuid = String.valueOf(Math.random() * 1000000 + 1000000);
                }
                prefs.edit().putString("device_id", uuid).apply();
            }
        }
        return uuid;
    }

}
