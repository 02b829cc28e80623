// Base of the Facebook rewarded-video listener: keeps the task's AdCallback.
package com.online.sdk.balinter;

import com.facebook.ads.RewardedVideoAdListener;

abstract class FbRewardListener implements RewardedVideoAdListener {

    AdCallback listener;

    void bind(AdCallback callback) {
        this.listener = callback;
    }
}
