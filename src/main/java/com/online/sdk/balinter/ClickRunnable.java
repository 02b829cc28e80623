// Requests a clicked ad's track URL, records whether it got through, then opens the ad's store page.
package com.online.sdk.balinter;

import android.content.Intent;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

final class ClickRunnable implements Runnable {

    private static final int MAX_REDIRECTS = 5;

    final ClickProcessor processor;
    final String pname;

    ClickRunnable(ClickProcessor processor, String pname) {
        this.processor = processor;
        this.pname = pname;
    }

    @Override
    public void run() {
        boolean reachedOk = false;
        try {
            reachedOk = requestTrackUrl(processor.data.getTrackUrl());
        } catch (Exception e) {
            Logger.log(e);
        }
        ClickRecorder.getInstance(processor.context).markTracked(pname, reachedOk);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pname));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            processor.context.startActivity(intent);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Follows redirects by hand, at most MAX_REDIRECTS of them. True when the chain ends in a 2xx
     * response or at a Location that is not http/https (such as a market:// link); false for any
     * other status, too many redirects or a redirect without a Location.
     */
    private boolean requestTrackUrl(String url) throws Exception {
        for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    return true;
                }
                if (code < 300 || code >= 400) {
                    return false;
                }
                String location = connection.getHeaderField("Location");
                if (location == null) {
                    return false;
                }
                String scheme = Uri.parse(location).getScheme();
                if (scheme == null) {
                    // A relative Location is resolved against the current URL.
                    url = new URL(new URL(url), location).toString();
                } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    url = location;
                } else {
                    return true;
                }
            } finally {
                connection.disconnect();
            }
        }
        return false;
    }
}
