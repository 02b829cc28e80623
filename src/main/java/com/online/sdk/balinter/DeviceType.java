// Tells a tablet from a phone by the screen layout size.
package com.online.sdk.balinter;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceType {

    private Context context;

    public DeviceType(Context context) {
        this.context = context;
    }

    /**
     * "tablet" for a large or larger screen, else "phone".
     */
    public String getDeviceType() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return "tablet";
        }
        return "phone";
    }
}
