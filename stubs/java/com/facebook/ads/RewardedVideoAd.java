// Stand-in for Facebook Audience Network's RewardedVideoAd: loads on the main looper (an error for an empty placement id) and plays its callbacks through on show().
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        loaded = false;
        StandInLoad.post(this, placementId, () -> adListener, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Plays a loaded video through: impression, completed, closed. It can be shown once per load.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        RewardedVideoAdListener listener = adListener;
        if (listener == null) {
            return;
        }
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }

    @Override
    public void destroy() {
        loaded = false;
        adListener = null;
    }
}
