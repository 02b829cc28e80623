/*
 * Tests AdLogTable. insertLog keeps only show, click and install rows with a non-empty package.
 * buildLogJson returns the row count and an object keyed by slot, with p_id and an adlog array.
 * deleteOldLogs removes the oldest rows first.
 */
package com.online.sdk.balinter;

import static org.junit.Assert.*;

import android.content.Context;

import com.online.sdk.SdkTestSupport;
import com.online.sdk.gp.SDKData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLogTableTest extends SdkTestSupport {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * adID is derived from pname, so each entry string shows both.
     */
    static SDKData ad(String pname, String app, String slot) {
        SDKData d = new SDKData();
        d.setAdID("id_" + pname);
        d.setPname(pname);
        d.setAppId(app);
        d.setSlotId(slot);
        return d;
    }

    /** The slot's log entries as sorted "adv_id/adv_pname/action/d_pid/d_cid" strings. */
    private List<String> entries(String slot) throws Exception {
        // buildLogJson returns an Object[]: index 0 is the row count and index 1 is the JSON keyed
        // by slot id.
        JSONObject group = ((JSONObject) AdLogTable.buildLogJson(ctx)[1]).getJSONObject(slot);
        JSONArray log = group.getJSONArray("adlog");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < log.length(); i++) {
            JSONObject e = log.getJSONObject(i);
            out.add(e.getString("adv_id") + "/" + e.getString("adv_pname") + "/" + e.getString("action")
                    + "/" + e.getString("d_pid") + "/" + e.getString("d_cid"));
        }
        // Sorted so the assertions do not depend on row order inside adlog.
        Collections.sort(out);
        return out;
    }

    @Test
    public void logIsGroupedBySlotAndOldestRowsAreDeletedFirst() throws Exception {
        assertFalse(AdLogTable.hasLogs(ctx));
        AdLogTable.insertLog(ctx, ad("p1", "a1", "s2"), "show");
        AdLogTable.insertLog(ctx, ad("p2", "a2", "s1"), "click");
        AdLogTable.insertLog(ctx, ad("p3", "a1", "s2"), "install");
        assertTrue(AdLogTable.hasLogs(ctx));

        Object[] built = AdLogTable.buildLogJson(ctx);
        assertEquals(3, built[0]);
        JSONObject json = (JSONObject) built[1];
        assertEquals(2, json.length());
        assertEquals("a1", json.getJSONObject("s2").getString("p_id"));
        assertEquals("[id_p1/p1/show/a1/s2, id_p3/p3/install/a1/s2]", entries("s2").toString());
        assertEquals("[id_p2/p2/click/a2/s1]", entries("s1").toString());

        // 0 deletes nothing. 1 removes the oldest row, p1's show in s2, leaving p2 and p3. 5
        // exceeds the two that remain and empties the table.
        AdLogTable.deleteOldLogs(ctx, 0);
        assertEquals(3, AdLogTable.buildLogJson(ctx)[0]);
        AdLogTable.deleteOldLogs(ctx, 1);
        assertEquals("[id_p3/p3/install/a1/s2]", entries("s2").toString());
        AdLogTable.deleteOldLogs(ctx, 5);
        assertFalse(AdLogTable.hasLogs(ctx));
    }

    @Test
    public void onlyShowClickAndInstallOfANamedPackageAreLogged() {
        AdLogTable.insertLog(ctx, ad("p1", "a1", "s1"), "view");
        // An unknown action, an empty action and an empty package are all rejected.
        AdLogTable.insertLog(ctx, ad("p1", "a1", "s1"), "");
        AdLogTable.insertLog(ctx, ad("", "a1", "s1"), "show");
        assertFalse(AdLogTable.hasLogs(ctx));
        assertEquals(0, AdLogTable.buildLogJson(ctx)[0]);
    }
}
