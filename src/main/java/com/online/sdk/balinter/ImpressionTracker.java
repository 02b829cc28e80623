// Requests an ad's impression URLs of one event type on the background pool.
package com.online.sdk.balinter;

import android.content.Context;
import android.text.TextUtils;

import com.online.sdk.gp.SDKData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

public final class ImpressionTracker {

    private static ImpressionTracker instance;

    private Context context;

    private ImpressionTracker(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept.
     */
    public static synchronized ImpressionTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ImpressionTracker(context);
        }
        return instance;
    }

    /**
     * Reads the ad's impression URLs, a JSON array of {"type","url"} objects as
     * ReferrerStore.getImprUrls builds it, and GETs each URL whose type equals the given type.
     */
    public void track(SDKData data, int type) {
        if (data == null || TextUtils.isEmpty(data.getImprUrls())) {
            return;
        }
        try {
            JSONArray urls = new JSONArray(data.getImprUrls());
            for (int i = 0; i < urls.length(); i++) {
                JSONObject item = urls.optJSONObject(i);
                if (item == null || item.optInt("type") != type) {
                    continue;
                }
                final String url = item.optString("url");
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        request(url);
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private static void request(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            Logger.log("Impression " + url + " : " + connection.getResponseCode());
        } catch (Exception e) {
            Logger.log(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
