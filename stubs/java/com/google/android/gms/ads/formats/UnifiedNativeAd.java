// Stand-in for Google Mobile Ads' UnifiedNativeAd: a native ad whose texts are made from its unit id; clicks go to its loader's AdListener.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {

    private final String adUnitId;
    private AdListener adListener;

    /**
     * Made by AdLoader on a load; adListener is the loader's.
     */
    public UnifiedNativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Headline " + adUnitId;
    }

    public String getBody() {
        return "Body " + adUnitId;
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    public void destroy() {
        adListener = null;
    }

    /**
     * Called by UnifiedNativeAdView when its view is clicked.
     */
    void reportClick() {
        AdListener l = adListener;
        if (l != null) {
            l.onAdClicked();
            l.onAdOpened();
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
