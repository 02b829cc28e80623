/*
 * Wraps one rewarded-video slot of ad type 1003. Loading is handed to AdManager, and results come
 * back through doLoaded, which keeps the first ad. isLoaded and show then check that ad's
 * underlying SDK object, which may be an AdMob or a Facebook RewardedVideoAd; for any other object
 * they do nothing.
 */
package com.online.sdk.api;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.online.sdk.balinter.AdManager;
import com.online.sdk.balinter.AdUtils;
import com.online.sdk.balinter.Logger;
import com.online.sdk.bean.AFData;

import java.util.List;

/**
 * video广告
 */
public class PAVideo extends PAAdBase {
    /**
     * Holds only the first result of the latest non-empty load. While it is null, isLoaded returns
     * false and show does nothing.
     */
    private AFData videoData;

    public PAVideo(Context context, String slotId, String appId) {
        super(context, slotId, appId, 1003);
    }

    @Override
    public void doLoaded(List<AFData> results) {
        // An empty or null result list keeps the previously stored ad instead of clearing it.
        if (AdUtils.isEmpty(results)) {
            return;
        }

        videoData = results.get(0);
    }

    /**
     * 广告是否已加载
     *
     * @return <code>true</code> 已加载；<code>false</code> 未加载
     */
    public boolean isLoaded() {
        if (videoData == null) {
            return false;
        }

        Object sdkAd = videoData.getSdkAd();

        if (sdkAd == null) {
            return false;
        }

        // Calls into either network's SDK can throw. An exception is logged and the ad is reported
        // as not loaded.
        try {
            if (sdkAd instanceof RewardedVideoAd) {
                if (((RewardedVideoAd) sdkAd).isLoaded()) {
                    return true;
                }
            } else if (sdkAd instanceof com.facebook.ads.RewardedVideoAd) {
                if (((com.facebook.ads.RewardedVideoAd) sdkAd).isAdLoaded()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return false;
    }

    @Override
    public void loadAd() {
        // Hands the slot, app id, this wrapper's listener and type 1003 to AdManager.preload.
        AdManager.getInstance(getBaseContext()).preload(getSlotId(), getAppId(), getPaAdListener(), 1003);
    }

    public void preloadAd() {
        // Calls AdManager.loadAds with the type as the first argument, a different entry point
        // from the one loadAd uses.
        AdManager.getInstance(getBaseContext()).loadAds(1003, getSlotId(), getPaAdListener());
    }

    /**
     * 显示广告
     */
    public void show() {
        if (videoData == null) {
            return;
        }

        Object sdkAd = videoData.getSdkAd();

        if (sdkAd == null) {
            return;
        }

        // The loaded check is repeated before showing, so calling show on an ad still loading does
        // nothing.
        try {
            if (sdkAd instanceof RewardedVideoAd) {
                RewardedVideoAd videoAd = ((RewardedVideoAd) sdkAd);

                if (videoAd.isLoaded()) {
                    videoAd.show();
                }
            } else if (sdkAd instanceof com.facebook.ads.RewardedVideoAd) {
                com.facebook.ads.RewardedVideoAd videoAd = ((com.facebook.ads.RewardedVideoAd) sdkAd);

                if (videoAd.isAdLoaded()) {
                    videoAd.show();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
