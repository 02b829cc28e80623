// URL-encodes request values and collects an ad item's impression URLs.
package com.online.sdk.balinter;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public final class ReferrerStore {

    /**
     * UTF-8 URL encoding. "" for null.
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            Logger.log(e);
        }
        return "";
    }

    /**
     * Reads the item's "impr_urls", whose entries are plain URL strings or {"type": n, "url": ...}
     * objects, and returns them as a JSON array text of {"type","url"} objects. An entry that names
     * no type gets the given type. Entries without a URL are dropped. "" when none are left.
     */
    public static String getImprUrls(JSONObject item, int type) {
        try {
            JSONArray urls = item.optJSONArray("impr_urls");
            if (urls == null) {
                return "";
            }
            JSONArray result = new JSONArray();
            for (int i = 0; i < urls.length(); i++) {
                Object entry = urls.opt(i);
                int entryType = type;
                String url = null;
                if (entry instanceof JSONObject) {
                    JSONObject obj = (JSONObject) entry;
                    entryType = obj.optInt("type", type);
                    url = obj.optString("url");
                } else if (entry instanceof String) {
                    url = (String) entry;
                }
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                JSONObject imprUrl = new JSONObject();
                imprUrl.put("type", entryType);
                imprUrl.put("url", url);
                result.put(imprUrl);
            }
            if (result.length() == 0) {
                return "";
            }
            return result.toString();
        } catch (Exception e) {
            Logger.log(e);
        }
        return "";
    }
}
