// Stand-in for Google Mobile Ads' UnifiedNativeAdView: a frame around a native ad's views that reports its clicks to the ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private UnifiedNativeAd nativeAd;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        this.nativeAd = ad;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UnifiedNativeAd ad = nativeAd;
                if (ad != null) {
                    ad.reportClick();
                }
            }
        });
    }

    public void destroy() {
        nativeAd = null;
        setOnClickListener(null);
        setClickable(false);
    }
}
