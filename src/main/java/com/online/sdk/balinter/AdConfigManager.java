/*
 * Turns server ad data into per-slot ad lists and remembers which app id goes with each slot.
 * requestAds clears both caches for a slot, parses the "sads" array into sadsCache, and then
 * parses the filtered "ads" array into adCache. getAdsForSlot reads adCache and, when the slot has
 * nothing, runs requestAds itself on the stored server data. Slot/app pairs are kept in
 * preferences as a JSON array of "slot|app" strings, and saveSlotApp, getSlotIds and getAppId all
 * read that array. The two maps are static and shared, and every access goes through a lock on the
 * map itself.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.text.TextUtils;

import com.online.sdk.gp.SDKData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdConfigManager {
    /**
     * Preference key whose value is the JSON array text of "slot|app" entries.
     */
    private final String slotArrayKey = "slotId_appId_Array";

    private Context context;

    /**
     * Keyed by slot id; holds the filtered "ads" list. A slot has no entry when its last parse
     * produced no usable ads.
     */
    private static Map<String, List<SDKData>> adCache = new HashMap<>();
    /**
     * Keyed by slot id; holds the "sads" list, or the default list built from preferences when
     * "sads" gave nothing.
     */
    private static Map<String, List<SDKData>> sadsCache = new HashMap<>();

    private static AdConfigManager instance;

    private AdConfigManager(Context context) {
        this.context = context;
        // Creating the manager also makes sure the SdkCore receiver is in place.
        SdkCore.getInstance(this.context).ensureReceiver();
    }

    /**
     * Lazy singleton without locking. The context of the first caller is kept for the life of the
     * process.
     */
    public static AdConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfigManager(context);
        }

        return instance;
    }

    /**
     * Only fills a list that exists and is empty. The defaults come from a comma-separated string
     * in preferences under "def_ads_data_" plus the type. For example, "fb_a,am_b" with type 3 on
     * slot s gives ad ids "af_s_0_def_3" and "af_s_1_def_3", with titles facebook and admob.
     */
    private void fillDefaultAds(String slotId, String appId, List<SDKData> afList, int ad_type) {
        if (afList != null && afList.size() > 0) {
            return;
        }

        if (afList == null) {
            return;
        }

        try {
            String defDataKey = "def_ads_data_" + ad_type;
            String data = PrefsHelper.getString(context, defDataKey, "");
            String[] dataArray = null;

            if (!TextUtils.isEmpty(data)) {
                dataArray = data.split(",");
            }

            if (dataArray == null || dataArray.length == 0) {
                Logger.log(slotId + ",adType:" + ad_type + ",sads use default data is null.");

                return;
            }

            for (int i = 0; i < dataArray.length; i++) {
                SDKData afData = new SDKData();

                afData.setSlotId(slotId);
                afData.setAppId(appId);

                String adId = new StringBuffer("af_").append(slotId).append("_").append(i).append("_def_").append(ad_type).toString();

                afData.setAdID(adId);

                String id = dataArray[i];

                afData.setPname(id);

                if (id.startsWith("fb_")) {
                    afData.setTitle("facebook");
                } else if (id.startsWith("am_")) {
                    afData.setTitle("admob");
                }

                // Each default entry gets a fixed total of 100. No interval or cache time is set.
                afData.setTotal(100);

                // Every default entry is written to the log table as well as to the list.
                AfLogTable.saveAf(context, afData);

                afList.add(afData);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Accepts null or an empty array. In that case it only logs, and the list is then built from
     * the defaults.
     */
    private void parseSadsArray(JSONArray sadsArray, String slotId, String appId, int ad_type) {
        try {
            if (sadsArray == null || sadsArray.length() == 0) {
                Logger.log(slotId + ",adType:" + ad_type + ",sads data is null,use default data");
            }

            List<SDKData> afList = new ArrayList<>();

            if (sadsArray != null && sadsArray.length() > 0) {
                int sadsSize = sadsArray.length();

                for (int i = 0; i < sadsSize; i++) {
                    JSONObject itemObj = sadsArray.optJSONObject(i);

                    // Elements that are not objects are skipped. Missing fields become "" or 0
                    // through optString and optInt.
                    if (itemObj == null) {
                        continue;
                    }

                    String pname = itemObj.optString("key");
                    String bid = itemObj.optString("click_value");
                    String ecpm = itemObj.optString("ecpm");

                    String af_adid = itemObj.optString("adid");

                    String action = itemObj.optString("union");

                    int total = itemObj.optInt("count");
                    int interval = itemObj.optInt("time");
                    int cache_time = itemObj.optInt("cache_time");

                    SDKData afData = new SDKData();

                    // Data type 1 marks entries that came from the server. Default entries keep
                    // whatever value SDKData starts with.
                    afData.setDataType(1);

                    afData.setAdID(af_adid);
                    afData.setPname(pname);
                    afData.setTitle(action);
                    afData.setTotal(total);
                    afData.setBid(bid);
                    afData.setEcpm(ecpm);

                    afData.setSlotId(slotId);
                    afData.setAppId(appId);

                    afData.setIntervalTime(interval);
                    afData.setCacheTime(cache_time);

                    afList.add(afData);

                    AfLogTable.saveAf(context, afData);
                }
            }

            if (afList.size() <= 0) {
                fillDefaultAds(slotId, appId, afList, ad_type);
            }

            // The cache is written only when the list is non-empty. Because requestAds has just
            // removed the entry, a slot with neither server nor default data ends up with no
            // entry.
            if (afList.size() > 0) {
                synchronized (sadsCache) {
                    sadsCache.put(slotId, afList);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns the part before the separator, or "" for empty input, an empty first part, or any
     * exception.
     */
    private static String parseSlotId(String slotAppId) {
        try {
            if (!TextUtils.isEmpty(slotAppId)) {
                String[] items = AdUtils.splitSlotApp(slotAppId);

                if (!TextUtils.isEmpty(items[0])) {
                    return items[0];
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return "";
    }

    /**
     * Returns null when nothing is stored or parsing fails, and an empty list when the stored
     * array has no usable entries.
     */
    public final List<String> getSlotIds() {
        List<String> slotIds = null;

        JSONArray slotArr = loadSlotArray();

        if (slotArr != null) {
            try {
                int sz = slotArr.length();

                slotIds = new ArrayList<>(sz);

                for (int i = 0; i < sz; i++) {
                    String slotId = parseSlotId(slotArr.optString(i));

                    if (!TextUtils.isEmpty(slotId)) {
                        slotIds.add(slotId);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);

                return null;
            }
        }

        return slotIds;
    }

    /**
     * May return null when the slot has not been parsed yet or when parsing produced nothing.
     */
    public static List<SDKData> getCachedSadsData(String slotId) {
        try {
            synchronized (sadsCache) {
                return sadsCache.get(slotId);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    /**
     * A missing or empty adCache entry triggers requestAds on the stored server data, with the
     * task's ad type, before a second read. At most share_random_num entries (default 5) are then
     * picked at random.
     */
    public final List<SDKData> getAdsForSlot(String slotId, String appId, int ad_type) {
        try {
            List<SDKData> afList;
            synchronized (adCache) {
                afList = adCache.get(slotId);
            }

            if (afList == null || afList.size() == 0) {
                // requestAds runs synchronously on the calling thread and replaces both caches for
                // the slot before the second read.
                requestAds(AdConfigPrefs.getAdServerData(context, slotId), slotId, appId, ad_type);

                synchronized (adCache) {
                    afList = adCache.get(slotId);
                }
            }

            if (afList != null && afList.size() > 0) {
                // The share_random_num key is written by ConfigParser from "random_num".
                int randNum = PrefsHelper.getInt(context, slotId + "share_random_num", 5);
                return AdUtils.pickRandom(afList, randNum);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    /**
     * Pairs are deduplicated by normalized slot only. If "s1|a1" is stored, saving s1 with a2
     * changes nothing, so the first app id stays. Preferences are written only when a new pair is
     * added.
     */
    public final void saveSlotApp(String slotId, String appId) {
        try {
            String adSlot = AdUtils.normalizeId(slotId);
            String adApp = AdUtils.normalizeId(appId);

            JSONArray slotArr = loadSlotArray();

            boolean found = false;

            if (slotArr != null) {
                for (int i = 0; i < slotArr.length(); i++) {
                    String adSlotApp = slotArr.get(i).toString();

                    String[] items = AdUtils.splitSlotApp(adSlotApp);

                    if (adSlot.equals(items[0])) {
                        found = true;

                        break;
                    }
                }
            } else {
                slotArr = new JSONArray();
            }

            if (!found) {
                String slotAppId = adSlot + "|" + adApp;

                slotArr.put(slotAppId);

                PrefsHelper.putString(context, slotArrayKey, slotArr.toString());
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private JSONArray loadSlotArray() {
        try {
            String slotJsonArrStr = PrefsHelper.getString(context, slotArrayKey, "");

            if (TextUtils.isEmpty(slotJsonArrStr)) {
                return null;
            }

            return new JSONArray(slotJsonArrStr);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    /**
     * Compares the stored slot part with slotId exactly as given, without normalizing it. Returns
     * "" when nothing matches.
     */
    public final String getAppId(String slotId) {
        JSONArray slotArr = loadSlotArray();

        if (slotArr != null) {
            for (int i = 0; i < slotArr.length(); i++) {
                try {
                    String slotAppIdStr = slotArr.optString(i);
                    String[] slotAppIds = AdUtils.splitSlotApp(slotAppIdStr);

                    if (slotId.equals(slotAppIds[0])) {
                        return slotAppIds[1];
                    }
                } catch (Exception e) {
                    // A failure on one entry is logged and the scan moves on to the next entry.
                    Logger.logException(e);
                }
            }
        }

        return "";
    }

    /**
     * fillFailed stays true only when an exception happens before the sads are parsed, for example
     * when result is not valid JSON. The finally block then still builds the default sads list, so
     * sadsCache is refilled even for unreadable data.
     */
    public final void requestAds(String result, String slotId, String appId, int ad_type) {
        boolean fillFailed = true;

        try {
            // Both caches are cleared first. A request that yields nothing therefore leaves no
            // stale lists behind.
            synchronized (adCache) {
                adCache.remove(slotId);
            }

            synchronized (sadsCache) {
                sadsCache.remove(slotId);
            }

            // An empty result still yields default sads. adCache stays empty for the slot.
            if (TextUtils.isEmpty(result)) {
                parseSadsArray(null, slotId, appId, ad_type);

                fillFailed = false;

                return;
            }

            JSONObject rootJson = new JSONObject(result);

            JSONArray sadsArr = rootJson.optJSONArray("sads");

            parseSadsArray(sadsArr, slotId, appId, ad_type);

            // Set right after the sads are parsed, so a later failure while parsing "ads" does not
            // rebuild the sads from defaults.
            fillFailed = false;

            JSONArray adsArr = rootJson.optJSONArray("ads");

            if (adsArr == null || adsArr.length() == 0) {
                Logger.log("ou server data is null");

                return;
            }

            int adsSize = adsArr.length();

            Logger.log("ou server data list size = " + adsSize);

            List<SDKData> afList = new ArrayList<>();

            List<String> sysPnameList = AdUtils.getPackageNames(context);

            String ppOnly = AdKeysStore.getPpOnly(context, slotId);

            // The stored pp_only value is split in the same way as the slot/app pairs.
            // AdUtils.matchesPpOnly uses it, together with the package list, to drop an ad.
            String[] ppOnlyItems = AdUtils.splitSlotApp(ppOnly);

            // An ad is kept only if it is an object with a non-empty pname and a non-empty adv_id,
            // and neither shouldSkip nor matchesPpOnly rejects it.
            for (int i = 0; i < adsSize; i++) {
                JSONObject adItem = adsArr.optJSONObject(i);

                if (adItem == null) {
                    continue;
                }

                String pname = adItem.optString("pname");

                if (TextUtils.isEmpty(pname)) {
                    continue;
                }

                if (AdUtils.shouldSkip(context, pname)) {
                    continue;
                }

                if (AdUtils.matchesPpOnly(pname, sysPnameList, ppOnlyItems)) {
                    continue;
                }

                String adId = adItem.optString("adv_id");

                if (TextUtils.isEmpty(adId)) {
                    continue;
                }

                SDKData afData = new SDKData();

                afData.setSlotId(slotId);
                afData.setAppId(appId);

                afData.setAdID(adId);
                afData.setPname(pname);
                afData.setTitle(adItem.optString("title"));
                afData.setContent(adItem.optString("content"));
                afData.setCallToAction(adItem.optString("call_to_action"));
                afData.setTrackUrl(adItem.optString("click_url"));
                afData.setIconUrl(adItem.optString("icon"));
                afData.setImgUrlV(adItem.optString("img_v"));
                afData.setImgUrlH(adItem.optString("img_h"));

                afData.setImprUrls(ReferrerStore.getImprUrls(adItem, 1));

                afData.setDnp(adItem.optInt("dnp"));

                afList.add(afData);
            }

            // The package list is cleared once filtering is finished.
            if (sysPnameList != null) {
                sysPnameList.clear();
            }

            if (afList.size() > 0) {
                synchronized (adCache) {
                    adCache.put(slotId, afList);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (fillFailed) {
                parseSadsArray(null, slotId, appId, ad_type);
            }
        }
    }
}
