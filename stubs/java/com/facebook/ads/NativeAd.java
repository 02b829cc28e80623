// Stand-in for Facebook Audience Network's NativeAd: texts made from its placement id, loaded on the main looper; a registered view's clicks reach its listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAd implements Ad {

    private final String placementId;
    private AdListener adListener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        StandInLoad.post(this, placementId, () -> adListener, null);
    }

    /**
     * These texts are built from the placement id and exist even before a load, whereas the real
     * SDK returns the loaded ad's own texts.
     */
    public String getAdHeadline() {
        return "Headline " + placementId;
    }

    public String getAdBodyText() {
        return "Body " + placementId;
    }

    public String getAdCallToAction() {
        return "Open " + placementId;
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView.setClickable(false);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        adListener = null;
    }
}
