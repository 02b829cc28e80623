// Holds a clicked ad for its track request; data is null when the ad has no track URL, so there is nothing to request.
package com.online.sdk.balinter;

import android.content.Context;
import android.text.TextUtils;

import com.online.sdk.gp.SDKData;

final class ClickProcessor {

    final Context context;
    final SDKData data;

    ClickProcessor(Context context, SDKData data) {
        this.context = context;
        if (data != null && !TextUtils.isEmpty(data.getTrackUrl())) {
            this.data = data;
        } else {
            this.data = null;
        }
    }
}
