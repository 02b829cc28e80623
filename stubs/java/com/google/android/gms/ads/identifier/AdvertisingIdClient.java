// Stand-in for Google Play services' AdvertisingIdClient: Play services can't be had here, so it reports them unavailable
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services not available");
    }

    public static class Info {

        public String getId() {
            return null;
        }
    }
}
