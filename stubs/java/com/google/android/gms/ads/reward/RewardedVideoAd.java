// Stand-in for Google Mobile Ads' RewardedVideoAd: loads on the main looper (an error for an empty unit id) and plays its callbacks through on show().
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    // 1: invalid request
                    l.onRewardedVideoAdFailedToLoad(1);
                } else {
                    loaded = true;
                    l.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays a loaded video through: opened, started, rewarded, completed, closed. It can be shown
     * once per load.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        RewardedVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        l.onRewardedVideoAdOpened();
        l.onRewardedVideoStarted();
        l.onRewarded(new RewardItem());
        l.onRewardedVideoCompleted();
        l.onRewardedVideoAdClosed();
    }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }
}
