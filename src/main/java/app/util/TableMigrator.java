/*
 * Rebuilds a SQLite table with a new column list. It creates a "zzznew_"-prefixed table from the
 * (name, type) pairs, copies the listed columns across, drops the old table, renames the new one
 * into place and then runs any follow-up statements. Everything runs in one transaction, so a
 * failure at any step rolls back the whole change.
 */
package app.util;

import android.database.sqlite.SQLiteDatabase;

import androidx.core.util.Pair;

import java.util.List;

public class TableMigrator {

  public static String buildCreateTableSql(String tableName, List<Pair<String, String>> fields) {
    final StringBuilder b = new StringBuilder();
    b.append("CREATE TABLE ");
    b.append(tableName);
    b.append(" (");

    boolean first = true;
    // Example: [("id","INTEGER"), ("name","TEXT")] for table t yields "CREATE TABLE t (id INTEGER,
    // name TEXT);".
    for (Pair<String, String> field : fields) {
      String columnName = field.first;
      String type = field.second;
      if (!first) {
        b.append(", ");
      } else {
        first = false;
      }
      b.append(columnName);
      b.append(' ');
      b.append(type);
    }

    b.append(");");
    return b.toString();
  }

  public static void recreateTable(SQLiteDatabase db, String tableName,
                                   List<Pair<String, String>> fields,
                                   List<String> sqlAfter)
  {
    final String newTableName = "zzznew_" + tableName;
    db.beginTransaction();

    try {
      // create a new table
      db.execSQL(buildCreateTableSql(newTableName, fields));

      // copy from old to new
      {
        StringBuilder b = new StringBuilder();
        b.append("INSERT INTO ");
        b.append(newTableName);
        b.append(" SELECT ");
        boolean first = true;
        // Every listed column must already exist in the old table, because the SELECT names it
        // there; old columns that are not listed are lost.
        for (Pair<String, String> f : fields) {
          String columnName = f.first;

          if (!first) {
            b.append(", ");
          } else {
            first = false;
          }

          b.append(columnName);
        }
        b.append(" FROM ");
        b.append(tableName);
        db.execSQL(b.toString());
      }

      // delete original table
      db.execSQL("DROP TABLE " + tableName);

      // rename
      db.execSQL("ALTER TABLE " + newTableName + " RENAME TO " + tableName);

      // run extra statements if provided
      if (sqlAfter != null) {
        for (String sql : sqlAfter) {
          db.execSQL(sql);
        }
      }

      // success!
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
