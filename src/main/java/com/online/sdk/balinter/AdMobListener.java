// Base of the AdMob banner, native and interstitial listeners: keeps the task's AdCallback.
package com.online.sdk.balinter;

import com.google.android.gms.ads.AdListener;

abstract class AdMobListener extends AdListener {

    AdCallback listener;

    void bind(AdCallback callback) {
        this.listener = callback;
    }
}
