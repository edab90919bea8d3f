/*
 * A compiled statement that can also run an update or delete returning a row count, or an insert
 * returning a row id.
 */
package app.sqlite;

public interface SqliteStatement extends SqliteProgram {
    int executeUpdateDelete();
    long executeInsert();
}
