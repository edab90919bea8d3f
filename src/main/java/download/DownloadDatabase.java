/*
 * Opens a version 1 SQLite database through SQLiteOpenHelper, using the application context.
 * Creating and upgrading do nothing here. A downgrade drops every table, index, view and trigger
 * listed in sqlite_master, so the data is discarded.
 */
package download;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.log.AppLog;

public final class DownloadDatabase extends SQLiteOpenHelper {

    public DownloadDatabase(final Context context) {
        super(context.getApplicationContext(), "exoplayer_dl.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        dropAllTables(db);
    }

    private static void dropAllTables(final SQLiteDatabase db) {
        try (final Cursor c = db.query("sqlite_master", new String[] {"type", "name"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                final var type = c.getString(0);
                final var name = c.getString(1);

                // SQLite does not allow sqlite_sequence to be dropped directly, so it is skipped.
                // IF EXISTS covers indexes that vanished with their table earlier in the loop. A
                // failed drop is logged, and the loop goes on.
                if (!"sqlite_sequence".equals(name)) {
                    final var dropStatement = "DROP " + type + " IF EXISTS " + name;
                    try {
                        db.execSQL(dropStatement);
                    } catch (final SQLException e) {
                        AppLog.verboseThrowable(e, "Error executing %s", dropStatement);
                    }
                }
            }
        }
    }
}
