// Turns an ad server response into the text kept as a slot's server data.
package com.online.sdk.balinter;

import android.text.TextUtils;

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
}
