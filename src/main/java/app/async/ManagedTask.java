/*
 * Adds nothing to CancelableTask, so subclasses get its handle-based cancellation as it is.
 */
package app.async;

public abstract class ManagedTask<Params, Progress, Result> extends CancelableTask<Params, Progress, Result> {
}
