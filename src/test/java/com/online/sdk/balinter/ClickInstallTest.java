/*
 * Tests the click path. ClickTracker.trackClick logs a click row in log_tb_ac, requests the ad's
 * track URL and its type-3 impression URL on the SDK pool, and ClickRecorder keeps a per-ad
 * status. A later package-added broadcast for a clicked package logs an install row. Requests to
 * the local server are detected in standard output, which reset() captures before each test and
 * restore() puts back afterwards. drainPool() waits for the pool when a test must show that a
 * request was never made.
 */
package com.online.sdk.balinter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.online.sdk.SdkTestSupport;
import com.online.sdk.gp.SDKData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ClickInstallTest extends SdkTestSupport {

    private static final String SERVER = "http://127.0.0.1:8920/";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream requests = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void reset() throws Exception {
        stdout = System.out;
        // Autoflush is on, so each printed line reaches the buffer as soon as it is written.
        System.setOut(new PrintStream(requests, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    private boolean requested(String path) {
        // The trailing newline makes this match a whole request line, so impr?p=p.a does not also
        // match a longer path that starts with it.
        return requests.toString().contains("GET /" + path + "\n");
    }

    private static SDKData ad(String pname, String slot, String trackUrl) {
        SDKData d = AdLogTableTest.ad(pname, "app", slot);
        d.setTrackUrl(trackUrl);
        // Each ad gets one type-3 impression URL named after its package, so the impression
        // requests of different ads can be told apart.
        d.setImprUrls("[{\"type\":3,\"url\":\"" + SERVER + "impr?p=" + pname + "\"}]");
        return d;
    }

    private List<String> logRows() {
        List<String> rows = new ArrayList<>();
        // Ordering by l_id gives the rows in insertion order. Each row renders as
        // adid/package/action/slot.
        try (Cursor c = LogDbHelper.getDatabase(ctx).rawQuery("select l_adid, l_pkg, l_act, l_cid from log_tb_ac order by l_id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "/" + c.getString(1) + "/" + c.getString(2) + "/" + c.getString(3));
            }
        }
        return rows;
    }

    private void installed(String pname) {
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pname)));
        // The broadcast receivers run only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Returns once all tasks queued before on the SDK's pool (three threads) have finished. */
    private static void drainPool() throws Exception {
        // Three tasks that block until released can all start only once each of the three threads
        // has taken one. With tasks taken in queue order, that means every earlier task has
        // finished. The ten-second wait fails the test instead of letting it hang.
        CountDownLatch started = new CountDownLatch(3);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            TaskExecutor.execute(() -> {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        assertTrue(started.await(10, TimeUnit.SECONDS));
        release.countDown();
    }

    @Test
    public void clickIsLoggedAndTrackedAndItsInstallIsLogged() throws Exception {
        AdConfigManager.getInstance(ctx);
        SDKData game = ad("com.example.game", "s1", SERVER + "click?ad=1");
        ClickTracker.getInstance(ctx).trackClick(game);
        // This row is checked without waiting, so the click is logged before trackClick returns.
        assertEquals("[id_com.example.game/com.example.game/click/s1]", logRows().toString());
        // 21 is the status this test expects once the track request has succeeded. The impression
        // request is awaited as well.
        SdkTestSupport.idleUntil(() -> ClickRecorder.getInstance(ctx).getStatus(game, -1) == 21
                && requested("impr?p=com.example.game"));
        assertTrue(requested("click?ad=1"));

        // Installing a package that was never clicked adds no row. Installing the clicked one adds
        // an install row that carries the click's slot s1.
        installed("com.example.unclicked");
        installed("com.example.game");
        assertEquals("[id_com.example.game/com.example.game/click/s1, id_com.example.game/com.example.game/install/s1]", logRows().toString());
    }

    @Test
    public void failedTrackRequestMarksTheClickUntracked() throws Exception {
        // The track request to this address fails, and the test then expects status 11.
        SDKData d = ad("p.fail", "s1", "http://127.0.0.1:1/click");
        ClickTracker.getInstance(ctx).trackClick(d);
        SdkTestSupport.idleUntil(() -> ClickRecorder.getInstance(ctx).getStatus(d, -1) == 11 && requested("impr?p=p.fail"));
    }

    @Test
    public void clickToTrackTurnsAnEarlierStatusIntoUntracked() throws Exception {
        // click_to_track is set only for slot s1, and all track URLs are empty. p.a, marked
        // tracked in s1, becomes 11. p.b, never marked, has no status, so the -1 default passed in
        // comes back. p.c, in slot s2, stays at 21.
        PrefsHelper.putInt(ctx, "s1click_to_track", 1);
        ClickRecorder recorder = ClickRecorder.getInstance(ctx);
        SDKData tracked = ad("p.a", "s1", "");
        SDKData fresh = ad("p.b", "s1", "");
        SDKData otherSlot = ad("p.c", "s2", "");
        recorder.markTracked("p.a", true);
        recorder.markTracked("p.c", true);
        for (SDKData d : new SDKData[] {tracked, fresh, otherSlot}) {
            ClickTracker.getInstance(ctx).trackClick(d);
        }
        SdkTestSupport.idleUntil(() -> requested("impr?p=p.a") && requested("impr?p=p.b") && requested("impr?p=p.c"));
        assertEquals(11, recorder.getStatus(tracked, -1));
        assertEquals(-1, recorder.getStatus(fresh, -1));
        assertEquals(21, recorder.getStatus(otherSlot, -1));
    }

    @Test
    public void impressionsRequestOnlyUrlsOfTheEventType() throws Exception {
        SDKData d = new SDKData();
        d.setImprUrls("[{\"type\":1,\"url\":\"" + SERVER + "impr?t=1\"},{\"type\":3,\"url\":\"" + SERVER + "impr?t=3\"}]");
        ImpressionTracker.getInstance(ctx).track(d, 3);
        SdkTestSupport.idleUntil(() -> requested("impr?t=3"));
        // Waiting for the type-3 request alone is not enough, since a type-1 request could still
        // be queued. Draining the pool first makes its absence meaningful.
        drainPool();
        assertFalse(requested("impr?t=1"));
    }
}
