/*
 * Ends an attached ActionMode after enough scrolling. It adds up scroll events received from
 * EventBus and finishes the mode once the total reaches a fixed distance.
 */
package app.comments;

import android.view.ActionMode;

import app.events.ScrollRangeEvent;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

public class ActionModeScrollFinisher {

    private WeakReference<ActionMode> actionModeRef;
    private final int revealDistance;
    private int scrolledDistance;

    public ActionModeScrollFinisher(int revealDistance) {
        this.revealDistance = revealDistance;
    }

    void attach(ActionMode mode) {
        actionModeRef = new WeakReference<>(mode);
        scrolledDistance = 0;
    }

    // finishes the action mode once the list has scrolled far enough
    @Subscribe
    public void onScrolledThingItemRecyclerView(ScrollRangeEvent e) {
        final ActionMode mode = actionModeRef.get();
        if (mode == null) return;

        // Each event adds the absolute values of both indices. With revealDistance 100, an event
        // from 30 to 40 adds 70, so a second such event brings the total to 140 and finishes the
        // mode.
        scrolledDistance += Math.abs(e.fromIndex) + Math.abs(e.toIndex);
        if (scrolledDistance >= revealDistance) {
            mode.finish();
        }
    }
}
