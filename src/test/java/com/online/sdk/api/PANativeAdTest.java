/*
 * Tests PANativeAd against the local ad server. Loading shows the highest-eCPM source, and two
 * loaded ads swap every ten seconds until release. A show is logged once per fresh load, and
 * default keys are used when no JSON was served for the slot. A source past its count is skipped.
 * Each test serves JSON under its own slot name and waits until the listener's onLoaded count
 * rises.
 */
package com.online.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.online.sdk.SdkTestSupport;
import com.online.sdk.balinter.LogDbHelper;
import com.online.sdk.bean.ClickData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PANativeAdTest extends SdkTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Counts onLoaded calls over the whole test; loadAgain waits for it to pass the value it had
     * before that call.
     */
    private int loaded;

    /** The sample with sconfig.load_ad_num set; sads[2] is fb (ecpm 3), sads[0] am (2), sads[1] house (1). */
    static JSONObject slot(int num) throws Exception {
        // Sets how many ads the slot loads: 1 leaves one entry in datasList.
        JSONObject o = new JSONObject(SdkTestSupport.sample());
        o.getJSONObject("sconfig").put("load_ad_num", num);
        return o;
    }

    /** The TextView in the tree showing this text, or null. */
    static TextView find(View v, String text) {
        // Depth-first, so the first match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private PANativeAd load(String slot, JSONObject json, boolean onScreen) throws Exception {
        SdkTestSupport.serve(slot, json.toString());
        PANativeAd ad = new PANativeAd(ctx, slot, "app1");
        // Attaching the ad as an activity's content view lets the pre-draw visibility checks see
        // it on screen.
        if (onScreen) {
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(ad);
        }
        loadAgain(ad);
        return ad;
    }

    private void loadAgain(PANativeAd ad) throws Exception {
        int before = loaded;
        // Each call installs a new listener that replaces the last one. before is read first, so
        // the wait needs a new onLoaded.
        ad.setAdListener(new AdEventListener() {
            public void onLoaded(String s) { loaded++; }
            public void onFailed(String s) { }
            public void onClicked(ClickData c) { }
        });
        ad.loadAd();
        SdkTestSupport.idleUntil(() -> loaded > before);
    }

    /** "show rows, af_count" of the source. */
    private String shows(String pname) {
        // pname is bound twice, first for the af_count subquery. "1, 1" means one show row and a
        // count of one. With no af row the second column is null, giving "1, null".
        try (Cursor c = LogDbHelper.getDatabase(ctx).rawQuery(
                "select count(*), (select af_count from log_tb_af where af_key=?) from log_tb_ac where l_act='show' and l_pkg=?",
                new String[] {pname, pname})) {
            c.moveToFirst();
            return c.getString(0) + ", " + c.getString(1);
        }
    }

    @Test
    public void loadAdShowsTheHighestEcpmSourceInItsTemplate() throws Exception {
        PANativeAd ad = load("n_one", slot(1), false);
        assertEquals(1, ad.datasList.size());
        assertNotNull(find(ad, "Headline demo_fb_native"));
    }

    @Test
    public void twoAdsRotateEveryTenSecondsUntilRelease() throws Exception {
        PANativeAd ad = load("n_two", slot(2), true);
        assertNotNull(find(ad, "Headline demo_fb_native"));
        // Advances the main looper's clock by 10 s, which runs the rotation's delayed step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(find(ad, "Headline demo_fb_native"));
        assertNotNull(find(ad, "Headline demo_am_native"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(find(ad, "Headline demo_fb_native"));

        // After release, 30 s more of looper time must bring no rotation back: the views are
        // removed and curId is 0.
        ad.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, ad.getChildCount());
        assertEquals(0, ad.curId);
    }

    @Test
    public void aShowIsLoggedAndCountedOncePerFreshLoad() throws Exception {
        PANativeAd ad = load("n_show", slot(1), true);
        assertEquals("1, 1", shows("fb_demo_fb_native"));

        // The cached ad is served again and is not a fresh load, so neither the show rows nor
        // af_count grow.
        loadAgain(ad); // the cached ad again: not a fresh load
        assertNotNull(find(ad, "Headline demo_fb_native"));
        assertEquals("1, 1", shows("fb_demo_fb_native"));
    }

    @Test
    public void theDefaultKeysAreLoadedWhenTheServerSendsNoSources() throws Exception {
        // No JSON was written for this slot, so the default key is what gets loaded.
        PANativeAd ad = new PANativeAd(ctx, "n_no_file", "app1");
        ad.setAdsDefaultKeys("fb_default_native");
        loadAgain(ad);
        assertNotNull(find(ad, "Headline default_native"));
    }

    @Test
    public void aSourceOverItsDisplayLimitIsSkipped() throws Exception {
        JSONObject json = slot(1);
        // sads[2] is the fb source. A count of 1 allows it one display, so the second load shows
        // the am source, next by eCPM.
        json.getJSONArray("sads").getJSONObject(2).put("count", 1);
        PANativeAd ad = load("n_limit", json, true);
        assertNotNull(find(ad, "Headline demo_fb_native"));

        loadAgain(ad);
        assertNull(find(ad, "Headline demo_fb_native"));
        assertNotNull(find(ad, "Headline demo_am_native"));
    }
}
