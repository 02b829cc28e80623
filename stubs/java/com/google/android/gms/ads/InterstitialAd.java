// Stand-in for Google Mobile Ads' InterstitialAd: reports a load, or an error for an empty unit id, to its listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        StandInLoad.post(adUnitId, () -> adListener);
    }
}
