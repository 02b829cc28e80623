// Reads the device and app values sent with an ad request: ids, country, model, OS and app version, language.
package com.online.sdk.balinter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class DeviceInfo {

    /**
     * Kept for the static getAppVersion. Set by each constructor call.
     */
    private static Context appContext;

    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
        appContext = context.getApplicationContext();
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when it can't be read.
     */
    public String getDeviceId() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return "";
    }

    /**
     * The SIM's country code. When that is empty and useLocale is true, the default Locale's
     * country is used instead.
     */
    public String getSimCountry(boolean useLocale) {
        String country = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                country = manager.getSimCountryIso();
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        if (TextUtils.isEmpty(country) && useLocale) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's versionName when name is true, its versionCode as text when false. "" when it
     * can't be read.
     */
    public static String getAppVersion(boolean name) {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            if (name) {
                return info.versionName;
            }
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            Logger.log(e);
        }
        return "";
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
