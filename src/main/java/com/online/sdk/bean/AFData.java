/*
 * Holds one loaded ad with the SDKData of its source, an optional listener object, a fresh-load
 * flag and the time it was built. isCacheOK measures its age against the source's cache time.
 * release destroys the network object by its runtime type and then drops the reference.
 */
package com.online.sdk.bean;

import android.content.Context;

import com.online.sdk.balinter.Logger;
import com.online.sdk.gp.SDKData;

/**
 * One loaded ad: the network's ad object (or the SDKData of a self-served ad) with its source.
 */
public class AFData {

    private Object sdkAd;
    private final SDKData data;
    private Object sdkAdListener;
    /**
     * Starts true for every new instance; only setNewLoaded changes it afterwards.
     */
    private boolean newLoaded = true;
    /**
     * Fixed at construction, so the cache age counts from when this object was built, not from
     * when the ad was shown.
     */
    private final long loadTime = System.currentTimeMillis();

    public AFData(Object sdkAd, SDKData data) {
        this.sdkAd = sdkAd;
        this.data = data;
    }

    public Object getSdkAd() {
        return sdkAd;
    }

    public SDKData getSDKData() {
        return data;
    }

    public Object getSdkAdListener() {
        return sdkAdListener;
    }

    public void setSdkAdListener(Object sdkAdListener) {
        this.sdkAdListener = sdkAdListener;
    }

    public boolean isNewLoaded() {
        return newLoaded;
    }

    public void setNewLoaded(boolean newLoaded) {
        this.newLoaded = newLoaded;
    }

    /**
     * True while the source's cache_time (seconds) has not passed since the ad was loaded.
     */
    public boolean isCacheOK() {
        // For example, a cacheTime of 60 keeps the ad valid for 60000 ms after construction; 1000L
        // makes the product a long. A cacheTime of 0 or less, or null data, makes it false at
        // once.
        return data != null && System.currentTimeMillis() - loadTime < data.getCacheTime() * 1000L;
    }

    /**
     * Destroys the network's ad object.
     */
    public void release(Context context) {
        try {
            if (sdkAd instanceof com.facebook.ads.Ad) {
                ((com.facebook.ads.Ad) sdkAd).destroy();
            } else if (sdkAd instanceof com.google.android.gms.ads.AdView) {
                ((com.google.android.gms.ads.AdView) sdkAd).destroy();
            } else if (sdkAd instanceof com.google.android.gms.ads.formats.UnifiedNativeAd) {
                ((com.google.android.gms.ads.formats.UnifiedNativeAd) sdkAd).destroy();
            } else if (sdkAd instanceof com.google.android.gms.ads.reward.RewardedVideoAd) {
                ((com.google.android.gms.ads.reward.RewardedVideoAd) sdkAd).destroy(context);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        // Cleared even when destroy throws or the type matches none of the four checks, so
        // getSdkAd returns null from then on.
        sdkAd = null;
    }
}
