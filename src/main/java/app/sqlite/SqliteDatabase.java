/*
 * Database abstraction covering compiled statements, and transactions run with begin,
 * setTransactionSuccessful and end. It also offers cursor queries (optionally cancellable), raw
 * SQL execution, and metadata: path, open state, write-ahead logging and attached databases.
 */
package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqliteDatabase extends Closeable {
    SqliteStatement compileStatement(String sql);

    void beginTransaction();

    void endTransaction();

    void setTransactionSuccessful();

    Cursor query(SupportedSqliteQuery query);

    Cursor query(SupportedSqliteQuery query, CancellationSignal signal);

    Cursor rawQuery(String query);

    void execSQL(String sql);

    void execSQL(String sql, Object[] bindArgs);

    boolean isWriteAheadLoggingEnabled();

    boolean isOpen();

    String getPath();

    List<Pair<String, String>> getAttachedDbs();
}
