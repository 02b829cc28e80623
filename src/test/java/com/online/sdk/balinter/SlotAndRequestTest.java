/*
 * Tests the query parameters of RequestUrlBuilder.buildAdRequestUrl, and AdConfigManager's list of
 * slot ids with their app ids.
 */
package com.online.sdk.balinter;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import com.online.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SlotAndRequestTest extends SdkTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void adRequestUrlCarriesSlotAppDeviceAndImageSize() {
        // The builder returns a bare query string, so a leading question mark lets Uri parse its
        // parameters.
        Uri url = Uri.parse("?" + RequestUrlBuilder.buildAdRequestUrl(ctx, "s1", "app1", 10));
        assertEquals("s1", url.getQueryParameter("c_id"));
        assertEquals("app1", url.getQueryParameter("appid"));
        assertEquals("1200_628", url.getQueryParameter("imgsize"));
        assertEquals("server_to_server_cache_udid", url.getQueryParameter("a_id"));
        assertEquals(ctx.getPackageName(), url.getQueryParameter("pk"));
        assertEquals(url.getQueryParameter("d_name"), url.getQueryParameter("dmf"));
        assertEquals(AdvertisingId.getFallbackId(ctx), url.getQueryParameter("gaid"));

        // The last argument picks the image size: 10 gives 1200_628, 30 gives 600_300, and 0
        // leaves it empty.
        assertEquals("600_300", Uri.parse("?" + RequestUrlBuilder.buildAdRequestUrl(ctx, "s1", "a", 30)).getQueryParameter("imgsize"));
        assertEquals("", Uri.parse("?" + RequestUrlBuilder.buildAdRequestUrl(ctx, "s1", "a", 0)).getQueryParameter("imgsize"));
    }

    @Test
    public void slotListKeepsEachSlotOnceWithItsFirstApp() {
        AdConfigManager m = AdConfigManager.getInstance(ctx);
        // Before any slot is saved, the list is null rather than empty.
        assertNull(m.getSlotIds());
        // Slot ids are trimmed and a repeated slot keeps its first app. A null app, or a slot
        // never saved, reads back as an empty string.
        m.saveSlotApp(" s1 ", "a1");
        m.saveSlotApp("s1", "a2");
        m.saveSlotApp("s2", null);
        assertEquals(Arrays.asList("s1", "s2"), m.getSlotIds());
        assertEquals("a1", m.getAppId("s1"));
        assertEquals("", m.getAppId("s2"));
        assertEquals("", m.getAppId("s3"));
    }
}
