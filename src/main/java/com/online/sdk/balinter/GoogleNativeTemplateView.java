// Template view of an AdMob native ad, wrapped in a UnifiedNativeAdView so that its clicks reach the ad's listener.
package com.online.sdk.balinter;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Subclasses build view in createView through buildLayout and set it back to null in release; this
 * subclass adds an AdMob wrapper around the layout.
 */
public class GoogleNativeTemplateView extends NativeTemplate {

    private UnifiedNativeAdView adView;

    public GoogleNativeTemplateView(Context context) {
        super(context);
    }

    /**
     * The built layout goes inside a new UnifiedNativeAdView, and setNativeAd binds the ad to that
     * wrapper. view points at the wrapper, so callers must add the wrapper, not the inner layout,
     * to their hierarchy. No icon is passed, so the layout has none.
     */
    public View createView(UnifiedNativeAd nativeAd, int templateType) {
        adView = new UnifiedNativeAdView(context);
        adView.addView(buildLayout(nativeAd.getHeadline(), nativeAd.getBody(), nativeAd.getCallToAction(), null, templateType));
        adView.setNativeAd(nativeAd);
        view = adView;
        return view;
    }

    @Override
    public void release() {
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        // Cleared even when destroy throws, so view reads null after release in every case.
        view = null;
    }
}
