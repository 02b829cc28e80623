/*
 * Checks MoreActivity as devil starts it. startFromDevil launches devil with a slot, ext e1 and an
 * empty default key, then builds MoreActivity from the intent devil started for a result. With
 * demo_slot the ads appear and back reports them loaded. With a slot that has nothing served, the
 * empty text appears and back reports zero.
 */
package com.rentetra.downwithheroes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.online.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest extends SdkTestSupport {

    private MoreActivity startFromDevil(String slot) {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), devil.class);
        launch.putExtra("slotID", slot);
        launch.putExtra("ext", "e1");
        launch.putExtra("defaultKey", "");
        devil launcher = Robolectric.buildActivity(devil.class, launch).setup().get();
        // Robolectric records the started activity rather than creating it.
        Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MoreActivity.class, started).setup().get();
    }

    @Test
    public void adsAppearAndBackGivesTheResult() throws Exception {
        MoreActivity more = startFromDevil("demo_slot");
        SdkTestSupport.idleUntil(() -> more.scrollView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, more.loadingLayout.getVisibility());
        // demo_slot fills the page with three ad views.
        assertEquals(3, more.pageAd.getChildCount());

        more.onBackPressed();
        // Back returns the slot and ext that were passed in, with res and isLoaded both 1 after
        // ads were shown.
        Intent result = shadowOf(more).getResultIntent();
        assertEquals("demo_slot", result.getStringExtra("slotID"));
        assertEquals("e1", result.getStringExtra("ext"));
        assertEquals(1, result.getIntExtra("res", -1));
        assertEquals(1, result.getIntExtra("isLoaded", -1));
        assertTrue(more.isFinishing());
    }

    @Test
    public void noAdShowsTheEmptyText() throws Exception {
        MoreActivity more = startFromDevil("unknown_slot");
        SdkTestSupport.idleUntil(() -> more.nullTextView.getVisibility() == View.VISIBLE);
        // The spinner and the list both stay hidden when no ad loads.
        assertEquals(View.GONE, more.progressBar.getVisibility());
        assertEquals(View.GONE, more.scrollView.getVisibility());

        more.onBackPressed();
        Intent result = shadowOf(more).getResultIntent();
        assertEquals(0, result.getIntExtra("res", -1));
        assertEquals(0, result.getIntExtra("isLoaded", -1));
    }
}
