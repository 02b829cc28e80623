/*
 * Tests PANativePageAd with the sample slot's three ads, each added as a PANativeAd child in eCPM
 * order. Each child takes the template at its position and a bottom margin. The tests check the
 * title size each template gives, show logging once the page is on screen, and that a click
 * reaches the listener and is logged.
 */
package com.online.sdk.api;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.database.Cursor;
import android.widget.LinearLayout;

import com.online.sdk.SdkTestSupport;
import com.online.sdk.balinter.AdUtils;
import com.online.sdk.balinter.LogDbHelper;
import com.online.sdk.bean.ClickData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PANativePageAdTest extends SdkTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Events are kept in order; loadPage waits only for the first one, loaded or failed.
     */
    private final List<String> events = new ArrayList<>();

    private PANativePageAd loadPage(String slot) throws Exception {
        // load_ad_num 3, so all three sads sources load.
        SdkTestSupport.serve(slot, PANativeAdTest.slot(3).toString());
        PANativePageAd page = new PANativePageAd(ctx, slot, "app1");
        // Two templates for three positions, so the third child gets the default layout.
        page.setTemplates(new int[] {PANativeAd.TEMPLATE_TYPE_2, PANativeAd.TEMPLATE_TYPE_0_FB});
        page.setInterMargin(10);
        page.setAdListener(new AdEventListener() {
            public void onLoaded(String s) { events.add("loaded"); }
            public void onFailed(String s) { events.add("failed"); }
            public void onClicked(ClickData c) { events.add("click " + c.getData().getPname()); }
        });
        page.loadAd();
        SdkTestSupport.idleUntil(() -> !events.isEmpty());
        return page;
    }

    @Test
    public void oneChildPerLoadedAdWithItsTemplateAndMargin() throws Exception {
        PANativePageAd page = loadPage("p_children");
        assertEquals("[loaded]", events.toString());
        assertEquals(3, page.getChildCount());
        String[] titles = {"Headline demo_fb_native", "Headline demo_am_native", "Example Game"};
        // template 120 has a 20sp title, 101 a 14sp one, and a position without template gets 100 (16sp)
        float[] sizes = {20, 14, 16};
        for (int i = 0; i < 3; i++) {
            PANativeAd child = (PANativeAd) page.getChildAt(i);
            assertEquals(sizes[i], PANativeAdTest.find(child, titles[i]).getTextSize(), 0.01f);
            // The margin is set in dip and compared after dipToPx, so the check holds at any
            // screen density.
            assertEquals(AdUtils.dipToPx(ctx, 10), ((LinearLayout.LayoutParams) child.getLayoutParams()).bottomMargin);
        }
    }

    @Test
    public void onScreenEachChildLogsItsShowAndCountsOnlyNetworkAds() throws Exception {
        PANativePageAd page = loadPage("p_shows");
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(page);
        // Running the looper lets the pre-draw pass fire each child's visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor c = LogDbHelper.getDatabase(ctx).rawQuery("select l_pkg from log_tb_ac where l_act='show'", null)) {
            assertEquals(3, c.getCount());
        }
        try (Cursor c = LogDbHelper.getDatabase(ctx).rawQuery("select af_key from log_tb_af where af_count=1", null)) {
            // log_tb_ac gets a row for every show, while log_tb_af counts only the two network
            // sources.
            assertEquals(2, c.getCount()); // am and fb; the slot's own ad is not counted
        }
    }

    @Test
    public void aClickTellsTheListenerAndLogsAClickRow() throws Exception {
        PANativePageAd page = loadPage("p_click");
        PANativeAd fbChild = (PANativeAd) page.getChildAt(0);
        // Child 0 is the fb ad, the highest eCPM; its first view takes the click.
        fbChild.getChildAt(0).performClick();
        SdkTestSupport.idleUntil(() -> events.size() == 2);
        assertEquals("click fb_demo_fb_native", events.get(1));

        try (Cursor c = LogDbHelper.getDatabase(ctx).rawQuery(
                "select l_act from log_tb_ac where l_pkg='fb_demo_fb_native'", null)) {
            // The page was never attached, so the only row for this package is the click, with no
            // show.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("click", c.getString(0));
        }
    }
}
