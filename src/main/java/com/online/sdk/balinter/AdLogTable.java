/*
 * Stores ad action log rows in log_tb_ac and turns them back into a JSON report. insertLog appends
 * one row per action, buildLogJson reads every row grouped by l_cid along with the total row
 * count, hasLogs tells whether any row exists, and deleteOldLogs trims the oldest rows. Every
 * method gets its database through LogDbHelper and logs failures instead of throwing them.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.online.sdk.gp.SDKData;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdLogTable {
  /**
   * l_time and l_type are never bound on insert, so each row takes the current timestamp and type
   * 0 from these defaults.
   */
  protected static final String CREATE_TABLE_SQL = new StringBuffer("CREATE TABLE IF NOT EXISTS log_tb_ac (l_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,l_adid varchar(50) NOT NULL,l_pkg varchar(100) NOT NULL,l_act varchar(20) NOT NULL,l_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,l_type int default 0,l_pid varchar(50),l_cid varchar(50))").toString();

  /**
   * Deletes the limit rows with the lowest l_id, which are the first inserted; with limit 100 and
   * 250 rows, the 150 newest remain.
   */
  public static void deleteOldLogs(Context context, int limit) {
      try {
        StringBuffer buffer = new StringBuffer("delete from ").append("log_tb_ac").append(" where l_id in (select l_id from ").append("log_tb_ac").append(" order by l_id asc limit ").append(limit).append(");");
        LogDbHelper.getDatabase(context).execSQL(buffer.toString());
      } catch (Exception e) {
        Logger.log(e);
      }
  }

  public static void insertLog(Context context, SDKData data, String action) {
      if (data == null) return;
      if (TextUtils.isEmpty(action)) return;
      SQLiteStatement statement = null;
      try {
          // The skip check comes before this method compiles any statement, so a skipped action
          // writes no row.
          if (AdUtils.shouldSkipLog(context, action, data)) return;
          StringBuffer buffer = new StringBuffer("insert into ").append("log_tb_ac").append(" (l_adid,l_pkg,l_act,l_pid,l_cid) values(?,?,?,?,?)");
          statement = LogDbHelper.getDatabase(context).compileStatement(buffer.toString());
          // A null value from any getter makes bindString throw, which the catch logs, so no row
          // is written.
          statement.bindString(1, data.getAdID());
          statement.bindString(2, data.getPname());
          statement.bindString(3, action);
          statement.bindString(4, data.getAppId());
          statement.bindString(5, data.getSlotId());
          statement.executeInsert();
      } catch (Exception e) {
            Logger.log(e);
      } finally {
            if (statement != null)
                statement.close();
      }
  }

  /**
   * Returns the row count and a JSON object that groups the log entries by l_cid.
   */
  public static Object[] buildLogJson(Context context) {
    JSONObject result = new JSONObject();
    JSONArray logArray = null;
    Cursor cursor = null;
    int count = 0;
    try {
      // Column indexes below follow the table definition: 1 l_adid, 2 l_pkg, 3 l_act, 4 l_time, 5
      // l_type, 6 l_pid, 7 l_cid.
      StringBuffer buffer = new StringBuffer("select * from ").append("log_tb_ac").append(" order by l_cid");
      cursor = LogDbHelper.getDatabase(context).rawQuery(buffer.toString(), null);
      if (cursor != null) {
        String lastCid = "";
        // count covers every row in the table, including any skipped by the group check; rows with
        // cid A, A, B give count 3 and two keys, with A holding two entries.
        count = cursor.getCount();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          String pid = cursor.getString(6);
          String cid = cursor.getString(7);
          // rows are ordered by l_cid, so a new group starts whenever it changes
          if (!lastCid.equals(cid)) {
              JSONObject group = new JSONObject();
              logArray = new JSONArray();
              group.put("adlog", logArray);
              group.put("p_id", pid);
              result.put(cid, group);
              lastCid = cid;
          }
          // lastCid starts empty, so rows whose l_cid is an empty string, which sort before any
          // group opens, leave logArray null and are skipped.
          if (logArray != null) {
              JSONObject entry = new JSONObject();
              entry.put("adv_id", cursor.getString(1));
              entry.put("adv_pname", cursor.getString(2));
              entry.put("action", cursor.getString(3));
              entry.put("time", cursor.getString(4));
              entry.put("adv_type", cursor.getInt(5));
              entry.put("d_pid", pid);
              entry.put("d_cid", cid);
              logArray.put(entry);
          }
          cursor.moveToNext();
        }
      }
    } catch (Exception e) {
        Logger.log(e);
    } finally {
      if (cursor != null) {
          cursor.close();
      }
    }
    return new Object[] { Integer.valueOf(count), result };
  }

  /**
   * Returns true only when the table holds at least one row; a query failure also yields false.
   */
  public static boolean hasLogs(Context context) {
    SQLiteStatement statement = null;
    try {
      statement = LogDbHelper.getDatabase(context).compileStatement(new StringBuffer("select count(*) from ").append("log_tb_ac").toString());
      long rowCount = statement.simpleQueryForLong();
      if (rowCount > 0L) {
        return true;
      }
    } catch (Exception e) {
        Logger.log(e);
        return false;
    } finally {
        if (statement != null)
            statement.close();
    }
    return false;
  }
}
