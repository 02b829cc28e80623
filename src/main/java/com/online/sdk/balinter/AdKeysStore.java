// Stores the app's default ad keys and each slot's pp_only list, and reads the app's install time.
package com.online.sdk.balinter;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class AdKeysStore {

    /**
     * Comma-separated keys, read back by AdConfigManager.fillDefaultAds for the same ad form.
     */
    public static void setKeys(Context context, int adForm, String keys) {
        PrefsHelper.putString(context, "def_ads_data_" + adForm, keys);
    }

    public static void savePpOnly(Context context, String slot, String ppOnly) {
        PrefsHelper.putString(context, slot + "pp_only", ppOnly);
    }

    /**
     * "" when nothing is stored for the slot.
     */
    public static String getPpOnly(Context context, String slot) {
        return PrefsHelper.getString(context, slot + "pp_only", "");
    }

    /**
     * The app's first install time in milliseconds, as text. "" when it can't be read.
     */
    public static String getInstallTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.firstInstallTime);
        } catch (Exception e) {
            Logger.log(e);
        }
        return "";
    }
}
