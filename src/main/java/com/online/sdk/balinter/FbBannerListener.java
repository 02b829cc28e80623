// Base of the Facebook banner and native listeners: keeps the task's AdCallback.
package com.online.sdk.balinter;

import com.facebook.ads.AdListener;

abstract class FbBannerListener implements AdListener {

    AdCallback listener;

    void bind(AdCallback callback) {
        this.listener = callback;
    }
}
