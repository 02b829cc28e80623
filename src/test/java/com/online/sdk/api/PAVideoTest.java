/*
 * Checks that PAVideo is not loaded before loadAd, is loaded once onLoaded fires, and is no longer
 * loaded after show. It runs first with the fb source and then with the am source.
 */
package com.online.sdk.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.online.sdk.SdkTestSupport;
import com.online.sdk.bean.ClickData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PAVideoTest extends SdkTestSupport {

    private boolean loaded;

    @Test
    public void loadAdThenShowPlaysTheLoadedFacebookOrAdmobVideo() throws Exception {
        JSONObject json = PANativeAdTest.slot(1);
        play("v_fb", json);
        // Mutates the same JSON, so the second slot is served without the fb entry.
        json.getJSONArray("sads").remove(2); // without the fb source, the am one is loaded
        play("v_am", json);
    }

    private void play(String slot, JSONObject json) throws Exception {
        // Reset because play runs twice in one test.
        loaded = false;
        SdkTestSupport.serve(slot, json.toString());
        PAVideo video = new PAVideo(RuntimeEnvironment.getApplication(), slot, "app1");
        video.setAdListener(new AdEventListener() {
            public void onLoaded(String s) { loaded = true; }
            public void onFailed(String s) { }
            public void onClicked(ClickData c) { }
        });
        assertFalse(video.isLoaded());
        video.loadAd();
        SdkTestSupport.idleUntil(() -> loaded);
        assertTrue(video.isLoaded());

        // show uses up the ad, so isLoaded turns false.
        video.show(); // the stand-in plays impression, completion and close, and is then used up
        assertFalse(video.isLoaded());
    }
}
