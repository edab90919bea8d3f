package app.sqlite;

import java.io.Closeable;

/**
 * Target for binding statement parameters. Every index is 1-based, which is what SimpleSqliteQuery
 * passes.
 */
public interface SqliteProgram extends Closeable {
    /**
     * Bind a NULL value to this statement.
     *
     * @param index The 1-based index to the parameter to bind null to
     */
    void bindNull(int index);

    /**
     * Bind a long value to this statement.
     *
     * @param index The 1-based index to the parameter to bind
     * @param value The value to bind
     */
    void bindLong(int index, long value);

    /**
     * Bind a byte array as a blob at the 1-based index.
     */
    void bindBlob(int index, byte[] value);

    /**
     * Bind a String value to this statement.
     *
     * @param index The 1-based index to the parameter to bind
     * @param value The value to bind, must not be null
     */
    void bindString(int index, String value);

    /**
     * Bind a double value to this statement.
     *
     * @param index The 1-based index to the parameter to bind
     * @param value The value to bind
     */
    void bindDouble(int index, double value);
}
