/*
 * Receives the loaded AdMob unified native ad for one SDKData entry. It wraps the ad with the
 * separate AdMobListener passed in, caches it, adds it to the task, and hands control back to
 * AdManager.dispatchTask.
 */
package com.online.sdk.balinter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

final class NativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final SDKData sdkData;
    /**
     * This listener receives the native ad's later events. It is given from outside because this
     * class only handles the load callback.
     */
    final AdMobListener listener;
    final AdTask task;
    final AdManager manager;

    NativeAdListener(AdManager manager, SDKData sdkData, AdMobListener listener, AdTask task) {
        this.manager = manager;
        this.sdkData = sdkData;
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        try {
            AFData afData = new AFData(nativeAd, sdkData);
            afData.setSdkAdListener(listener);

            // The ad is cached only when sdkData exists, but it is still added to the task
            // when sdkData is null.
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

        // Dispatch happens even when wrapping threw, so the task still moves on.
        manager.dispatchTask(task);

        AdManager.logWithAdId(sdkData, "ADmob NativeAd onUnifiedNativeAdLoaded");
    }
}
