// Stand-in for Facebook Audience Network's AdView: a banner view that reports a load, or an error for an empty placement id, to its listener on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        StandInLoad.post(this, placementId, () -> adListener, null);
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
