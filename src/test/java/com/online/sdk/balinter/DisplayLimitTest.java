/*
 * Tests the per-package, per-slot display limit that AfLogTable keeps in log_tb_af and
 * AdManager.checkDisplayLimit checks. saveAf stores a source's total and interval, incrementCount
 * counts showings, and getAfStatus reports the row's state. startedAgo() rewrites the window start
 * of every row to move it into the past.
 */
package com.online.sdk.balinter;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.online.sdk.SdkTestSupport;
import com.online.sdk.gp.SDKData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayLimitTest extends SdkTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static SDKData source(String slot, int total, int interval) {
        // Only the package, slot, total and interval are set, and these are all the table uses
        // here.
        SDKData d = new SDKData();
        d.setPname("fb_k");
        d.setSlotId(slot);
        d.setTotal(total);
        d.setIntervalTime(interval);
        return d;
    }

    private void startedAgo(long seconds) {
        LogDbHelper.getDatabase(ctx).execSQL("update log_tb_af set af_s_time=" + (System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void shownUpToTotalThenBlockedUntilTheWindowRestarts() {
        AdManager manager = AdManager.getInstance(ctx);
        SDKData d = source("s1", 2, 3600);
        AfLogTable.saveAf(ctx, d);
        // A new row whose count of 0 is below its total of 2 reports 1.
        assertEquals(1, AfLogTable.getAfStatus(ctx, d));
        AfLogTable.incrementCount(ctx, "fb_k", "s1");
        assertTrue(manager.checkDisplayLimit(d));
        AfLogTable.incrementCount(ctx, "fb_k", "s1");
        // Two showings reach the total of 2, so the status is 3 and display is refused.
        assertEquals(3, AfLogTable.getAfStatus(ctx, d));
        assertFalse(manager.checkDisplayLimit(d));

        // At 3590 s the 3600 s window is still open. At 3610 s it has ended, and the status
        // becomes 2.
        startedAgo(3590);
        assertEquals(3, AfLogTable.getAfStatus(ctx, d));
        startedAgo(3610);
        assertEquals(2, AfLogTable.getAfStatus(ctx, d));
        assertTrue(manager.checkDisplayLimit(d));
        // checkDisplayLimit reset the count and restarted the clock
        assertEquals(1, AfLogTable.getAfStatus(ctx, d));
    }

    @Test
    public void savingAKnownPairRefreshesTotalAndIntervalButKeepsTheCount() {
        // Saving the same package and slot again updates the one row. Total 5 and interval 60
        // replace 1 and 3600, while the count of 1 is kept.
        AfLogTable.saveAf(ctx, source("s1", 1, 3600));
        AfLogTable.incrementCount(ctx, "fb_k", "s1");
        AfLogTable.saveAf(ctx, source("s1", 5, 60));
        try (Cursor c = LogDbHelper.getDatabase(ctx).rawQuery("select af_total, af_count, af_i_time from log_tb_af", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(5, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertEquals(60, c.getInt(2));
        }
    }

    @Test
    public void statusIsKeptPerPackageAndSlot() {
        AdManager manager = AdManager.getInstance(ctx);
        SDKData other = source("s2", 1, 3600);
        // A pair with no row reports 3 and is refused.
        assertEquals(3, AfLogTable.getAfStatus(ctx, other));
        assertFalse(manager.checkDisplayLimit(other));
        AfLogTable.saveAf(ctx, source("s1", 1, 3600));
        AfLogTable.saveAf(ctx, other);
        AfLogTable.incrementCount(ctx, "fb_k", "s1");
        // A reset for another slot leaves s1's row alone. So s1, at count 1 of total 1, reports 3,
        // while s2 reports 1.
        AfLogTable.resetCount(ctx, "fb_k", "");
        assertEquals(3, AfLogTable.getAfStatus(ctx, source("s1", 1, 3600)));
        assertEquals(1, AfLogTable.getAfStatus(ctx, other));
    }
}
