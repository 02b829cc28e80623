/*
 * Exercises AdManager.preload against slot answers built from the shared sample. slot() edits the
 * sample's load count and source list, preload() serves that JSON and blocks until a callback
 * runs, and loadedAd() unwraps the single loaded SDK object. The tests check which network object
 * each ad form (1000 to 1003) yields, falling through sources whose key has an empty id, and
 * topping up from the slot's own ads. They also cover reuse of cached ads, and
 * PANativeAd.preloadAd refreshing the cache that the next loadAd shows.
 */
package com.online.sdk.balinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.online.sdk.SdkTestSupport;
import com.online.sdk.api.PANativeAd;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends SdkTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The sample with load_ad_num set and, if keys are given, sads of those keys with ecpm 3, 2, 1... */
    private static JSONObject slot(int num, String... keys) throws Exception {
        // Each call parses the sample afresh, so edits made here never leak into another test's
        // JSON.
        JSONObject o = new JSONObject(SdkTestSupport.sample());
        o.getJSONObject("sconfig").put("load_ad_num", num);
        if (keys.length > 0) {
            JSONArray sads = new JSONArray();
            for (int i = 0; i < keys.length; i++) {
                // Every source is a copy of the sample's first source, round-tripped through
                // toString so the copies are independent. The union differs per index and ecpm
                // falls from 3, so three keys get 3, 2 and 1, and a fourth key would get 0.
                sads.put(new JSONObject(o.getJSONArray("sads").getJSONObject(0).toString())
                        .put("key", keys[i]).put("union", "u" + i).put("ecpm", String.valueOf(3 - i)));
            }
            o.put("sads", sads);
        }
        return o;
    }

    /** AdManager.preload of the slot; the loaded list, or null after onFailed. */
    private List<AFData> preload(String slot, JSONObject json, int adForm) throws Exception {
        SdkTestSupport.serve(slot, json.toString());
        // A one-element array lets the anonymous callback store its result. onFailed stores a
        // string, so any non-null value means a callback ran, and the instanceof check below tells
        // the two outcomes apart.
        Object[] result = new Object[1];
        AdManager.getInstance(ctx).preload(slot, "app1", new AdCallback() {
            public void onLoaded(List<AFData> list) { result[0] = list; }
            public void onFailed() { result[0] = "failed"; }
            public void onClicked(SDKData data) { }
        }, adForm);
        SdkTestSupport.idleUntil(() -> result[0] != null);
        return result[0] instanceof List ? (List<AFData>) result[0] : null;
    }

    private Object loadedAd(String slot, JSONObject json, int adForm) throws Exception {
        List<AFData> list = preload(slot, json, adForm);
        // With load_ad_num 1, exactly one ad is expected.
        assertEquals(1, list.size());
        return list.get(0).getSdkAd();
    }

    @Test
    public void preloadGivesTheLoadedBannerOrInterstitial() throws Exception {
        assertTrue(loadedAd("b_slot", slot(1), 1001) instanceof com.facebook.ads.AdView);
        assertTrue(loadedAd("i_slot", slot(1), 1002) instanceof com.facebook.ads.InterstitialAd);
    }

    @Test
    public void aSourceWithAnEmptyIdFailsAndTheNextSourceIsTried() throws Exception {
        // The first two keys end in an empty id, so each load fails and preload moves on until
        // am_unit loads. The four checks show which AdMob object each of the forms 1000 to 1003
        // gets.
        JSONObject json = slot(1, "fb_", "am_", "am_unit");
        assertTrue(loadedAd("e_native", json, 1000) instanceof com.google.android.gms.ads.formats.UnifiedNativeAd);
        assertTrue(loadedAd("e_banner", json, 1001) instanceof com.google.android.gms.ads.AdView);
        assertTrue(loadedAd("e_inter", json, 1002) instanceof com.google.android.gms.ads.InterstitialAd);
        assertTrue(loadedAd("e_video", json, 1003) instanceof com.google.android.gms.ads.reward.RewardedVideoAd);
    }

    @Test
    public void theFinishStepTopsUpFromTheSlotsOwnAdsForNativeOnly() throws Exception {
        // fb_ fails and house is tried next: the native form is filled from the sample's own ads
        // (title Example Game), while the interstitial and video forms end in onFailed. Once the
        // ads array is removed, the native form fails too.
        JSONObject json = slot(1, "fb_", "house");
        SDKData own = (SDKData) loadedAd("t_native", json, 1000);
        assertEquals("Example Game", own.getTitle());
        assertNull(preload("t_inter", json, 1002));
        assertNull(preload("t_video", json, 1003));

        json.remove("ads");
        assertNull(preload("t_no_ad", json, 1000));
    }

    @Test
    public void cachedAdsAreToppedUpWithOnlyTheMissingCount() throws Exception {
        JSONObject json = slot(2);
        json.getJSONArray("sads").getJSONObject(0).put("cache_time", 0); // the am source's ad is never reused
        // load_ad_num is 2. The second preload keeps the first list's cached ad at index 0 and
        // loads only one new AdMob native ad, for the source whose cache_time is 0.
        List<AFData> first = preload("c_slot", json, 1000);
        List<AFData> second = preload("c_slot", json, 1000);
        assertEquals(2, second.size());
        assertSame(first.get(0), second.get(0));
        assertNotSame(first.get(1), second.get(1));
        assertTrue(second.get(1).getSdkAd() instanceof com.google.android.gms.ads.formats.UnifiedNativeAd);
    }

    @Test
    public void afterPreloadAdTheNextLoadAdShowsTheCachedAds() throws Exception {
        SdkTestSupport.serve("pre_slot", slot(1, "fb_demo_fb_native").toString());
        PANativeAd ad = new PANativeAd(ctx, "pre_slot", "app1");
        ad.loadAd();
        SdkTestSupport.idleUntil(() -> ad.datasList != null);
        AFData first = ad.datasList.get(0);

        AdManager manager = AdManager.getInstance(ctx);
        ad.preloadAd();
        // The cache key is the slot id, an underscore and the source key. Waiting until the entry
        // is no longer the ad the first loadAd showed proves that preloadAd stored a new one.
        SdkTestSupport.idleUntil(() -> manager.cache.get("pre_slot_fb_demo_fb_native") != first);
        AFData preloaded = manager.cache.get("pre_slot_fb_demo_fb_native");

        ad.loadAd();
        SdkTestSupport.idleUntil(() -> ad.datasList.get(0) != first);
        // The second loadAd shows the preloaded entry itself rather than loading another.
        assertSame(preloaded, ad.datasList.get(0));
    }
}
