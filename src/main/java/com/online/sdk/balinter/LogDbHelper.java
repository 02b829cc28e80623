/*
 * Opens the one shared SQLite database that holds the log, click and counter tables, creating them
 * all on first use.
 */
package com.online.sdk.balinter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LogDbHelper extends SQLiteOpenHelper {

  private static LogDbHelper instance;

  private LogDbHelper(Context context) {
    super(context, (context==null)?"mul.log.db":(context.getPackageName()+"mol"), null, 2);
  }

  /**
   * The first call's context builds the single helper; later calls reuse it and ignore their
   * context.
   */
  public static SQLiteDatabase getDatabase(Context context) {
    if (instance == null) {
      instance = new LogDbHelper(context);
      return instance.getReadableDatabase();
    }
    return instance.getReadableDatabase();
  }

  @Override
  public final void onCreate(SQLiteDatabase database) {
    try {
      database.execSQL(AdLogTable.CREATE_TABLE_SQL);
      database.execSQL(ClickTable.CREATE_TABLE_SQL);
      database.execSQL(ExtraLogTable.CREATE_TABLE_SQL);
      database.execSQL(AfLogTable.CREATE_TABLE_SQL);
    } catch (Exception e) {
        Logger.log(e);
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Every create statement uses IF NOT EXISTS, so an upgrade adds missing tables and keeps
    // existing rows.
    onCreate(database);
  }
}
