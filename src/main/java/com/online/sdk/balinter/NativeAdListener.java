package com.online.sdk.balinter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

/**
 * Wraps a loaded AdMob unified native ad, caches it and hands it to the waiting task.
 */
final class NativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final SDKData sdkData;
    final AdMobListener listener;
    final AdTask callback;
    final AdManager manager;

    NativeAdListener(AdManager manager, SDKData sdkData, AdMobListener listener, AdTask callback) {
        this.manager = manager;
        this.sdkData = sdkData;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        try {
            AFData afData = new AFData(nativeAd, sdkData);
            afData.setSdkAdListener(listener);

            // The ad is cached only when sdkData exists, but it is still added to the callback
            // when sdkData is null.
            if (sdkData != null) {
                manager.cache.put(sdkData.getCacheKey(), afData);
            }

            if (callback != null) {
                callback.addResult(afData);

                callback.addUsedTitle(sdkData.getTitle());
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        // This call sits outside the try, so the task is advanced even if wrapping or caching
        // throws.
        manager.dispatchTask(callback);

        AdManager.logWithAdId(sdkData, "ADmob NativeAd onUnifiedNativeAdLoaded");
    }
}
