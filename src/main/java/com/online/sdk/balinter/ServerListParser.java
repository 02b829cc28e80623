// Turns an ad server response into the text kept as a slot's server data, and reads its "sads" list back.
package com.online.sdk.balinter;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServerListParser {

    /**
     * The response re-serialized as a JSON object, or "" when it is empty or not a JSON object.
     * Parsing the result again gives the same text.
     */
    public static String parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        try {
            return new JSONObject(response).toString();
        } catch (Exception e) {
            Logger.log(e);
        }
        return "";
    }

    /**
     * The "sads" array of the stored data, or null when there is none or the data is invalid.
     */
    public static JSONArray toJsonArray(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data).optJSONArray("sads");
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }
}
