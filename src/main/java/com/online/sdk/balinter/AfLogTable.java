/*
 * Keeps one counter row per package name and slot id in log_tb_af, holding a total, a running
 * count, a window start time and a window length. saveAf creates or refreshes the row,
 * incrementCount raises the count, resetCount zeroes it and restarts the window, and getAfStatus
 * compares the stored values against the clock. Each statement matches rows by af_key and af_slot.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.online.sdk.gp.SDKData;

public final class AfLogTable {
  /**
   * af_s_time holds milliseconds from System.currentTimeMillis while af_i_time holds seconds,
   * defaulting to 7200; getAfStatus converts by multiplying the interval by 1000.
   */
  protected static final String CREATE_TABLE_SQL = new StringBuffer("CREATE TABLE IF NOT EXISTS log_tb_af (af_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,af_key varchar(100) NOT NULL,af_total INTEGER DEFAULT 0,af_count INTEGER DEFAULT 0,af_s_time LONG DEFAULT 0,af_i_time LONG DEFAULT " + (3600 * 2) + ",af_slot varchar(30) NOT NULL);").toString();

  public static void saveAf(Context context, SDKData data) {
    if (data == null) return;
    SQLiteStatement statement = null;
    try {
      // A failed lookup counts as no record, so the insert branch runs.
      if (!hasRecord(context, data.getPname(), data.getSlotId())) {
        statement = LogDbHelper.getDatabase(context).compileStatement(new StringBuffer("insert into ").append("log_tb_af").append(" (af_key,af_total,af_s_time,af_i_time,af_slot) values(?,?,?,?,?)").toString());
        statement.bindString(1, data.getPname());
        statement.bindLong(2, data.getTotal());
        // A new row starts its window now, with af_count at its default 0.
        statement.bindLong(3, System.currentTimeMillis());
        statement.bindLong(4, data.getIntervalTime());
        statement.bindString(5, data.getSlotId());
        statement.executeInsert();
        return;
      }
    } catch (Exception e) {
        Logger.log(e);
        // Returning here on an insert error keeps the update below from running.
        return;
    } finally {
        closeStatement(statement);
    }
    if (data == null) return;
    // An existing row only gets its total and interval refreshed
    try {
      statement = LogDbHelper.getDatabase(context).compileStatement(new StringBuffer("update ").append("log_tb_af set af_total=?,af_i_time=? where af_key=? and af_slot=?").toString());
      statement.bindLong(1, data.getTotal());
      statement.bindLong(2, data.getIntervalTime());
      statement.bindString(3, data.getPname());
      statement.bindString(4, data.getSlotId());
      statement.execute();
    } catch (Exception e) {
        Logger.log(e);
    } finally {
      closeStatement(statement);
    }
  }

  public static void resetCount(Context context, String pname, String slotId) {
    SQLiteStatement statement = null;
    try {
      if ((!TextUtils.isEmpty(pname)) && (!TextUtils.isEmpty(slotId))) {
        // Runs only when both keys are non-empty; zeroing the count and setting af_s_time to now
        // opens a fresh window for getAfStatus.
        statement = LogDbHelper.getDatabase(context).compileStatement(new StringBuffer("update ").append("log_tb_af set af_count=?,af_s_time=? where af_key=? and af_slot=?").toString());
        statement.bindLong(1, 0L);
        statement.bindLong(2, System.currentTimeMillis());
        statement.bindString(3, pname);
        statement.bindString(4, slotId);
        statement.execute();
      }
    } catch (Exception e) {
        Logger.log(e);
    } finally {
      closeStatement(statement);
    }
  }

  /**
   * These close helpers log close errors instead of letting them escape a finally block.
   */
  private static void closeCursor(Cursor cursor) {
    if (cursor != null) {
      try {
        cursor.close();
      }
      catch (Exception e) {
          Logger.log(e);
      }
    }
  }

  private static void closeStatement(SQLiteStatement statement) {
    if (statement == null) return;
    try {
      statement.close();
    }
    catch (Exception e) {
        Logger.log(e);
    }
  }

  /**
   * Returns 2 when the stored interval (in seconds) has elapsed since af_s_time,
   * 1 when the count is still below the total, otherwise 3.
   */
  public static int getAfStatus(Context context, SDKData data) {
    Cursor cursor = null;
    try {
      String slotId = data.getSlotId();
      String pName = data.getPname();
      // If no row matches, moveToFirst leaves the cursor on no row, the getInt call throws, and
      // the catch returns 3.
      cursor = LogDbHelper.getDatabase(context).rawQuery(new StringBuffer("select * from ").append("log_tb_af where af_key=? and af_slot=?;").toString(), new String[] { pName, slotId });
      if (cursor == null) return 3;
      cursor.moveToFirst();
      int total = cursor.getInt(cursor.getColumnIndex("af_total"));
      int count = cursor.getInt(cursor.getColumnIndex("af_count"));
      long startTime = cursor.getLong(cursor.getColumnIndex("af_s_time"));
      long intervalTime = cursor.getLong(cursor.getColumnIndex("af_i_time"));
      long currentTimeMillis = System.currentTimeMillis();
      // The elapsed test comes first, so an expired window returns 2 even when the count has
      // reached the total; with af_s_time T and interval 7200, any time after T plus 7,200,000 ms
      // gives 2, otherwise count 3 against total 5 gives 1 and count 5 gives 3.
      if (currentTimeMillis - startTime > intervalTime * 1000L) return 2;
      if (count < total) return 1;
      return 3;
    } catch (Exception e) {
        Logger.log(e);
        return 3;
    } finally {
        closeCursor(cursor);
    }
  }

  public static void incrementCount(Context context, String pname, String slotId) {
    SQLiteStatement statement = null;
    if ((TextUtils.isEmpty(pname)) || (TextUtils.isEmpty(slotId))) return;
    try {
      // The increment happens inside SQLite, so no separate read is needed; when no row matches,
      // nothing changes.
      statement = LogDbHelper.getDatabase(context).compileStatement(new StringBuffer("update ").append("log_tb_af set af_count=af_count+1 where af_key=? and af_slot=?").toString());
      statement.bindString(1, pname);
      statement.bindString(2, slotId);
      statement.execute();
    } catch (Exception e) {
        Logger.log(e);
    } finally {
      closeStatement(statement);
    }
  }

  /**
   * Decides for saveAf between insert and update; an error yields false.
   */
  private static boolean hasRecord(Context context, String pname, String slotId) {
    SQLiteStatement statement = null;
    try {
      statement = LogDbHelper.getDatabase(context).compileStatement(new StringBuffer("select count(*) from ").append("log_tb_af").append(" where af_key=? and af_slot=?").toString());
      statement.bindString(1, pname);
      statement.bindString(2, slotId);
      long rowCount = statement.simpleQueryForLong();
      if (rowCount > 0L) {
        return true;
      }
    }
    catch (Exception e) {
        Logger.log(e);
        return false;
    } finally {
      closeStatement(statement);
    }
    return false;
  }
}
