// Base of the Facebook interstitial listener: keeps the task's AdCallback.
package com.online.sdk.balinter;

import com.facebook.ads.InterstitialAdListener;

abstract class FacebookListener implements InterstitialAdListener {

    AdCallback adListener;

    void bind(AdCallback callback) {
        this.adListener = callback;
    }
}
