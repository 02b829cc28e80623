// Keeps each package's click track status in PrefsHelper: 21 when the track request got through, 11 when not.
package com.online.sdk.balinter;

import android.content.Context;

import com.online.sdk.gp.SDKData;

public final class ClickRecorder {

    private static ClickRecorder instance;

    private Context context;

    private ClickRecorder(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept.
     */
    public static synchronized ClickRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new ClickRecorder(context);
        }
        return instance;
    }

    /**
     * The stored status of the ad's package, or def when none is stored.
     */
    public int getStatus(SDKData data, int def) {
        return PrefsHelper.getInt(context, "click_status_" + data.getPname(), def);
    }

    public void markTracked(String pname, boolean tracked) {
        PrefsHelper.putInt(context, "click_status_" + pname, tracked ? 21 : 11);
    }
}
