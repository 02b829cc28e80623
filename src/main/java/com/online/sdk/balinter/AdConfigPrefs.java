// Per-slot config values kept in PrefsHelper, each key prefixed by the slot id.
package com.online.sdk.balinter;

import android.content.Context;

public final class AdConfigPrefs {

    /**
     * The number of ads to load, as ConfigParser stored it from sconfig.load_ad_num. 1 when absent.
     */
    public static int getShareLoadAdNum(Context context, String slot) {
        return PrefsHelper.getInt(context, slot + "share_load_ad_num", 1);
    }

    /**
     * The server data DataLoadCallback stored for the slot. "" when absent.
     */
    public static String getAdServerData(Context context, String slot) {
        return PrefsHelper.getString(context, slot + "ad_server_data", "");
    }

    public static void setReferTime(Context context, int value, String slot) {
        PrefsHelper.putInt(context, slot + "refer_time", value);
    }

    public static void setReferLongTime(Context context, int value, String slot) {
        PrefsHelper.putInt(context, slot + "refer_long_time", value);
    }
}
