// Template view of a Facebook native ad, registered with the ad so that its clicks reach the ad's listener.
package com.online.sdk.balinter;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;

public class FacebookNativeTemplateView extends NativeTemplate {

    private NativeAd nativeAd;

    public FacebookNativeTemplateView(Context context) {
        super(context);
    }

    public View createView(NativeAd nativeAd, int templateType) {
        this.nativeAd = nativeAd;
        view = buildLayout(nativeAd.getAdHeadline(), nativeAd.getAdBodyText(), nativeAd.getAdCallToAction(), null, templateType);
        nativeAd.registerViewForInteraction(view);
        return view;
    }

    @Override
    public void release() {
        try {
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd = null;
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        view = null;
    }
}
