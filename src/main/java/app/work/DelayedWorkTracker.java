/*
 * Delays handing a WorkEntry to the WorkScheduler until its next run time, keeping at most one
 * pending runnable per work id in a plain HashMap with no locking. schedule cancels any earlier
 * runnable for the id before posting a new one through DelayedRunner; unschedule only cancels.
 */
package app.work;

import workcore.DelayedRunner;
import workcore.WorkLog;

import java.util.HashMap;
import java.util.Map;

import workmodel.WorkEntry;

public class DelayedWorkTracker {
    static final String TAG = WorkLog.createTag("DelayedWorkTracker");

    final WorkScheduler scheduler;
    private final DelayedRunner runner;

    private final Map<String, Runnable> pendingRunnables;

    public DelayedWorkTracker(WorkScheduler scheduler,
                              DelayedRunner runner) {
        this.scheduler = scheduler;
        this.runner = runner;
        this.pendingRunnables = new HashMap<>();
    }

    public void schedule(final WorkEntry workSpec) {
        // Rescheduling an id replaces its pending run instead of adding a second one.
        Runnable previous = pendingRunnables.remove(workSpec.id);
        if (previous != null) {
            runner.cancel(previous);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                WorkLog.get().log(TAG,
                        String.format("Scheduling work %s", workSpec.id));
                scheduler.schedule(workSpec);
            }
        };
        pendingRunnables.put(workSpec.id, r);

        long now = System.currentTimeMillis();
        // Example: a run time 5000 ms ahead gives a 5000 ms delay; once that time has passed, the
        // delay is zero or negative.
        long delay = workSpec.nextRunTime() - now;
        runner.scheduleWithDelay(delay, r);
    }

    public void unschedule(String workSpecId) {
        Runnable previous = pendingRunnables.remove(workSpecId);
        if (previous != null) {
            runner.cancel(previous);
        }
    }
}
