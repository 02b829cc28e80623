// Names the device's active network type for ad requests.
package com.online.sdk.balinter;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkInfo {

    /**
     * "wifi" for a connected Wi-Fi network, "mobile" for any other connected network, "none" when
     * there is no connected network or it can't be read.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            return "mobile";
        } catch (Exception e) {
            Logger.log(e);
        }
        return "none";
    }
}
