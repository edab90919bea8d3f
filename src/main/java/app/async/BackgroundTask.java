package app.async;

import app.log.AppLog;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a computation on a background thread and delivers its progress and result
 * on the handler's thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }

    /**
     * Override this method to perform a computation on a background thread.
     *
     * @param params The parameters of the task.
     * @return The result of the computation.
     */
    protected abstract Result doInBackground2(Params... params);

    /**
     * Runs on the UI thread before executing doInBackground.
     *
     * @see #onPostExecute
     * @see #doInBackground2
     */
    protected void onPreExecute() {}

    /**
     * Runs on the UI thread after doInBackground, unless the task was cancelled.
     *
     * @param result The result of the operation computed by doInBackground.
     * @see #onPreExecute
     * @see #doInBackground2
     * @see #onCancelled(Object)
     */
    protected void onPostExecute(Result result) {}

    /**
     * Invoked on the UI thread instead of {@link #onPostExecute(Object)} when the task
     * was cancelled. The default implementation is a no-op.
     *
     * @param result The result of the operation computed by doInBackground.
     */
    protected void onCancelled(Result result) {}

    /**
     * Runs on the UI thread after publishProgress is invoked.
     *
     * @see #publishProgress
     * @see #doInBackground2
     */
    @SuppressWarnings({"UnusedDeclaration"})
    protected void onProgressUpdate(Progress... values) {}

    /**
     * Pairs the task with its payload, so the shared handler knows which task to call back. data
     * holds either the single result or the progress values.
     */
    private static class AsyncTaskResult<Data> {
        final BackgroundTask task;
        final Data[] data;

        AsyncTaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * Created lazily and shared by every task. All callbacks go through the main looper.
     */
    private static InternalHandler sDefaultHandler;

    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;
    private final Handler handler;

    /**
     * Volatile, so getStatus on any thread sees the latest status.
     */
    private volatile Status status = Status.PENDING;

    /**
     * Also set when doInBackground2 throws, so a failed task reports isCancelled() as true and
     * gets onCancelled.
     */
    private final AtomicBoolean cancelRequested = new AtomicBoolean();
    /**
     * Lets done() tell whether the worker ran and so already posted its result.
     */
    private final AtomicBoolean taskStarted = new AtomicBoolean();

    /**
     * Creates a new asynchronous task.
     */
    public BackgroundTask() {
        this(null);
    }

    /**
     * Creates a new asynchronous task.
     *
     * @param looper The looper to used for invoking callbacks.
     */
    private BackgroundTask(Looper looper) {
        // The public constructor always passes null, so every task uses the shared main handler.
        handler = (looper == null || looper == Looper.getMainLooper())
                ? getMainHandler()
                : new Handler(looper);

        worker = new WorkerCallable<>() {
            public Result call() {
                // Set before any work, so done() never posts a second result for a task whose
                // worker started.
                taskStarted.set(true);
                Result result = null;
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    result = doInBackground2(params);
                    // Flushes pending Binder commands from this thread before the result is
                    // posted.
                    Binder.flushPendingCommands();
                } catch (Throwable t) {
                    // A failure is treated as cancellation, so onCancelled(null) is called instead
                    // of onPostExecute.
                    cancelRequested.set(true);
                    throw t;
                } finally {
                    // Posts exactly once per run, also when doInBackground2 throws. In that case
                    // the result is null.
                    postResult(result);
                }
                return result;
            }
        };

        // done() runs once the callable finishes, fails or is cancelled.
        future = new FutureTask<>(worker) {
            @Override protected void done() {
                try {
                    postResultIfNotCancelled(get());
                } catch (InterruptedException e) {
                    // An interrupt while reading the result is only logged. Nothing is posted from
                    // here.
                    AppLog.tagged("AndroidApi30AsyncTask").warnException(e);
                } catch (ExecutionException e) {
                    // The failure is rethrown on the executor thread that ran the future. The
                    // callback was already posted from the worker's finally block.
                    throw new RuntimeException(
                            "An error occurred while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // Cancelled before the worker ran: onCancelled(null) still gets delivered.
                    postResultIfNotCancelled(null);
                }
            }
        };
    }

    /**
     * Runs on the handler thread. The callback runs before the status becomes FINISHED.
     */
    private void finish2(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    private Handler getHandler() {
        return handler;
    }

    /**
     * Class-level lock, so two threads cannot create two default handlers.
     */
    private static Handler getMainHandler() {
        synchronized (BackgroundTask.class) {
            if (sDefaultHandler == null) {
                sDefaultHandler = new InternalHandler(Looper.getMainLooper());
            }
            return sDefaultHandler;
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
                new AsyncTaskResult<>(this, result));
        message.sendToTarget();
        return result;
    }

    private void postResultIfNotCancelled(Result result) {
        // only post here if the worker never ran and so never posted a result itself
        if (!taskStarted.get()) {
            postResult(result);
        }
    }

    /**
     * Attempts to cancel execution of this task. After this call
     * {@link #onCancelled(Object)} is invoked on the UI thread instead of
     * {@link #onPostExecute(Object)}.
     *
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     *                              task should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete.
     * @return <tt>false</tt> if the task could not be cancelled,
     * typically because it has already completed normally;
     * <tt>true</tt> otherwise
     * @see #isCancelled()
     * @see #onCancelled(Object)
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set even when future.cancel returns false. A result not yet delivered then
        // goes to onCancelled instead of onPostExecute.
        cancelRequested.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Non-intended behaviors => IllegalStateException().
     */
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // Only a PENDING task may start, so each task runs at most once.
        if (status == Status.RUNNING || status == Status.FINISHED) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }
        status = Status.RUNNING;
        // Runs on the calling thread, before params are set and before the future is submitted.
        onPreExecute();
        // Set before execute, so the worker thread sees the params when call() runs.
        worker.params = params;
        exec.execute(future);
        return this;
    }


    /**
     * Waits if necessary for the computation to complete, and then
     * retrieves its result.
     *
     * @return The computed result.
     * @throws CancellationException If the computation was cancelled.
     * @throws ExecutionException    If the computation threw an exception.
     * @throws InterruptedException  If the current thread was interrupted
     *                               while waiting.
     */
    public final Result getResult() throws InterruptedException, ExecutionException {
        return future.get();
    }

    /**
     * Waits if necessary for at most the given time for the computation
     * to complete, and then retrieves its result, if available.
     *
     * @param timeout the maximum time to wait
     * @param unit    the time unit of the timeout argument
     * @return the computed result
     * @throws CancellationException If the computation was cancelled.
     * @throws ExecutionException    If the computation threw an exception.
     * @throws InterruptedException  If the current thread was interrupted
     *                               while waiting.
     * @throws TimeoutException      If the wait timed out.
     */
    public final Result getResultWithTimeout(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    /**
     * Returns the current status of this task.
     *
     * @return The current status.
     */
    public final Status getStatus() {
        return status;
    }

    public final boolean isFinished() {
        return status == Status.FINISHED;
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled or its computation failed.
     *
     * @return <tt>true</tt> if task was cancelled before it completed
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        // True after cancel() and also after doInBackground2 threw.
        return cancelRequested.get();
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Publishes progress values to {@link #onProgressUpdate(Object[])} on the UI thread.
     * Nothing is published once the task has been cancelled.
     *
     * @param values The progress values to update the UI with.
     * @see #onProgressUpdate(Object[])
     * @see #doInBackground2(Object[])
     */
    @SuppressWarnings({"UnusedDeclaration"})
    protected final void publishProgress(Progress... values) {
        // Progress published after cancellation is dropped.
        if (!isCancelled()) {
            getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
                    new AsyncTaskResult<>(this, values)).sendToTarget();
        }
    }

    /**
     * Carries the params set by executeOnExecutor into call().
     */
    private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"UnusedDeclaration"})
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings({"unchecked", "RawUseOfParameterizedType"})
        @Override public void handleMessage(Message msg) {
            // msg.obj is always an AsyncTaskResult, built by postResult or publishProgress.
            AsyncTaskResult result = (AsyncTaskResult<?>) msg.obj;
            // Any other message code is ignored.
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish2(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }
}
