/*
 * Receives Facebook interstitial events for one SDKData entry within one AdTask. A loaded ad is
 * wrapped, cached under the entry's cache key and added to the task, and both load and error hand
 * control back to AdManager.dispatchTask. Click, display and dismiss events go to the inherited
 * adListener as click, impression and close.
 */
package com.online.sdk.balinter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

final class InterstitialFbListener extends FacebookListener {
    final SDKData sdkData;
    final AdTask task;
    final InterstitialAd interstitialAd;
    final AdManager manager;

    InterstitialFbListener(AdManager manager, SDKData sdkData, AdTask task, InterstitialAd interstitialAd) {
        this.manager = manager;
        this.sdkData = sdkData;
        this.task = task;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public final void onAdClicked(Ad ignored) {
        if (adListener != null) {
            adListener.onClicked(sdkData);
        }

        AdManager.logWithAdId(sdkData, "Facebook InterstitialAd onAdClicked");
    }

    /**
     * This load path has no try block, so an exception here propagates to the SDK before
     * dispatchTask is reached.
     */
    @Override
    public final void onAdLoaded(Ad ignored) {
        AFData afData = new AFData(interstitialAd, sdkData);
        afData.setSdkAdListener(this);

        if (sdkData != null) {
            manager.cache.put(sdkData.getCacheKey(), afData);
        }

        if (task != null) {
            task.addResult(afData);

            task.addUsedTitle(sdkData.getTitle());
        }

        manager.dispatchTask(task);

        AdManager.logWithAdId(sdkData, "Facebook InterstitialAd onAdLoaded");
    }

    @Override
    public final void onError(Ad ignored, AdError adError) {
        // An error only moves the task on; nothing is added to the cache or to the task's results.
        manager.dispatchTask(task);

        AdManager.logWithAdId(sdkData, "Facebook InterstitialAd onError, errorCode=" + adError.getErrorCode());
    }

    @Override
    public final void onInterstitialDismissed(Ad ignored) {
        if (adListener != null) {
            adListener.onAdClosed();
        }

        AdManager.logWithAdId(sdkData, "Facebook InterstitialAd onInterstitialDismissed");
    }

    @Override
    public final void onInterstitialDisplayed(Ad ignored) {
        if (adListener != null) {
            adListener.onImpr(sdkData);
        }

        AdManager.logWithAdId(sdkData, "Facebook InterstitialAd onInterstitialDisplayed");
    }

    /**
     * Facebook's own impression logging is only written to the log. Impressions are reported from
     * onInterstitialDisplayed.
     */
    @Override
    public final void onLoggingImpression(Ad ignored) {
        AdManager.logWithAdId(sdkData, "Facebook InterstitialAd onLoggingImpression");
    }
}
