/*
 * Holds the app's shared thread pools and routes ManagedTask instances onto them by purpose. Each
 * single-thread executor runs its tasks one at a time in submission order, so tasks of one kind,
 * such as votes or saves, never overlap each other. All pools are created when the class loads and
 * none is shut down here.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.async.BackgroundTask;
import app.async.Cancelable;
import app.async.ManagedTask;

public class TaskExecutors {
    
    /**
     * Runs up to four tasks at once.
     */
    public static final Executor fourThreadExecutor = Executors.newFixedThreadPool(4);
    public static final Executor singleThreadExecutor = Executors.newSingleThreadExecutor();
    private static final Executor prefetchExecutor = Executors.newSingleThreadExecutor();

    private static final Executor voteExecutor = Executors.newSingleThreadExecutor();
    private static final Executor saveExecutor = Executors.newSingleThreadExecutor();

    private static final Executor queryExecutor = Executors.newSingleThreadExecutor();
    private static final Executor updateExecutor = Executors.newSingleThreadExecutor();

    public static final Executor fetchExecutor = Executors.newSingleThreadExecutor();
    public static final Executor writeExecutor = Executors.newSingleThreadExecutor();

    /**
     * One thread per processor reported when the class loads.
     */
    public static final Executor cpuExecutor = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors());

    /**
     * Tasks implementing Cancelable use their own cancel; all others get cancel(true).
     */
    public static void cancelTask(BackgroundTask<?, ?, ?> task) {
        if (task instanceof Cancelable) {
            Cancelable ct = (Cancelable) task;
            ct.cancel();
        } else {
            task.cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    @SafeVarargs
    public static <P, T extends ManagedTask<P, ?, ?>> void executeOnQueryExecutor(T task,
            P... params) {
        // Queries run one after another on their own thread, apart from the update and write
        // executors.
        task.executeOnExecutor(queryExecutor, params);
    }

    @SuppressLint("StaticFieldLeak")
    @SafeVarargs
    public static <P, T extends ManagedTask<P, ?, ?>> void executeOnCpu(T task, P... params) {
        task.executeOnExecutor(cpuExecutor, params);
    }

    @SuppressLint("StaticFieldLeak")
    public static void executeOnFetch(ManagedTask<Void, ?, ?> task) {
        task.executeOnExecutor(fetchExecutor);
    }

    public static void executeOnAsyncTaskPool(ManagedTask<Void, ?, ?> task) {
        // Uses the platform AsyncTask pool, which other code in the process can share.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void executeOnSave(ManagedTask<Void, ?, ?> task) {
        task.executeOnExecutor(saveExecutor);
    }

    public static void executeOnVote(ManagedTask<Void, ?, ?> task) {
        // Votes run in the order submitted, on their own thread.
        task.executeOnExecutor(voteExecutor );
    }

    @SuppressLint("StaticFieldLeak")
    @SafeVarargs
    public static <P, T extends ManagedTask<P, ?, ?>> void executeOnWrite(T task, P... params) {
        task.executeOnExecutor(writeExecutor, params);
    }
    
    public static void executeOnPool(final ManagedTask<Void, ?, ?> task) {
        task.executeOnExecutor(fourThreadExecutor);
    }

    public static void executeOnSingle(final ManagedTask<Void, ?, ?> task) {
        task.executeOnExecutor(singleThreadExecutor);
    }

    public static void executeOnUpdate(final ManagedTask<Void, ?, ?> task) {
        task.executeOnExecutor(updateExecutor);
    }

    public static void executeOnPrefetch(final ManagedTask<Void, ?, ?> task) {
        task.executeOnExecutor(prefetchExecutor);
    }
    
}
