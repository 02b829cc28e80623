// Part of the Google Mobile Ads stand-in: the load result that the stand-in AdView and InterstitialAd report.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Supplier;

final class StandInLoad {

    /**
     * On the main looper, tells the listener of that moment onAdLoaded, or onAdFailedToLoad(1),
     * an invalid request, when the unit id is empty.
     */
    static void post(final String adUnitId, final Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener.get();
                if (current == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    current.onAdFailedToLoad(1);
                } else {
                    current.onAdLoaded();
                }
            }
        });
    }
}
