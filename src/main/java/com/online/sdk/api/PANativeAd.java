/*
 * Shows one ad at a time from the loaded list inside this frame, building a template view for the
 * ad's backing type and caching it by the ad's cache key so later visits reuse it. Loading goes
 * through AdManager, and the base class posts the result to doOnLoaded. That call sets up show
 * flags and visibility tracking, then draws the ad at curId. Once the tracker reports the view
 * visible and more than one ad is loaded, onUpdateView steps curId every UPDATE_TIME milliseconds
 * and redraws, rescheduling itself each time.
 */
package com.online.sdk.api;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.online.sdk.balinter.AdManager;
import com.online.sdk.balinter.AdUtils;
import com.online.sdk.balinter.FacebookNativeTemplateView;
import com.online.sdk.balinter.GoogleNativeTemplateView;
import com.online.sdk.balinter.Logger;
import com.online.sdk.balinter.SdkNativeTemplateView;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

import java.util.ArrayList;

/**
 * Native Ad
 *
 */
public class PANativeAd extends PANativeBase {

    /**
     * Template ids handed unchanged to each template view's createView; TEMPLATE_TYPE_0 is the
     * default for templateType.
     */
    public static final int TEMPLATE_TYPE_0 = 100;
    public static final int TEMPLATE_TYPE_0_FB = 101;
    public static final int TEMPLATE_TYPE_1 = 110;
    public static final int TEMPLATE_TYPE_2 = 120;

    /**
     * Rotation delay in milliseconds passed to sendUpdateViewMsg, so each ad stays up for 10
     * seconds before the next one replaces it.
     */
    private static final int UPDATE_TIME = 10000;

    private int templateType = TEMPLATE_TYPE_0;

    /**
     * Passes ad form 1000, the same value used by loadAd and preloadAd.
     */
    public PANativeAd(Context context, String slotId, String appId) {
        super(context, slotId, appId, 1000);
    }

    /**
     * Used by PANativePageAd: the list is filled with one given ad, so calling doOnLoaded shows it
     * without any load request, and rotation never starts because the list size is 1.
     */
    protected PANativeAd(Context context, String slotId, String appId, int templateType, AFData afData) {
        super(context, slotId, appId, 1000);
        this.templateType = templateType;
        datasList = new ArrayList<>();
        datasList.add(afData);
    }

    /**
     * Draws datasList[curId]. It returns early after release or when the entry or its SDK ad
     * object is null, records a show log if one is due, then picks a branch by the ad object's
     * type. An object of any other type leaves the frame empty, since removeAllViews already ran.
     * An exception from any step is only logged.
     */
    private void showNativeView() {

        try {

            if (isRelease) {
                return;
            }
            removeAllViews();

            AFData data = datasList.get(curId);
            if (data == null) {
                return;
            }
            Object sdkAd = data.getSdkAd();
            if (sdkAd == null) {
                return;
            }

            // The show log is checked before the view exists; checkSaveShowLog itself skips while
            // the frame is hidden.
            checkSaveShowLog(data, curId);

            if (sdkAd instanceof NativeAd) {

                // A cache miss builds a new template with the current colors; a hit reuses the
                // view built earlier. If the cached object is of another template class, nothing
                // is added.
                Object cacheData = getCacheData(data);

                View view = null;
                if (cacheData == null) {
                    NativeAd nativeAd = (NativeAd) sdkAd;
                    FacebookNativeTemplateView adV = new FacebookNativeTemplateView(getBaseContext());
                    setColors(adV);
                    view = adV.createView(nativeAd, templateType);
                    putCacheView(data, adV);
                } else {
                    if (cacheData instanceof FacebookNativeTemplateView) {
                        FacebookNativeTemplateView adV = (FacebookNativeTemplateView) cacheData;
                        view = adV.view;
                    }
                }

                if (view != null) {
                    // A cached view may still sit in a parent from an earlier display; detaching
                    // it first keeps addView from throwing, because a view can have only one
                    // parent.
                    removeAdViews(view);
                    addView(view);
                }

            } else if (sdkAd instanceof UnifiedNativeAd) {

                Object cacheData = getCacheData(data);

                View view = null;

                if (cacheData == null) {


                    UnifiedNativeAd nativeAd = (UnifiedNativeAd) sdkAd;
                    GoogleNativeTemplateView adV = new GoogleNativeTemplateView(getBaseContext());
                    setColors(adV);
                    view = adV.createView(nativeAd, templateType);
                    putCacheView(data, adV);
                } else {
                    if (cacheData instanceof GoogleNativeTemplateView) {
                        GoogleNativeTemplateView adV = (GoogleNativeTemplateView) cacheData;
                        view = adV.view;
                    }
                }

                if (view != null) {
                    removeAdViews(view);
                    addView(view);
                }

            } else if (sdkAd instanceof SDKData) {

                Object cacheData = getCacheData(data);

                View view = null;
                if (cacheData == null) {
                    SDKData nativeData = (SDKData) sdkAd;
                    SdkNativeTemplateView adV = new SdkNativeTemplateView(getBaseContext(), getPaAdListener());
                    setColors(adV);
                    view = adV.createView(nativeData, templateType);
                    putCacheView(data, adV);
                } else {
                    if (cacheData instanceof SdkNativeTemplateView) {
                        SdkNativeTemplateView adV = (SdkNativeTemplateView) cacheData;
                        view = adV.view;
                    }
                }

                if (view != null) {
                    removeAdViews(view);
                    addView(view);
                }

            }


        } catch (Exception e) {
            Logger.log(e);
        }


    }


    @Override
    public void doOnAdHide() {
        Logger.log("-------------Native Hide Log.");
    }

    @Override
    public void doOnAdShow() {
        // With zero or one ad there is nothing to rotate to, so no timer is started.
        if (datasList != null && datasList.size() > 1) {
            sendUpdateViewMsg(UPDATE_TIME);
        }

        Logger.log("-------------Native Show Log.");
    }

    @Override
    public void doOnLoaded() {

        try {

            if (isRelease) {
                return;
            }
            if (datasList == null) {
                return;
            }
            // A new load replaces datasList, so the show flags are rebuilt, all false, to match
            // its size.
            checkInitShowFlags();
            // The pre-draw listener is attached only on the first load; later loads reuse it.
            if (!isHasListener) {
                isHasListener = true;
                visibilityTracker.attachPreDrawListener();
            }

            Logger.log("PANativeAd Onloaded,Result List Size = " + datasList.size());

            showNativeView();

        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Override
    public void loadAd() {
        AdManager.getInstance(getBaseContext()).preload(getSlotId(), getAppId(), getPaAdListener(), 1000);
    }

    @Override
    public void onUpdateView() {
        if (isRelease) {
            return;
        }
        if (AdUtils.isEmpty(datasList)) {
            return;
        }
        // Wraps around the list: with 3 ads, curId goes 0, 1, 2, 0.
        curId++;
        curId = curId % datasList.size();

        showNativeView();

        // Each update schedules the next one, so rotation continues until release drops pending
        // messages and the handler.
        sendUpdateViewMsg(UPDATE_TIME);
    }

    public void preloadAd() {

        AdManager.getInstance(getBaseContext()).loadAds(1000, getSlotId(), getPaAdListener());
    }


    @Override
    public void release() {

        try {
            // Base release runs first, so isRelease is set and timers stop before the children are
            // removed.
            super.release();

            removeAllViews();
        } catch (Exception e) {
            Logger.log(e);
        }

    }

    /**
     * Set Native view template,
     * one of the TEMPLATE_TYPE_* values
     */
    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }


}
