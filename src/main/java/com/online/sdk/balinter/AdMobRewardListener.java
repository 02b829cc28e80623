// Base of the AdMob rewarded-video listener: keeps the task's AdCallback.
package com.online.sdk.balinter;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

abstract class AdMobRewardListener implements RewardedVideoAdListener {

    AdCallback listener;

    void bind(AdCallback callback) {
        this.listener = callback;
    }
}
