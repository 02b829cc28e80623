/*
 * Reads the server's configuration JSON for one slot and writes its values into per-slot
 * preferences, with keys formed by prefixing the slot id. Other classes later read these values,
 * for example share_random_num in getAdsForSlot and pp_only through AdKeysStore.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public final class ConfigParser {
    /**
     * Returns false for empty input, a missing "config" object, or a parse error. pp_only and any
     * "sconfig" values are saved before the "config" check, so a response without "config" still
     * stores them.
     */
    public static boolean applyRemoteConfig(Context context, String slotId, String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return false;
            }

            JSONObject resultJson = new JSONObject(result);

            // A missing pp_only is saved as "", which replaces any earlier value.
            String ppOnly = resultJson.optString("pp_only", "");

            AdKeysStore.savePpOnly(context, slotId, ppOnly);

            Logger.log(slotId + " pponly = " + ppOnly);

            JSONObject sconfigJson = resultJson.optJSONObject("sconfig");

            if (sconfigJson != null) {
                // The "sconfig" block is optional. When it is present, its fields fall back to 1,
                // "0.8" and "1.2".
                int loadAdNum = sconfigJson.optInt("load_ad_num", 1);

                PrefsHelper.putInt(context, slotId + "share_load_ad_num", loadAdNum);

                Logger.log(slotId + " load ad num = " + loadAdNum);

                PrefsHelper.putString(context, slotId + "ecpm_rate_min", sconfigJson.optString("rate_min", "0.8"));

                PrefsHelper.putString(context, slotId + "ecpm_rate_max", sconfigJson.optString("rate_max", "1.2"));
            }

            JSONObject json = resultJson.optJSONObject("config");

            if (json == null) {
                return false;
            }

            // t_adv is read as an int, 7200 when absent, and stored as a long.
            PrefsHelper.putLong(context, slotId + "interval_time_get_ad_data", json.optInt("t_adv", 7200));

            int referTime = json.optInt("t_refer", 12);

            AdConfigPrefs.setReferTime(context, referTime, slotId);

            Logger.log(slotId + " refer time =" + referTime);

            int referLongTime = json.optInt("refer_long_time", 24);

            AdConfigPrefs.setReferLongTime(context, referLongTime, slotId);

            Logger.log(slotId + " refer long time = " + referLongTime);

            //随机展示的广告个数
            PrefsHelper.putInt(context, slotId + "share_random_num", json.optInt("random_num", 5));

            // The six preload counters default to 1, 1, 2, 2, 3 and 3 when their fields are
            // absent.
            PrefsHelper.putInt(context, slotId + "share_preload_total_time", json.optInt("p_total", 1));

            PrefsHelper.putInt(context, slotId + "share_preload_succ_time", json.optInt("p_succ", 1));

            PrefsHelper.putInt(context, slotId + "share_preload_sptotal", json.optInt("sp_total", 2));

            PrefsHelper.putInt(context, slotId + "share_preload_spsucc", json.optInt("sp_succ", 2));

            PrefsHelper.putInt(context, slotId + "share_preload_cptotal", json.optInt("cp_total", 3));

            PrefsHelper.putInt(context, slotId + "share_preload_cpsucc", json.optInt("cp_succ", 3));

            // is_cgt defaults to 0 and is stored unchanged under click_to_track.
            int clickToTrack = json.optInt("is_cgt", 0);

            PrefsHelper.putInt(context, slotId + "click_to_track", clickToTrack);

            Logger.log(slotId + " is cgt = " + clickToTrack);
        } catch (Exception e) {
            Logger.logException(e);

            return false;
        }

        return true;
    }
}
