/*
 * Tests fetching a slot's config through AdManager.preload. The callback counts onLoaded and
 * onFailed alike, and preload() waits for that count to rise, then returns the fetch time stored
 * under the slot id plus time_get_ad_data. The tests show when a new fetch happens and what an
 * empty answer stores. They also show which settings, sources and ads a full answer leaves in
 * PrefsHelper, AdConfigPrefs, AdKeysStore and AdConfigManager, including after resetSdk.
 */
package com.online.sdk.balinter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.online.sdk.SdkTestSupport;
import com.online.sdk.bean.AFData;
import com.online.sdk.gp.SDKData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest extends SdkTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Counts finished preloads, whichever callback ends them.
     */
    private final AtomicInteger done = new AtomicInteger();
    private final AdCallback callback = new AdCallback() {
        @Override public void onLoaded(List<AFData> datasList) { done.incrementAndGet(); }
        @Override public void onFailed() { done.incrementAndGet(); }
        @Override public void onClicked(SDKData data) { }
    };

    /** Preloads the slot as the page ad does, waits for its callback and returns the fetch time. */
    private long preload(String slot) throws Exception {
        int before = done.get();
        AdManager.getInstance(ctx).preload(slot, "app1", callback, 1000);
        SdkTestSupport.idleUntil(() -> done.get() > before);
        return PrefsHelper.getLong(ctx, slot + "time_get_ad_data", 0L);
    }

    private static JSONObject ad(String pname) throws Exception {
        return new JSONObject().put("pname", pname).put("adv_id", "adv_" + pname);
    }

    @Test
    public void configIsFetchedAgainOnlyOnceItsIntervalHasPassed() throws Exception {
        JSONObject json = new JSONObject(SdkTestSupport.sample());
        // A t_adv of 60 makes the fetch interval 60 seconds.
        json.getJSONObject("config").put("t_adv", 60);
        SdkTestSupport.serve("short_slot", json.toString());
        long first = preload("short_slot");
        assertTrue(first > 0);
        // A second preload straight away falls within the interval, so the stored time does not
        // change.
        assertEquals(first, preload("short_slot"));

        long recent = System.currentTimeMillis() - 30000L;
        // A fetch back-dated to 30 s ago is still inside the 60 s interval, so again no new fetch
        // happens.
        PrefsHelper.putLong(ctx, "short_slottime_get_ad_data", recent);
        assertEquals(recent, preload("short_slot"));

        long old = System.currentTimeMillis() - 90000L;
        // At 90 s ago the interval has passed, so a new fetch stores a time more than 60 s after
        // the old one.
        PrefsHelper.putLong(ctx, "short_slottime_get_ad_data", old);
        assertTrue(preload("short_slot") > old + 60000L);
    }

    @Test
    public void emptyAnswerIsRetriedAfterTenMinutesWithTheDefaultKeys() throws Exception {
        // These default keys for form 1000 are what an empty answer falls back to. Nothing is
        // served for no_slot.
        AdKeysStore.setKeys(ctx, 1000, "fb_x,am_y");
        long before = System.currentTimeMillis();
        long fetched = preload("no_slot");
        long after = System.currentTimeMillis();
        // The stored time lies 6,600,000 ms (110 minutes) before the fetch. Against the two-hour
        // interval that f_slot gets below, the next fetch would fall due ten minutes later.
        assertTrue(fetched >= before - 6600000L && fetched <= after - 6600000L);
        List<SDKData> sads = AdConfigManager.getCachedSadsData("no_slot");
        // The fallback sources are the default keys, each titled by its key prefix (fb_ gives
        // facebook).
        assertEquals("[fb_x, am_y]", ConfigStoreTest.pnames(sads));
        assertEquals("facebook", sads.get(0).getTitle());
    }

    @Test
    public void fetchStoresSettingsSourcesAndTheAdsThatPassTheFilters() throws Exception {
        // Two packages are installed on the shadow package manager, so the ad filter has installed
        // apps to act on.
        for (String pname : new String[] {"com.example.installed", "com.example.game"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pname;
            shadowOf(ctx.getPackageManager()).installPackage(info);
        }
        JSONObject json = new JSONObject(SdkTestSupport.sample());
        JSONArray ads = json.getJSONArray("ads");
        // The added ads are one installed package, one that is not installed, the host app's own
        // package, and one entry with no adv_id.
        ads.put(ad("com.example.installed")).put(ad("com.example.other")).put(ad(ctx.getPackageName()));
        ads.put(new JSONObject().put("pname", "com.example.noid"));
        SdkTestSupport.serve("f_slot", json.toString());
        preload("f_slot");

        assertEquals("app1", AdConfigManager.getInstance(ctx).getAppId("f_slot"));
        assertEquals(7200L, PrefsHelper.getLong(ctx, "f_slotinterval_time_get_ad_data", 0L));
        assertEquals(3, AdConfigPrefs.getShareLoadAdNum(ctx, "f_slot"));
        assertEquals(1, PrefsHelper.getInt(ctx, "f_slotclick_to_track", 0));
        // pp_only, like the other settings checked here, comes from the sample answer.
        assertEquals("com.example.installed|com.example.other", AdKeysStore.getPpOnly(ctx, "f_slot"));
        // The raw answer is stored whole, which lets the ads be rebuilt after the restart below.
        assertEquals(json.toString(), new JSONObject(AdConfigPrefs.getAdServerData(ctx, "f_slot")).toString());

        List<SDKData> sads = AdConfigManager.getCachedSadsData("f_slot");
        // The sample's sources are cached in this order. The fb source's id, title, total,
        // interval and cache time are checked next.
        assertEquals("[am_demo_am_native, house, fb_demo_fb_native]", ConfigStoreTest.pnames(sads));
        SDKData fb = sads.get(2);
        assertEquals("fb_1 facebook 10 3600 1800", fb.getAdID() + " " + fb.getTitle() + " " + fb.getTotal()
                + " " + fb.getIntervalTime() + " " + fb.getCacheTime());

        SdkTestSupport.resetSdk(); // a restart: the caches are empty, the stored server data stays
        TreeSet<String> kept = new TreeSet<>();
        SDKData game = null;
        // After the restart the ads are rebuilt from the stored answer. com.example.installed is
        // both installed and listed in pp_only, and it is dropped. com.example.game is installed
        // but not listed, and it stays, as does com.example.other. The host's own package and the
        // entry without an adv_id are dropped.
        for (SDKData d : AdConfigManager.getInstance(ctx).getAdsForSlot("f_slot", "app1", 1000)) {
            kept.add(d.getPname());
            game = d.getPname().equals("com.example.game") ? d : game;
        }
        assertEquals("[com.example.game, com.example.other]", kept.toString());
        assertEquals("http://127.0.0.1:8920/click?ad=adv_1", game.getTrackUrl());
        // The game's impression URLs come back with types 1 and 3.
        assertEquals(1, new JSONArray(game.getImprUrls()).getJSONObject(0).getInt("type"));
        assertEquals(3, new JSONArray(game.getImprUrls()).getJSONObject(1).getInt("type"));
    }
}
