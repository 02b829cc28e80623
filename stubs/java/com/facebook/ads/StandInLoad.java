// Part of the Facebook Audience Network stand-in: the load result that every stand-in ad reports.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Supplier;

final class StandInLoad {

    /**
     * On the main looper, tells the listener of that moment onAdLoaded, or onError when the
     * placement id is empty; beforeLoaded (may be null) runs just before onAdLoaded.
     */
    static void post(final Ad ad, final String placementId, final Supplier<? extends AdListener> listener, final Runnable beforeLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener current = listener.get();
                if (current == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    current.onError(ad, new AdError(1001, "Empty placement id"));
                } else {
                    if (beforeLoaded != null) {
                        beforeLoaded.run();
                    }
                    current.onAdLoaded(ad);
                }
            }
        });
    }
}
