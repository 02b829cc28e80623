// Base of the ads shown without a view (PAVideo): loads through an AdCallback and tells the app's AdEventListener on the main thread.
package com.online.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.online.sdk.balinter.AdCallback;
import com.online.sdk.bean.AFData;
import com.online.sdk.bean.ClickData;
import com.online.sdk.gp.SDKData;

import java.util.List;

/**
 * Subclasses start a load in loadAd with the callback from getPaAdListener, and receive the
 * results in doLoaded just before the app's listener hears onLoaded.
 */
public abstract class PAAdBase {

    /**
     * Private codes that carry each AdCallback event across to mHandler; they only need to differ
     * from each other.
     */
    private static final int MSG_ONLOADED = 100;
    private static final int MSG_ONFAILED = 110;
    private static final int MSG_ONCLICK = 120;

    private Context mContext;
    private String mSlotId;
    private String mAppId;
    /**
     * Null until setAdListener is called; every handler case checks it, so events that arrive with
     * no listener set are dropped, though doLoaded still runs.
     */
    private AdEventListener mAdListener;

    /**
     * adForm is not kept: each subclass passes its own form in its load calls.
     */
    public PAAdBase(Context context, String slotId, String appId, int adForm) {
        this.mContext = context;
        this.mSlotId = slotId;
        this.mAppId = appId;
    }

    /**
     * Bound to the main looper, so doLoaded and the listener run on the UI thread whatever thread
     * the AdCallback fires on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main thread, so it reads mAdListener at the moment each message is handled,
        // not when it was posted.
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ONLOADED:
                    // msg.obj is the list the AdCallback was given, cast unchecked.
                    doLoaded((List<AFData>) msg.obj);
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
                    // Stays null when msg.obj is null or another type, and a ClickData is still
                    // built from it.
                    SDKData adData = null;
                    if (msg.obj instanceof SDKData) {
                        adData = (SDKData) msg.obj;
                    }
                    if (mAdListener != null) {
                        mAdListener.onClicked(new ClickData(adData));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AdCallback paAdListener = new AdCallback() {

        @Override
        public void onLoaded(List<AFData> datasList) {
            sendMsg(MSG_ONLOADED, datasList);
        }

        @Override
        public void onFailed() {
            sendMsg(MSG_ONFAILED, null);
        }

        @Override
        public void onClicked(SDKData data) {
            sendMsg(MSG_ONCLICK, data);
        }
    };

    /**
     * Messages go onto the main looper's queue in the order the callback posts them, so a load
     * result is handled before a later click.
     */
    private void sendMsg(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    public abstract void loadAd();

    public abstract void doLoaded(List<AFData> results);

    public Context getBaseContext() {
        return mContext;
    }

    public String getSlotId() {
        return mSlotId;
    }

    public String getAppId() {
        return mAppId;
    }

    public AdCallback getPaAdListener() {
        return paAdListener;
    }

    /**
     * Can be set or replaced at any time; only messages handled afterwards reach the new listener.
     */
    public void setAdListener(AdEventListener adListener) {
        this.mAdListener = adListener;
    }
}
