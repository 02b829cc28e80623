// Gives the advertising id from Google Play services, or a random id kept by the SDK.
package com.online.sdk.balinter;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public final class AdvertisingId {

    private static final String FALLBACK_ID_KEY = "sdk_fallback_id";

    /**
     * "" on any failure. Play services do not allow this call on the main thread.
     */
    public static String getGaid(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String id = info.getId();
            if (id != null) {
                return id;
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return "";
    }

    /**
     * A random UUID made on the first call and returned unchanged afterwards.
     */
    public static synchronized String getFallbackId(Context context) {
        String id = PrefsHelper.getString(context, FALLBACK_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsHelper.putString(context, FALLBACK_ID_KEY, id);
        }
        return id;
    }
}
