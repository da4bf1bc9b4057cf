/*
 * Helpers that read facts about the host app and device, such as version code, locale-based
 * language and country codes, manifest meta-data and the current time, and that launch store or
 * browser screens through intents. Each method is static and stateless and takes the Context it
 * needs. Lookups that fail are logged or printed and fall back to a default (0, false or the
 * initial value) instead of throwing. The two intent launchers run only after their inputs or
 * targets pass a check, and they swallow launch errors.
 */
package com.veldavel.sq.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.webkit.URLUtil;

import com.veldavel.sq.sdk.R;
import com.veldavel.sq.widget.WxToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Reads this package's own PackageInfo and returns 0 if the lookup throws
     * NameNotFoundException. From API 28 getLongVersionCode is used, which also carries the major
     * version in its high bits; older devices only have the int versionCode.
     */
    public static long getAppVersionCode(Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = packageInfo.getLongVersionCode();
            } else {
                appVersionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("[AppTool]", e.getMessage());
        }
        return appVersionCode;
    }

    public static String getAppPackName(Context mContext) {
        return mContext.getPackageName();
    }

    /**
     * Scans every installed package with a case-insensitive name match and stops at the first hit.
     * Any exception during the query yields false, so false means either not installed or not
     * determinable.
     */
    public static boolean hasApplication(Context mContext, String packageName) {
        boolean has = false;
        try {
            PackageManager pms = mContext.getPackageManager();
            List<PackageInfo> pks = pms.getInstalledPackages(0);
            for (int i = 0; i < pks.size(); i++) {
                if (pks.get(i).packageName.equalsIgnoreCase(packageName)) {
                    has = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has;
    }

    public static boolean installGooglePlay(Context context) {
        return hasApplication(context, "com.android.vending");
    }

    public static boolean installFaceBook(Context context) {
        return hasApplication(context, "com.facebook.katana");
    }

    public static void launchAppDetail(Context mContext, String packName) {
        try {
            if (StringUtils.isEmpty(packName))
                return;
            Uri uri = Uri.parse("market://details?id=" + packName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns "zh", "zh_ft" or "en"; on pre-Lollipop devices a Chinese locale
     * outside TW/HK/MO yields an empty string.
     */
    public static String getLanguage(Context mContext) {
        // Example on API 21+: tag "zh-Hans-CN" gives "zh" and "zh-Hant-TW" gives "zh_ft". With no
        // script, "zh-CN" gives "zh" and "zh-TW" gives "zh_ft". Any non-Chinese language gives
        // "en".
        Locale systemLocal = mContext.getResources().getConfiguration().locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (systemLocal.getLanguage().equals("zh")) {
                if (systemLocal.toLanguageTag().contains("zh-Hans")) {
                    return "zh";
                } else if (systemLocal.toLanguageTag().contains("zh-Hant")) {
                    return "zh_ft";
                } else {
                    if ("CN".equals(systemLocal.getCountry())) {
                        return "zh";
                    } else {
                        return "zh_ft";
                    }
                }
            } else {
                return "en";
            }
        } else {
            // Older devices have no script subtag to check, so traditional Chinese is inferred
            // from the country code alone.
            if (systemLocal.getLanguage().equals("zh") && (getCountry(mContext).equals("TW") || getCountry(mContext).equals("HK") || getCountry(mContext).equals("MO"))) {
                return "zh_ft";
            } else if (systemLocal.getLanguage().equals("zh")) {
                return "";
            } else {
                return "en";
            }
        }
    }

    /**
     * 获取国家码
     */
    public static String getCountry(Context mContext) {
        // On API 24+ the first entry of the locale list is used, the user's top preference. Older
        // devices expose only the single configuration locale.
        Resources resources = mContext.getResources();
        String simCountry;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            simCountry = resources.getConfiguration().getLocales().get(0).getCountry();
        } else {
            simCountry = resources.getConfiguration().locale.getCountry();
        }

        return simCountry;
    }

    public static String getMetaDataValue(Context mContext, String key) {
        String value = "";
        try {
            // Bundle.getString returns null for a missing key, so the result is "" only when the
            // package lookup itself fails.
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 得到当前时区的时间
     */
    public static String getTimeNow() {
        // Uses the device's default locale and time zone and yields an eight-digit year-month-day
        // string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String str = simpleDateFormat.format(date);
        System.out.println("当前时区时间---" + str);
        return str;
    }

    /**
     * 得到当前时区的时间
     */
    public static String getTrueTimeNow() {
        // Same default-zone clock as getTimeNow, but with separators and a 24-hour time of day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String str = simpleDateFormat.format(date);
        System.out.println("当前时区时间---" + str);
        return str;
    }


    public static void openBrowser(Context mContext, String url) {
        try {
            // Empty or malformed URLs get a failure toast and return before any intent is built.
            if (StringUtils.isEmpty(url)
                    || !URLUtil.isValidUrl(url)) {
                WxToast.toast(mContext, mContext.getResources().getString(R.string.open_browser_fail));
                return;
            }

            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse(url));

            // Checking resolveActivity first avoids ActivityNotFoundException when no app handles
            // the URL. The chooser makes the user pick a browser each time.
            if (mIntent.resolveActivity(mContext.getPackageManager()) != null) {
                LogUtils.d("openSuperBrowser", mIntent.resolveActivity(mContext.getPackageManager()).getClassName());
                mContext.startActivity(Intent.createChooser(
                        mIntent,
                        mContext.getResources().getString(R.string.select_browser)));
            } else {
                WxToast.toast(mContext, mContext.getResources().getString(R.string.open_browser_fail));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
