package app.async;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.util.TaskExecutors;

/**
 * Allows a single active task for each TaskHandle.
 *
 * If another task starts with the same handle, it cancels either the previous task (CANCEL_PREVIOUS)
 * or the new one (CANCEL_NEW), as defined by the handle's CancelPolicy.
 */
public abstract class CancelableTask<Params, Progress, Result> extends BackgroundTask<Params, Progress, Result> {

    /**
     * Weak, so the task does not keep its handle alive.
     */
    private WeakReference<TaskHandle> handleRef;

    /**
     * Runs from onPreExecute. If the handle has no live owner, this task becomes the owner
     * whatever the policy.
     */
    private void attach() {
        final var handle = handleRef != null ? handleRef.get() : null;
        if (handle==null) return; // no work if we don't have a TaskHandle

        final CancelableTask<?,?,?> ownerTask;
        if (handle.ownerRef != null) {
            ownerTask = handle.ownerRef.get();
        } else {
            ownerTask = null;
        }

        if(ownerTask!=null) { // if there is already an owner task, check the cancel policy
            if(handle.policy == CancelPolicy.CANCEL_PREVIOUS) { // if the previous task needs to be CANCELLED
                // CANCEL_PREVIOUS: the earlier task is cancelled and this one takes over the
                // handle.
                TaskExecutors.cancelTask(ownerTask);
            } else if (handle.policy == CancelPolicy.CANCEL_NEW) { // if this attached task needs to be CANCELLED
                TaskExecutors.cancelTask(this);
                return; // Do NOT attach a new owner
            }
        }
        handle.ownerRef = new WeakReference<>(this); // assign this as the new owner of the taskhandle
    }

    /**
     * Clears the owner only if it is still this task, so an earlier task finishing late does not
     * release a newer owner.
     */
    private void detach() {
        final var handle = handleRef != null ? handleRef.get() : null;
        if (handle==null) return; // no work if we don't have a TaskHandle

        final CancelableTask<?,?,?> ownerTask = handle.ownerRef != null ? handle.ownerRef.get() : null;

        if (ownerTask==this) { // if we are still the owner, drop the reference
            handle.ownerRef = null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        detach();
    }

    @Override
    protected void onCancelled(Result result) {
        // The base onCancelled does nothing, so only detaching is needed here.
        detach();
    }

    /**
     * Sets the handle that holds the cancellation policy for this task.
     * @param handle
     */
    public void setHandle(TaskHandle handle) {
        // Must be called before executeOnExecutor, because attach reads the handle in
        // onPreExecute.
        this.handleRef = new WeakReference<>(handle);
    }

    public void attachHandle(TaskHandle handle) {
        setHandle(handle);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        attach();
    }

    /**
     * CANCEL_PREVIOUS - cancel the previously running task
     * CANCEL_NEW - cancel the new task while an earlier one still owns the handle
     */
    public enum CancelPolicy {CANCEL_PREVIOUS, CANCEL_NEW};

    /**
     * Tracks the task currently running for this handle and the policy applied
     * when another task starts with the same handle.
     */
    public static class TaskHandle {
        /**
         * Holds a reference to the running task; cleared when that task finishes.
         */
        private WeakReference<CancelableTask<?,?,?>> ownerRef;

        private final CancelPolicy policy;

        /**
         * Private so handles are created only with one of the two policies.
         */
        private TaskHandle(CancelPolicy policy) {
            this.policy = policy;
        }

        /** Creates a handle that cancels a new task while another one is running */
        public static TaskHandle cancelNewHandle() {return new TaskHandle(CancelPolicy.CANCEL_NEW);}

        /** Creates a handle that cancels the previously running task */
        public static TaskHandle cancelPreviousHandle() {
            return new TaskHandle(CancelPolicy.CANCEL_PREVIOUS);
        }

        /** Explicitly cancel the task tracked by this handle */
        public void cancel() {
            // Does nothing if no task owns the handle or the owner has been collected.
            final CancelableTask<?,?,?> ownerTask = ownerRef != null ? ownerRef.get() : null;
            if (ownerTask != null) {
                TaskExecutors.cancelTask(ownerTask);
            }
        }

    }
}
