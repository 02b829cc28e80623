/*
 * Receives AdMob interstitial events for one SDKData entry within one AdTask. On load, the ad is
 * wrapped in AFData, cached under the entry's cache key and added to the task. On success or
 * failure, control returns to AdManager.dispatchTask so the task can go on. Open, close and
 * leave-application events are passed to the listener inherited from AdMobListener.
 */
package com.online.sdk.balinter;

import com.google.android.gms.ads.InterstitialAd;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

final class InterstitialAdmobListener extends AdMobListener {
    final InterstitialAd interstitialAd;
    final SDKData sdkData;
    final AdTask task;
    final AdManager manager;

    InterstitialAdmobListener(AdManager manager, InterstitialAd interstitialAd, SDKData sdkData, AdTask task) {
        this.manager = manager;
        this.interstitialAd = interstitialAd;
        this.sdkData = sdkData;
        this.task = task;
    }

    @Override
    public final void onAdClicked() {
        super.onAdOpened();

        AdManager.logWithAdId(sdkData, "ADmob InterstitialAd onAdClicked");
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();

        if (listener != null) {
            listener.onAdClosed();
        }

        AdManager.logWithAdId(sdkData, "ADmob InterstitialAd onAdClosed");
    }

    /**
     * The task is dispatched again even on failure, so a failed network does not stall it.
     */
    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        manager.dispatchTask(task);

        AdManager.logWithAdId(sdkData, "Admob InterstitialAd onAdFailedToLoad, errorCode=" + errorCode);
    }

    @Override
    public final void onAdLeftApplication() {
        // Leaving the application is reported to listener as a click, together with the ad's SDK
        // data.
        super.onAdLeftApplication();

        if (listener != null) {
            listener.onClicked(sdkData);
        }

        AdManager.logWithAdId(sdkData, "ADmob InterstitialAd onAdLeftApplication");
    }

    @Override
    public final void onAdLoaded() {
        // The wrapper is registered as the ad's own SDK listener, so later show and click events
        // come back here.
        super.onAdLoaded();

        try {
            AFData afData = new AFData(interstitialAd, sdkData);
            afData.setSdkAdListener(this);

            if (sdkData != null) {
                manager.cache.put(sdkData.getCacheKey(), afData);
            }

            if (task != null) {
                task.addResult(afData);

                task.addUsedTitle(sdkData.getTitle());
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // Dispatch runs even when building the result threw, because it sits outside the try
        // block.
        manager.dispatchTask(task);

        AdManager.logWithAdId(sdkData, "Admob InterstitialAd onAdLoaded");
    }

    @Override
    public final void onAdOpened() {
        // Opening the interstitial is reported to listener as an impression.
        super.onAdOpened();

        if (listener != null) {
            listener.onImpr(sdkData);
        }

        AdManager.logWithAdId(sdkData, "ADmob InterstitialAd onAdOpened");
    }
}
