// The extra key/value log table, log_tb_ex, the third table LogDbHelper creates.
package com.online.sdk.balinter;

public final class ExtraLogTable {
  protected static final String CREATE_TABLE_SQL = new StringBuffer("CREATE TABLE IF NOT EXISTS log_tb_ex (ex_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,ex_key varchar(100) NOT NULL,ex_value text,ex_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL)").toString();
}
