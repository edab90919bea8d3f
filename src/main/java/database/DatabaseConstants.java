/*
 * Holds fixed lists of database file names and table names as shared string constants.
 */
package database;

public class DatabaseConstants {
    public static final String[] DATABASE_FILES = new String[] {
            "threadfilters.db",
            "reddits.db",
            "multireddits.db",
            "externalbrowserurls.db",
            "subredditnewpostsubscriptions.db"
    };

    public static final String[] TABLES = new String[] {
            "settings",
            "usage_stats",
            "version"
    };
}
