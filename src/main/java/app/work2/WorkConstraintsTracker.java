/*
 * Checks scheduled work against seven device-condition controllers and forwards the results to a
 * callback. replaceWorkSpecs hands the work list to every controller, and the controllers then
 * report back through this listener. onAllConstrained keeps only the IDs that no controller still
 * blocks before passing them on. All public methods and callbacks synchronize on one lock, so
 * controller updates and eligibility checks do not interleave.
 */
package app.work2;

import android.content.Context;

import app.work.Logger;

import java.util.ArrayList;
import java.util.List;

import app.constraints.ConstraintController;
import app.constraints.BatteryNotLowController;
import app.constraints.BatteryChargingController;
import app.constraints.StorageNotLowController;
import app.constraints.NetworkConnectedController;
import app.constraints.NetworkUnmeteredController;
import app.constraints.NetworkNotRoamingController;
import app.constraints.IdleController;

import app.model.WorkSpec;

import app.executor.TaskExecutor;

public class WorkConstraintsTracker implements ConstraintController.ConstraintListener {

    private static final String TAG = Logger.tag("WorkConstraintsTracker");

    /**
     * May be null, in which case results are computed but not delivered.
     */
    private final WorkConstraintsCallback callback;
    private final ConstraintController<?>[] controllers;
    private final Object lock;

    public WorkConstraintsTracker(
            Context context,
            TaskExecutor taskExecutor,
            WorkConstraintsCallback callback) {
        Context appContext = context.getApplicationContext();
        this.callback = callback;
        // The order here is the order isEligible checks in, so it decides which controller is
        // named in the debug log when several block the same work.
        this.controllers = new ConstraintController[]{
                new BatteryNotLowController(appContext, taskExecutor),
                new BatteryChargingController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new IdleController(appContext, taskExecutor),
        };
        this.lock = new Object();
    }

    /**
     * The incoming list comes from one controller, so each ID is rechecked against all seven and
     * passes only when every constraint is met. The callback runs even when none qualify, with an
     * empty list.
     */
    @Override
    public void onAllConstrained(List<String> workSpecIds) {
        synchronized (lock) {
            List<String> eligibleWorkSpecIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                if (isEligible(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
                    eligibleWorkSpecIds.add(workSpecId);
                }
            }
            if (callback != null) {
                callback.onAllConstrained(eligibleWorkSpecIds);
            }
        }
    }

    @Override
    public void onConstraintsUnmet(List<String> workSpecIds) {
        // Unmet notices are forwarded unfiltered, since one blocking controller is enough to stop
        // the work.
        synchronized (lock) {
            if (callback != null) {
                callback.onConstraintsUnmet(workSpecIds);
            }
        }
    }

    /**
     * Stops at the first controller that reports the work as constrained, logs which one it was
     * and returns false; it returns true only if none do.
     */
    public boolean isEligible(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController<?> controller : controllers) {
                if (controller.isConstrained(workSpecId)) {
                    Logger.get().debug(
                            TAG,
                            String.format(
                                    "Work %s constrained by %s",
                                    workSpecId,
                                    controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Listeners are detached first, so no controller reports while others still hold the old work,
     * and they are reattached only after every controller has the new list.
     */
    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        synchronized (lock) {
            for (ConstraintController<?> controller : controllers) {
                controller.setListener(null);
            }

            for (ConstraintController<?> controller : controllers) {
                controller.replaceWorkSpecs(workSpecs);
            }

            for (ConstraintController<?> controller : controllers) {
                controller.setListener(this);
            }
        }
    }

    /**
     * Resets every controller while holding the same lock as the other operations.
     */
    public void reset() {
        synchronized (lock) {
            for (ConstraintController<?> controller : controllers) {
                controller.reset();
            }
        }
    }
}
