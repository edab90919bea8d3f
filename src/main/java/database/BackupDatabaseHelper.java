/*
 * Base open helper whose whole schema is one create statement and optional index statements that
 * subclasses supply. onCreate runs them in that order. onUpgrade ignores both version numbers and
 * rebuilds through onCreate, so any version change loses every stored row.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Open helper for the providers' databases: creates the one table and its indexes from the
 * statements a subclass gives.
 */
public abstract class BackupDatabaseHelper extends SQLiteOpenHelper {

    public BackupDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    protected abstract String getCreateTableStatement();

    protected abstract String[] getIndexStatements();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getCreateTableStatement());
        String[] indexes = getIndexStatements();
        // A null index array means the table is created with no indexes.
        if (indexes != null) {
            for (String index : indexes) {
                db.execSQL(index);
            }
        }
    }

    /**
     * Drops every table and creates the schema anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Names are collected first and the cursor is closed before any DROP runs, so the schema
        // is never changed while it is being queried.
        List<String> tables = new ArrayList<>();
        // android_metadata and sqlite_sequence are bookkeeping tables kept by Android and SQLite,
        // so they are left alone.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String table : tables) {
            // The name is quoted, so tables whose names contain spaces or match SQL keywords still
            // drop.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
        }
        // The schema is rebuilt in the same upgrade transaction, so the database never opens
        // without its table.
        onCreate(db);
    }
}
