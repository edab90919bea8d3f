package app.sqlite;

/**
 * A query for {@link SqliteDatabase#query}: its SQL and the binding of its arguments.
 */
public interface SupportedSqliteQuery {
    String getSql();

    void bind(SqliteProgram statement);
}
