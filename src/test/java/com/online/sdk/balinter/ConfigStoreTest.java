/*
 * Tests the parsing and storing layer directly. ConfigParser.applyRemoteConfig writes per-slot
 * preferences, keyed by the slot id followed by the setting name. AdConfigManager.requestAds
 * replaces a slot's cached sources and ads, or falls back to AdKeysStore's default keys. The
 * ServerListParser and ReferrerStore.getImprUrls normalisers are checked too. pnames() is shared
 * with ConfigFetchTest for comparing lists by package name.
 */
package com.online.sdk.balinter;

import static org.junit.Assert.*;

import android.content.Context;

import com.online.sdk.SdkTestSupport;
import com.online.sdk.gp.SDKData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest extends SdkTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    static String pnames(List<SDKData> list) {
        // A null list renders as null, so tests can assert that no list was cached.
        if (list == null) {
            return null;
        }
        List<String> out = new ArrayList<>();
        for (SDKData d : list) {
            out.add(d.getPname());
        }
        return out.toString();
    }

    @Test
    public void configWithoutConfigObjectStillSavesPpOnlyAndSconfig() {
        // Without a config object the call returns false, yet it still saves pp_only, load_ad_num
        // and an ecpm_rate_max of 1.2. No fetch interval is saved. Input that is not JSON also
        // returns false.
        assertFalse(ConfigParser.applyRemoteConfig(ctx, "s", "{pp_only:'a|b', sconfig:{load_ad_num:4}}"));
        assertEquals("a|b", AdKeysStore.getPpOnly(ctx, "s"));
        assertEquals(4, AdConfigPrefs.getShareLoadAdNum(ctx, "s"));
        assertEquals("1.2", PrefsHelper.getString(ctx, "secpm_rate_max", ""));
        assertEquals(-1L, PrefsHelper.getLong(ctx, "sinterval_time_get_ad_data", -1L));
        assertFalse(ConfigParser.applyRemoteConfig(ctx, "s", "not json"));

        // With a config object, t_adv becomes the interval, and click_to_track and
        // share_random_num default to 0 and 5 when absent.
        assertTrue(ConfigParser.applyRemoteConfig(ctx, "s", "{config:{t_adv:60}}"));
        assertEquals(60L, PrefsHelper.getLong(ctx, "sinterval_time_get_ad_data", -1L));
        assertEquals(0, PrefsHelper.getInt(ctx, "sclick_to_track", -1));
        assertEquals(5, PrefsHelper.getInt(ctx, "sshare_random_num", -1));
    }

    @Test
    public void requestAdsReplacesTheSlotAndFallsBackToTheDefaultKeys() {
        AdKeysStore.setKeys(ctx, 1000, "fb_x,am_y");
        AdKeysStore.setKeys(ctx, 1001, "fb_banner");
        AdConfigManager m = AdConfigManager.getInstance(ctx);
        // p.b has no adv_id and is dropped from the slot's ads.
        m.requestAds("{sads:[{key:'fb_a',count:1}],ads:[{pname:'p.a',adv_id:'1'},{pname:'p.b'}]}", "s", "app", 1000);
        assertEquals("[fb_a]", pnames(AdConfigManager.getCachedSadsData("s")));
        assertEquals("[p.a]", pnames(m.getAdsForSlot("s", "app", 1000)));

        // Unparsable input replaces the sources with the form's default keys, and the slot has no
        // ads. am_y gets the title admob, a total of 100 and a generated id.
        m.requestAds("not json", "s", "app", 1000);
        List<SDKData> defaults = AdConfigManager.getCachedSadsData("s");
        assertEquals("[fb_x, am_y]", pnames(defaults));
        assertEquals("af_s_1_def_1000", defaults.get(1).getAdID());
        assertEquals("admob", defaults.get(1).getTitle());
        assertEquals(100, defaults.get(1).getTotal());
        assertNull(m.getAdsForSlot("s", "app", 1000));

        // Source entries that are not objects also lead to the defaults.
        m.requestAds("{sads:[1,'x'],ads:[]}", "s", "app", 1000);
        assertEquals("[fb_x, am_y]", pnames(AdConfigManager.getCachedSadsData("s")));

        AdKeysStore.setKeys(ctx, 1000, "");
        // With no default keys either, nothing is cached for the slot.
        m.requestAds("", "s", "app", 1000);
        assertNull(AdConfigManager.getCachedSadsData("s"));
    }

    @Test
    public void serverDataIsStableAndImpressionUrlsGetTheDefaultType() throws Exception {
        String once = ServerListParser.parse(SdkTestSupport.sample());
        // Parsing its own output gives the same string. An array holding a non-object yields an
        // empty string.
        assertEquals(once, ServerListParser.parse(once));
        assertEquals("", ServerListParser.parse("[1]"));

        // Plain strings and objects without a type get the given default type 2. Entries without a
        // url, or with an empty one, are dropped, and a list with none left gives an empty string.
        String urls = ReferrerStore.getImprUrls(
                new JSONObject("{impr_urls:['u1',{url:'u2'},{type:3,url:'u3'},{type:3},'']}"), 2);
        assertEquals("[{\"type\":2,\"url\":\"u1\"},{\"type\":2,\"url\":\"u2\"},{\"type\":3,\"url\":\"u3\"}]", urls);
        assertEquals("", ReferrerStore.getImprUrls(new JSONObject("{impr_urls:[{type:1}]}"), 1));
    }
}
