/*
 * Lays out a page of native ads as a vertical stack: one load through AdManager returns a list,
 * and each non-null entry becomes its own PANativeAd child fixed to that single ad. A child gets
 * the template set for its position, the colors set here and the same AdEventListener, and shows
 * its ad at once through doOnLoaded. Load, failure and click callbacks are posted to a main-thread
 * handler, which rebuilds the stack on load before telling the listener. release releases every
 * child and drops the list.
 */
package com.online.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.online.sdk.balinter.AdCallback;
import com.online.sdk.balinter.AdKeysStore;
import com.online.sdk.balinter.AdLogTable;
import com.online.sdk.balinter.AdManager;
import com.online.sdk.balinter.AdUtils;
import com.online.sdk.balinter.Logger;
import com.online.sdk.bean.AFData;
import com.online.sdk.bean.ClickData;
import com.online.sdk.gp.SDKData;

import java.util.List;

/**
 * Native List Ad
 *
 */
public class PANativePageAd extends LinearLayout {

    /**
     * Applied as each child's bottom margin, converted to pixels when the stack is built, so
     * setInterMargin takes effect on the next load.
     */
    private float interMargin = 5; //View间距,DP
    /**
     * Indexed by list position; positions past its length, or a null array, get template -1.
     */
    private int[] mTemplates;//模板数组

    /**
     * Codes for this class's own handler, kept apart from those of PANativeBase.
     */
    private static final int MSG_ONLOADED = 1000;
    private static final int MSG_ONFAILED = 1010;
    private static final int MSG_ONCLICK = 1020;

    Context mContext;
    String mSlotId;
    private String mAppId;
    AdEventListener mAdEventListener;
    List<AFData> mDatasList;

    protected int titleColor = -1;
    protected int bodyColor = -1;
    protected int bgColor = -1;
    protected int callToActionTextColor = -1;
    protected int callToActionBgColor = -1;

    /**
     * Fills its parent and stacks one PANativeAd per loaded ad.
     */
    public PANativePageAd(Context context, String slotId, String appId) {
        super(context);
        this.mContext = context;
        this.mSlotId = slotId;
        this.mAppId = appId;

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
    }


    /**
     * Rebuilds all children from mDatasList; an empty or null list leaves the current children in
     * place. Null entries are skipped but keep their position, so template i always goes with list
     * entry i.
     */
    final void createPageView() {

        try {

            if (AdUtils.isEmpty(mDatasList)) {
                return;
            }

            removeAllViews();

            for (int i = 0; i < mDatasList.size(); i++) {
                AFData data = mDatasList.get(i);
                if (data == null) {
                    continue;
                }

                int type = getTemplate(i);


                PANativeAd nativeView = new PANativeAd(mContext, mSlotId, mAppId, type, data);
                // Colors and the listener are set before doOnLoaded, because the child builds its
                // template view, using the colors set at that moment, inside that call.
                setColors(nativeView);
                // Clicks on SDK-backed templates are reported through the child's own callback,
                // which forwards them to this same listener.
                nativeView.setAdListener(mAdEventListener);
                nativeView.doOnLoaded();

                // Full width and the height of its content. interMargin is converted from dp to
                // pixels and used as the bottom margin.
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, AdUtils.dipToPx(mContext, interMargin));

                nativeView.setLayoutParams(params);

                addView(nativeView);
            }

        } catch (Exception e) {
            Logger.log(e);
        }

    }

    private int getBgColor() {
        return bgColor;
    }

    private int getBodyColor() {
        return bodyColor;
    }

    private int getCallToActionBgColor() {
        return callToActionBgColor;
    }

    private int getCallToActionTextColor() {
        return callToActionTextColor;
    }

    /**
     * Returns -1 when no templates were set or index is outside the array; for templates {100,
     * 120}, index 1 gives 120 and index 2 gives -1.
     */
    private int getTemplate(int index) {
        if (mTemplates == null) {
            return -1;
        }

        if (index < 0 || index >= mTemplates.length) {
            return -1;
        }
        return mTemplates[index];
    }

    private int getTitleColor() {
        return titleColor;
    }

    /**
     * On the main looper so createPageView touches views on the UI thread, whatever thread the
     * callback came from.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ONLOADED:
                    // Children are built before the listener hears onLoaded.
                    createPageView();
                    if (mAdEventListener != null) {
                        mAdEventListener.onLoaded(mSlotId);
                    }

                    break;

                case MSG_ONFAILED:
                    if (mAdEventListener != null) {
                        mAdEventListener.onFailed(mSlotId);
                    }
                    break;

                case MSG_ONCLICK:
                    SDKData adData = null;

                    if (msg.obj != null)
                        if (msg.obj instanceof SDKData) {
                            adData = (SDKData) msg.obj;
                        }

                    if (mAdEventListener != null) {
                        mAdEventListener.onClicked(new ClickData(adData));
                    }
                    break;
            }

        }
    };

    /**
     * Passed to AdManager by loadAd and preloadAd; onLoaded stores the list on the calling thread
     * before posting, so the handler reads it.
     */
    private AdCallback mAdListener = new AdCallback() {

        @Override
        public void onClicked(SDKData af) {

            if (af != null)
                Logger.log(PANativePageAd.this.getClass().getName() + " onClicked,AdID:" + af.getPname());

            sendMsg(MSG_ONCLICK, af);
            //所有点击广告入库
            AdLogTable.insertLog(mContext, af, "click");
        }

        @Override
        public void onFailed() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_ONFAILED);
            }

        }

        @Override
        public void onLoaded(List<AFData> datasList) {
            PANativePageAd.this.mDatasList = datasList;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(MSG_ONLOADED);
            }

        }
    };

    final void sendMsg(int what, Object obj) {
        if (mHandler != null) {
            Message message = new Message();
            message.what = what;
            message.obj = obj;
            mHandler.sendMessage(message);
        }

    }

    /**
     * Copies only colors other than -1, leaving the child's defaults for the rest.
     */
    private void setColors(PANativeAd nativeView) {
        if (nativeView == null) {
            return;
        }

        try {
            if (getTitleColor() != -1) {
                nativeView.setTitleColor(getTitleColor());
            }
            if (getBodyColor() != -1) {
                nativeView.setBodyColor(getBodyColor());
            }
            if (getCallToActionTextColor() != -1) {
                nativeView.setCallToActionTextColor(getCallToActionTextColor());
            }
            if (getCallToActionBgColor() != -1) {
                nativeView.setCallToActionBgColor(getCallToActionBgColor());
            }

            if (getBgColor() != -1) {
                nativeView.setBgColor(getBgColor());
            }
        } catch (Exception e) {
            Logger.log(e);
        }


    }

    public void loadAd() {

        // Uses the same ad form 1000 that setAdsDefaultKeys uses.
        AdManager.getInstance(mContext).preload(mSlotId, mAppId, mAdListener, 1000);
    }

    public void preloadAd() {

        AdManager.getInstance(mContext).loadAds(1000, mSlotId, mAdListener);
    }


    /**
     * Each PANativeAd child is released before the views are removed, which stops its handler and
     * tracker. The list is then cleared and dropped, so a later createPageView without a new load
     * does nothing.
     */
    public void release() {

        try {

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof PANativeAd) {
                    PANativeAd nativeAd = (PANativeAd) view;
                    nativeAd.release();
                }
            }

            removeAllViews();

            if (mDatasList != null) {
                mDatasList.clear();
                mDatasList = null;
            }
        } catch (Exception e) {
            Logger.log(e);
        }

    }

    /**
     * Set Callback
     */
    public void setAdListener(AdEventListener mAdEventListener) {
        this.mAdEventListener = mAdEventListener;
    }

    /**
     * Set custom default ad keys
     */
    public void setAdsDefaultKeys(String keys) {
        AdKeysStore.setKeys(mContext, 1000, keys);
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
     * Set the inter margin of views
     */
    public void setInterMargin(float interMargin) {
        this.interMargin = interMargin;
    }

    /**
     * Set Native view templates, one per ad position,
     * using the PANativeAd.TEMPLATE_TYPE_* values
     */
    public void setTemplates(int[] templates) {
        // Stored by reference, so later changes to the array affect the next createPageView.
        this.mTemplates = templates;
    }

    /**
     * Set Native Title Color
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

}
