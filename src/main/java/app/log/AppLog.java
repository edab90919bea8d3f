/*
 * A static logging facade that fans each call out to every LogTree in a shared array. The static
 * methods delegate to rootLogger, a LogForest whose overrides loop over getTrees(). Each tree gets
 * its own copy of the argument array, so one tree altering it cannot change what the next tree
 * sees. tagged stores a tag in each current tree's thread-local slot for the calling thread and
 * returns the forest for chaining. With the initial empty array, every call does nothing.
 */
package app.log;

import java.util.ArrayList;
import java.util.Arrays;

public final class AppLog {
    public static final LogForest rootLogger = new LogForest();
    private static final ArrayList<LogTree> trees = new ArrayList<>();

    /**
     * Volatile so a thread reading it sees a fully published array; readers iterate that snapshot
     * without locking.
     */
    private static volatile LogTree[] treeArray = new LogTree[0];

    public static abstract class LogTree {

        /**
         * Each thread has its own tag per tree; nothing here clears it, so it stays until the same
         * thread tags again.
         */
        private final ThreadLocal<String> tag = new ThreadLocal<>();

        /**
         * The holder that LogForest.tagAll writes into for the calling thread.
         */
        public final ThreadLocal getTagLocal() {
            return tag;
        }

        public abstract void verbose(String message, Object... args);

        public abstract void errorThrowable(Throwable t, String message, Object... args);

        public abstract void error(String message, Object... args);

        public abstract void verboseThrowable(Throwable t, String message, Object... args);

        public abstract void debug(String message, Object... args);

        public abstract void logException(Throwable t);

        public abstract void infoThrowable(Throwable t, String message, Object... args);

        public abstract void log(int priority, String message, Object... args);

        public abstract void info(String message, Object... args);

        public abstract void warnException(Throwable t);

        public abstract void warnThrowable(Throwable t, String message, Object... args);
    }

    /** Forwards every call to all registered trees. */
    public static final class LogForest extends LogTree {

        /**
         * Private, so only code inside AppLog creates forests; rootLogger is the shared one.
         */
        private LogForest() {
            super();
        }

        @Override
        public void verbose(String message, Object... args) {
            for (LogTree tree : getTrees()) {
                // The copy is made per tree; a null args array throws NullPointerException here
                // once at least one tree is in the array.
                tree.verbose(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void errorThrowable(Throwable t, String message, Object... args) {
            for (LogTree tree : getTrees()) {
                tree.errorThrowable(t, message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void error(String message, Object... args) {
            for (LogTree tree : getTrees()) {
                tree.error(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void verboseThrowable(Throwable t, String message, Object... args) {
            for (LogTree tree : getTrees()) {
                tree.verboseThrowable(t, message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void debug(String message, Object... args) {
            for (LogTree tree : getTrees()) {
                tree.debug(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void logException(Throwable t) {
            for (LogTree tree : getTrees()) {
                // There is no argument array here, so the Throwable is passed unchanged.
                tree.logException(t);
            }
        }

        @Override
        public void infoThrowable(Throwable t, String message, Object... args) {
            for (LogTree tree : getTrees()) {
                tree.infoThrowable(t, message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void log(int priority, String message, Object... args) {
            for (LogTree tree : getTrees()) {
                tree.log(priority, message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void info(String message, Object... args) {
            for (LogTree tree : getTrees()) {
                tree.info(message, Arrays.copyOf(args, args.length));
            }
        }

        @Override
        public void warnException(Throwable t) {
            for (LogTree tree : getTrees()) {
                tree.warnException(t);
            }
        }

        @Override
        public void warnThrowable(Throwable t, String message, Object... args) {
            for (LogTree tree : getTrees()) {
                tree.warnThrowable(t, message, Arrays.copyOf(args, args.length));
            }
        }

        /**
         * Only trees present at the time are tagged, and only for the calling thread; returning
         * the forest allows AppLog.tagged("Net").debug(...).
         */
        public final LogTree tagAll(String tag) {
            for (LogTree tree : getTrees()) {
                tree.getTagLocal().set(tag);
            }
            return this;
        }
    }

    /**
     * Returns the same array instance the forest iterates, not a copy, so writing into it changes
     * every later call.
     */
    public static final LogTree[] getTrees() {
        return treeArray;
    }

    public static void verbose(String message, Object... args) {
        // The varargs array passes through as is; the forest copies it per tree.
        AppLog.rootLogger.verbose(message, args);
    }

    public static void verboseThrowable(Throwable t, String message, Object... args) {
        AppLog.rootLogger.verboseThrowable(t, message, args);
    }

    public static void debug(String message, Object... args) {
        AppLog.rootLogger.debug(message, args);
    }

    public static void logException(Throwable t) {
        AppLog.rootLogger.logException(t);
    }

    public static void infoThrowable(Throwable t, String message, Object... args) {
        AppLog.rootLogger.infoThrowable(t, message, args);
    }

    public static final LogTree tagged(String tag) {
        return AppLog.rootLogger.tagAll(tag);
    }

    public static void info(String message, Object... args) {
        AppLog.rootLogger.info(message, args);
    }

    public static void warnException(Throwable t) {
        AppLog.rootLogger.warnException(t);
    }

    public static void warnThrowable(Throwable t, String message, Object... args) {
        AppLog.rootLogger.warnThrowable(t, message, args);
    }
}
