/*
 * Drives an action mode that offers to reveal all spoilers or to close. While the mode is open, an
 * ActionModeScrollFinisher is registered on the default EventBus so scrolling can end the mode; it
 * is unregistered when the mode is destroyed. A timer on the main looper can also finish the mode
 * after a delay.
 */
package app.comments;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.syrevo.android.redditdonation.R;

import app.holder.ValueHolder;
import org.greenrobot.eventbus.EventBus;

public class SpoilerActionModeCallback extends ActionMode.Callback2 {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CommentListHost host;
    private final long autoCloseDelayMillis;
    private final ActionModeScrollFinisher scrollListener;

    public SpoilerActionModeCallback(CommentListHost host,
                                     long autoCloseDelayMillis,
                                     Context context) {
        this.host = host;
        this.autoCloseDelayMillis = autoCloseDelayMillis;
        // The scroll distance comes from a dimension resource in pixels and is fixed at
        // construction.
        scrollListener = new ActionModeScrollFinisher(
                context.getResources().getDimensionPixelOffset(R.dimen.recyclerview_scroll_hide_reveal_all_spoilers_distance)
        );
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.menu_reveal_all_spoilers) {
            // Marks every entry in the host's render cache as selected, then posts the host
            // wrapped in a ValueHolder before finishing the mode.
            host.getRenderCache().setAllSelected(true);
            EventBus.getDefault().post(new ValueHolder(host));
            mode.finish();
            return true;
        } else if (item.getItemId() == R.id.menu_close) {
            mode.finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        scrollListener.attach(mode);
        EventBus.getDefault().register(scrollListener);

        mode.getMenuInflater().inflate(R.menu.spoiler_actionmode, menu);
        // close the action mode by itself after the given delay
        if (autoCloseDelayMillis > 0) {
            // Posted only for a positive delay, so zero or a negative value disables the automatic
            // close.
            handler.postDelayed(() -> mode.finish(), autoCloseDelayMillis);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        EventBus.getDefault().unregister(scrollListener);
    }
}
