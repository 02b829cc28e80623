/*
 * Records ad clicks in click_tb_ac and, when a package is reported installed, turns its latest
 * click into an install entry in the action log. insertClick stores the ad id, package, app id and
 * slot id, and reportInstalled reads them back to rebuild the data passed to AdLogTable.insertLog.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.online.sdk.gp.SDKData;

public final class ClickTable {
  protected static final String CREATE_TABLE_SQL = new StringBuffer("CREATE TABLE IF NOT EXISTS click_tb_ac (c_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,c_adid varchar(50) NOT NULL,c_pkg varchar(100) NOT NULL,c_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,c_type int default 0,c_pid varchar(50),c_cid varchar(50))").toString();

  public static void insertClick(Context context, SDKData data) {
    if (data == null) return;
      SQLiteStatement statement = null;
      try {
          StringBuffer buffer = new StringBuffer("insert into ").append("click_tb_ac").append(" (c_adid,c_pkg,c_pid,c_cid) values(?,?,?,?)");
          statement = LogDbHelper.getDatabase(context).compileStatement(buffer.toString());
          statement.bindString(1, data.getAdID());
          statement.bindString(2, data.getPname());
          statement.bindString(3, data.getAppId());
          statement.bindString(4, data.getSlotId());
          statement.executeInsert();
      } catch (Exception e) {
          Logger.log(e);
      } finally {
        if (statement != null)
          statement.close();
      }
  }

  /** Logs an "install" action for the most recent click on the given package. */
  public static void reportInstalled(Context context, String packageName) {
    if (TextUtils.isEmpty(packageName)) return;
    Cursor cursor = null;
    try {
      // Sorting by c_time descending puts the newest click first, and only that first row is used;
      // CURRENT_TIMESTAMP has one-second resolution, so clicks within the same second have no set
      // order.
      StringBuffer buffer = new StringBuffer("select * from ").append("click_tb_ac").append(" where c_pkg=?").append(" order by c_time desc");
      cursor = LogDbHelper.getDatabase(context).rawQuery(buffer.toString(), new String[] { packageName });
      cursor.moveToFirst();
      if (cursor.getCount() > 0) {
        SDKData sdkData = new SDKData();
        sdkData.setAdID(cursor.getString(1));
        sdkData.setPname(cursor.getString(2));
        // Indexes 5 and 6 are c_pid and c_cid, put back into the app id and slot id so insertLog
        // writes them to l_pid and l_cid.
        sdkData.setAppId(cursor.getString(5));
        sdkData.setSlotId(cursor.getString(6));
        AdLogTable.insertLog(context, sdkData, "install");
      }
    }
    catch (Exception e) {
        Logger.log(e);
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }
}
