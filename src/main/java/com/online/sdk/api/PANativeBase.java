/*
 * Base frame for a native ad slot. It keeps the loaded ad list, the index of the ad on display, a
 * per-index record of logged shows, a cache of built template views and optional text and
 * background colors. Ad SDK callbacks arrive through paAdListener and are reposted to a
 * main-thread handler, which runs the subclass hook before telling the app's AdEventListener. A
 * visibility tracker flips isHide and calls doOnAdShow or doOnAdHide, and show logs are written
 * only while the frame is visible. release stops the handler, detaches the tracker, releases
 * cached templates and drops references, after which sending messages does nothing.
 */
package com.online.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.online.sdk.balinter.AdCallback;
import com.online.sdk.balinter.AdKeysStore;
import com.online.sdk.balinter.AdLogTable;
import com.online.sdk.balinter.AdShowListener;
import com.online.sdk.balinter.AfLogTable;
import com.online.sdk.balinter.FacebookNativeTemplateView;
import com.online.sdk.balinter.GoogleNativeTemplateView;
import com.online.sdk.balinter.Logger;
import com.online.sdk.balinter.NativeColorSetter;
import com.online.sdk.balinter.NativeTemplate;
import com.online.sdk.balinter.SdkNativeTemplateView;
import com.online.sdk.balinter.AdUtils;
import com.online.sdk.balinter.ViewVisibilityTracker;
import com.online.sdk.bean.AFData;
import com.online.sdk.bean.ClickData;
import com.online.sdk.gp.SDKData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public abstract class PANativeBase extends FrameLayout {

    Context mContext;
    String mSlotId;
    private String mAppId;
    private int mAdForm;
    AdEventListener mAdListener;

    /**
     * Handler message codes; MSG_ONUPDATEVIEW drives the rotation timer of subclasses.
     */
    private static final int MSG_ONLOADED = 100;
    private static final int MSG_ONFAILED = 110;
    private static final int MSG_ONCLICK = 120;
    private static final int MSG_ONUPDATEVIEW = 130;

    /**
     * Replaced as a whole by each load callback; entries may be null and are skipped by readers.
     */
    public List<AFData> datasList;

    /**
     * Index into datasList of the ad on display; subclasses keep it below the list size.
     */
    public int curId;
    /**
     * One flag per list index, set once a show has been logged for that index. Each ad is
     * therefore logged at most once until the array is rebuilt on the next load.
     */
    private boolean[] showFlags;

    /**
     * Template views keyed by SDKData cache key; ads whose key is null or empty are never stored
     * and get a fresh view each time.
     */
    HashMap<String, Object> cacheViews = new HashMap<>();
    /**
     * Starts true, so no show is logged until the tracker reports the frame on screen; a load
     * failure sets it back to true.
     */
    boolean isHide = true;
    public boolean isRelease;

    public boolean isHasListener;
    public ViewVisibilityTracker visibilityTracker;

    /**
     * -1 means not set: setColors then leaves the template's own color, so -1 itself can never be
     * applied as a color.
     */
    protected int titleColor = -1;
    protected int bodyColor = -1;
    protected int bgColor = -1;
    protected int callToActionTextColor = -1;
    protected int callToActionBgColor = -1;

    public PANativeBase(Context context, String slotId, String appId, int adForm) {
        super(context);

        this.mContext = context;
        this.mSlotId = slotId;
        this.mAppId = appId;
        this.mAdForm = adForm;

        // Field initializers, including adShowListener and mHandler, run before this constructor
        // body, so the listener assigned here is already built.
        visibilityTracker = new ViewVisibilityTracker(getBaseContext(), this);
        visibilityTracker.listener = adShowListener;
    }

    /**
     * Bound to the main looper so callbacks from any thread reach views on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ONLOADED:
                    // The subclass fills the view before the app hears onLoaded, so the app sees a
                    // populated frame.
                    doOnLoaded();
                    if (mAdListener != null) {
                        mAdListener.onLoaded(mSlotId);
                    }
                    break;

                case MSG_ONFAILED:
                    if (mAdListener != null) {
                        mAdListener.onFailed(mSlotId);
                    }
                    break;

                case MSG_ONCLICK:
                    SDKData adData = null;

                    // Anything other than an SDKData, including null, yields a ClickData wrapping
                    // null.
                    if (msg.obj != null)
                        if (msg.obj instanceof SDKData) {
                            adData = (SDKData) msg.obj;
                        }

                    if (mAdListener != null) {
                        mAdListener.onClicked(new ClickData(adData));
                    }
                    break;

                case MSG_ONUPDATEVIEW:
                    onUpdateView();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Handed to AdManager and to SDK templates; it only stores data or posts messages, so all view
     * work happens on the handler's thread.
     */
    private AdCallback paAdListener = new AdCallback() {

        @Override
        public void onClicked(SDKData af) {

            if (af != null)
                Logger.log(PANativeBase.this.getClass().getName() + " onClicked,AdID:" + af.getPname());

            PANativeBase.this.sendMsg(MSG_ONCLICK, af);
        }

        @Override
        public void onFailed() {
            sendMsg(MSG_ONFAILED);
            isHide = true;

        }

        @Override
        public void onLoaded(List<AFData> datasList) {
            // The list is stored on the calling thread before the message is posted, so doOnLoaded
            // reads the newest list.
            PANativeBase.this.datasList = datasList;
            sendMsg(MSG_ONLOADED);
        }
    };

    /**
     * Allocates a fresh all-false array sized to the list; an empty or null list leaves the
     * previous array as it is.
     */
    final void checkInitShowFlags() {

        if (AdUtils.isEmpty(datasList)) {
            return;
        }

        showFlags = new boolean[datasList.size()];

    }

    private int getBgColor() {
        return bgColor;
    }

    private int getBodyColor() {
        return bodyColor;
    }

    /**
     * Returns null when the ad or its SDKData is missing, which makes putCacheView and
     * removeCacheView do nothing.
     */
    private String getCacheKey(AFData afData) {

        if (afData == null) {
            return null;
        }

        SDKData sdkData = afData.getSDKData();

        if (sdkData == null) {
            return null;
        }

        return sdkData.getCacheKey();
    }

    private int getCallToActionBgColor() {
        return callToActionBgColor;
    }

    private int getCallToActionTextColor() {
        return callToActionTextColor;
    }

    private int getTitleColor() {
        return titleColor;
    }

    /**
     * Calls release on each cached template of the given ads, testing NativeTemplate first. An
     * exception for one entry is logged and the loop goes on; entries stay in cacheViews.
     */
    private void releaseCache(List<AFData> adsBeans) {
        if (AdUtils.isEmpty(adsBeans)) {
            return;
        }

        for (int i = 0; i < adsBeans.size(); i++) {
            try {
                AFData afData = adsBeans.get(i);
                Object object = getCacheData(afData);
                if (object != null) {
                    if (object instanceof NativeTemplate) {
                        NativeTemplate nativeTemplate = (NativeTemplate) object;
                        nativeTemplate.release();
                    } else if (object instanceof SdkNativeTemplateView) {
                        SdkNativeTemplateView nativeTemplate = (SdkNativeTemplateView) object;
                        nativeTemplate.release();
                    } else if (object instanceof GoogleNativeTemplateView) {
                        GoogleNativeTemplateView nativeTemplate = (GoogleNativeTemplateView) object;
                        nativeTemplate.release();
                    } else if (object instanceof FacebookNativeTemplateView) {
                        FacebookNativeTemplateView nativeTemplate = (FacebookNativeTemplateView) object;
                        nativeTemplate.release();
                    }
                }
            } catch (Exception e) {
                Logger.log(e);
            }

        }


    }

    /**
     * Clears all flags in place so every ad can be logged again; with no array yet, it allocates
     * one instead.
     */
    final void resetShowFlags() {
        try {
            if (showFlags == null) {
                checkInitShowFlags();
                return;
            }

            for (int i = 0; i < showFlags.length; i++) {
                showFlags[i] = false;
            }

        } catch (Exception e) {
            Logger.log(e);
        }

    }

    /**
     * Writes a "show" row for the ad and, when needCount is true, also raises the count kept by
     * package name and slot id.
     */
    private void saveShowLog(SDKData sdkData, boolean needCount) {
        try {
            Logger.log("Save Show Log,adId:" + sdkData.getPname());
            AdLogTable.insertLog(getContext(), sdkData, "show");
            if (needCount)
                AfLogTable.incrementCount(mContext, sdkData.getPname(), sdkData.getSlotId());
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    final void sendMsg(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }

    }

    final void sendMsg(int what, Object obj) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = what;
            message.obj = obj;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Logs a show for index id at most once. It stops while hidden, before flags exist, or when id
     * is out of range or already flagged. The flag is set before the data checks, so an ad that
     * then fails them is still marked. When afData is null, the ad is read from datasList.
     * Example: with 3 flags and id 1 unset, the flag becomes true, and an ad of data type 0 is
     * logged without a count.
     */
    public void checkSaveShowLog(AFData afData, int id) {

        if (isHide) {
            return;
        }

        if (showFlags == null) {
            return;
        }

        try {
            if (id >= showFlags.length) {
                return;
            }
            if (showFlags[id]) {
                return;
            }
            showFlags[id] = true;

            AFData data;

            if (afData == null) {
                data = datasList.get(id);
            } else {
                data = afData;
            }
            if (data == null) {
                return;
            }

            SDKData sdkData = data.getSDKData();
            // Non-zero data types are logged and counted only on their first show after loading;
            // the newLoaded mark is cleared, so later shows of the same object add nothing.
            if (sdkData.getDataType() != 0) {
                if (!data.isNewLoaded()) {
                    return;
                }

                data.setNewLoaded(false);

                saveShowLog(sdkData, true);
            } else {
                saveShowLog(sdkData, false);
            }
        } catch (Exception e) {
            Logger.log(e);
        }

    }

    public abstract void doOnAdHide();

    public abstract void doOnAdShow();

    public abstract void doOnLoaded();

    public String getAppId() {
        return mAppId;
    }

    public Context getBaseContext() {
        return mContext;
    }

    /**
     * Looks up by the same key putCacheView uses; returns null when the ad, its SDKData or the
     * entry is missing.
     */
    public Object getCacheData(AFData afData) {

        try {
            if (afData == null) {
                return null;
            }

            SDKData sdkData = afData.getSDKData();
            if (sdkData != null)
                return cacheViews.get(sdkData.getCacheKey());

        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    public AdCallback getPaAdListener() {
        return paAdListener;
    }

    /**
     * Keeps isHide in step with the tracker before the subclass hook runs, so hooks see the new
     * state.
     */
    private AdShowListener adShowListener = new AdShowListener() {
        @Override
        public void onAdShow() {
            isHide = false;
            doOnAdShow();
        }

        @Override
        public void onAdHide() {
            isHide = true;
            doOnAdHide();
        }
    };

    public String getSlotId() {
        return mSlotId;
    }

    public abstract void loadAd();

    /**
     * Called from the handler for MSG_ONUPDATEVIEW; does nothing unless a subclass overrides it.
     */
    public void onUpdateView() {

    }

    /**
     * A later put with the same key replaces the earlier object.
     */
    public void putCacheView(AFData afData, Object object) {
        String key = getCacheKey(afData);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            cacheViews.put(key, object);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void release() {

        try {
            // Set first so hooks and redraws that run during or after release return early.
            isRelease = true;

            if (mHandler != null) {
                // Drops queued load, click and rotation messages so none reach a released view.
                mHandler.removeCallbacksAndMessages(null);
            }

            if (this.visibilityTracker != null) {
                ViewVisibilityTracker tracker = this.visibilityTracker;
                // Detach the pre-draw listener from the tracked view tree
                try {
                    tracker.isTracking = false;
                    boolean detached = false;
                    // The stored observer is tried first; removing a listener from a
                    // ViewTreeObserver that is no longer alive throws, hence the isAlive checks.
                    if (tracker.observerRef != null) {
                        ViewTreeObserver observer = tracker.observerRef.get();
                        if (observer != null) {
                            if (observer.isAlive()) {
                                observer.removeOnPreDrawListener(tracker.preDrawListener);
                                detached = true;
                            }
                            tracker.observerRef.clear();
                        }
                    }
                    // When the stored observer was missing or dead, the target view's current
                    // observer is used instead; the tracker's listener and view are then cleared.
                    if (!detached) {
                        if (tracker.targetView != null) {
                            ViewTreeObserver viewTreeObserver = tracker.targetView.getViewTreeObserver();
                            if (viewTreeObserver.isAlive()) {
                                viewTreeObserver.removeOnPreDrawListener(tracker.preDrawListener);
                            }
                            tracker.observerRef = new WeakReference<>(viewTreeObserver);
                        }
                        tracker.preDrawListener = null;
                        tracker.targetView = null;
                    }
                } catch (Exception e) {
                    Logger.log(e);
                }
                this.visibilityTracker = null;
            }

            // Cached templates are released while datasList still holds the ads whose keys find
            // them.
            releaseCache(datasList);

            // With the handler null, sendMsg, sendUpdateViewMsg and removeUpdateMsg become no-ops,
            // and getPaAdListener returns null from here on.
            mHandler = null;
            paAdListener = null;

            mContext = null;
            mSlotId = null;
            mAppId = null;
        } catch (Exception e) {
            Logger.log(e);
        }

    }

    /**
     * Empties the whole former parent, not just the child; an AdapterView parent is left alone
     * because its removeAllViews throws.
     */
    public void removeAdViews(View child) {
        try {
            View father = (View) child.getParent();
            if (father != null && !(father instanceof AdapterView)) {
                ((ViewGroup) father).removeAllViews();
            }
        } catch (Exception e) {
            Logger.log(e);

        }
    }

    public void removeCacheView(AFData afData) {
        String key = getCacheKey(afData);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            cacheViews.remove(key);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void removeUpdateMsg() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_ONUPDATEVIEW);
        }

    }

    /**
     * delay is in milliseconds; each call queues a separate message.
     */
    public void sendUpdateViewMsg(int delay) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_ONUPDATEVIEW, delay);
        }

    }

    /**
     * Set Native Ads listener
     */
    public void setAdListener(AdEventListener adListener) {
        this.mAdListener = adListener;
    }

    /**
     * Set custom default ad keys
     */
    public void setAdsDefaultKeys(String keys) {
        // Keys are stored under this frame's ad form, which is 1000 for PANativeAd.
        AdKeysStore.setKeys(mContext, mAdForm, keys);
    }

    /**
     * Set Native background Color
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * Set Native Desc Color
     */
    public void setBodyColor(int bodyColor) {
        this.bodyColor = bodyColor;
    }

    /**
     * Set Native callToAction Bg Color
     */
    public void setCallToActionBgColor(int callToActionBgColor) {
        this.callToActionBgColor = callToActionBgColor;
    }

    /**
     * Set Native CallToAction Text Color
     */

    public void setCallToActionTextColor(int callToActionTextColor) {
        this.callToActionTextColor = callToActionTextColor;
    }

    /**
     * Copies each color that is not -1 onto the template; PANativeAd calls this before createView.
     */
    protected void setColors(NativeColorSetter nativeColorSetter) {

        if (nativeColorSetter == null) {
            return;
        }

        try {
            if (getTitleColor() != -1) {
                nativeColorSetter.setTitleColor(getTitleColor());
            }
            if (getBodyColor() != -1) {
                nativeColorSetter.setBodyColor(getBodyColor());
            }
            if (getCallToActionTextColor() != -1) {
                nativeColorSetter.setCallToActionTextColor(getCallToActionTextColor());
            }
            if (getCallToActionBgColor() != -1) {
                nativeColorSetter.setCallToActionBgColor(getCallToActionBgColor());
            }

            if (getBgColor() != -1) {
                nativeColorSetter.setBgColor(getBgColor());
            }
        } catch (Exception e) {
            Logger.log(e);
        }

    }

    /**
     * Set Native Title Color
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
