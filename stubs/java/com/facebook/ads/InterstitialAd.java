// Stand-in for Facebook Audience Network's InterstitialAd: reports a load, or an error for an empty placement id, to its listener on the main looper.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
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
