/*
 * A SupportedSqliteQuery built from a SQL string and optional positional arguments. bind walks the
 * arguments in order and binds each one to its 1-based slot with the matching typed SqliteProgram
 * call; bindArguments is public so that other callers can reuse the same mapping.
 */
package app.sqlite;

public final class SimpleSqliteQuery implements SupportedSqliteQuery {
    private final String sql;
    private final Object[] bindArgs;

    /**
     * Constructs the simple query.
     *
     * @param query to query with.
     */
    public SimpleSqliteQuery(String query) {
        this(query, null);
    }

    /**
     * Constructs the simple query.
     *
     * @param query    to query with.
     * @param bindArgs arguments to bind
     */
    public SimpleSqliteQuery(String query, Object[] bindArgs) {
        this.sql = query;
        this.bindArgs = bindArgs;
    }

    /**
     * Float and Double bind as double, while Long, Integer, Short and Byte widen to long. Boolean
     * binds 1 or 0. Any other type, such as a Character, throws IllegalArgumentException.
     */
    private static void bindArgument(SqliteProgram stmt, int position, Object arg) {
        if (arg == null) {
            stmt.bindNull(position);
        } else if (arg instanceof byte[]) {
            stmt.bindBlob(position, (byte[]) arg);
        } else if (arg instanceof Float) {
            stmt.bindDouble(position, (Float) arg);
        } else if (arg instanceof Double) {
            stmt.bindDouble(position, (Double) arg);
        } else if (arg instanceof Long) {
            stmt.bindLong(position, (Long) arg);
        } else if (arg instanceof Integer) {
            stmt.bindLong(position, (Integer) arg);
        } else if (arg instanceof Short) {
            stmt.bindLong(position, (Short) arg);
        } else if (arg instanceof Byte) {
            stmt.bindLong(position, (Byte) arg);
        } else if (arg instanceof String) {
            stmt.bindString(position, (String) arg);
        } else if (arg instanceof Boolean) {
            boolean bool = (Boolean) arg;
            stmt.bindLong(position, bool ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }

    public static void bindArguments(SqliteProgram statement, Object[] bindArgs) {
        // A null array binds nothing, as with the one-argument constructor.
        if (bindArgs == null) {
            return;
        }
        final int size = bindArgs.length;
        for (int i = 0; i < size; i++) {
            Object arg = bindArgs[i];
            // Parameters are 1-based, so the arguments {"a", 5} bind "a" at 1 and 5 as a long at
            // 2.
            bindArgument(statement, i + 1, arg);
        }
    }

    @Override
    public void bind(SqliteProgram statement) {
        bindArguments(statement, bindArgs);
    }

    @Override
    public String getSql() {
        return sql;
    }
}
