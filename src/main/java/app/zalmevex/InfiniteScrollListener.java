/*
 * Scroll listener that drives paging for a ListFragment host. Each scroll event is broadcast on
 * the EventBus, and the first visible position is handed to the host for restoring. Once the end
 * of the loaded items is on screen, it either starts the next page or shows a load-more error. Any
 * scroll state change also clears the host's pending undo.
 */
package app.zalmevex;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import org.greenrobot.eventbus.EventBus;
import app.events.ScrollRangeEvent;

public class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private final ListFragment host;

    public InfiniteScrollListener(@NonNull ListFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Runs on every state change, so a pending undo does not outlive the start of a new
        // scroll.
        host.clearPendingUndo();
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // broadcast the scroll offsets
        EventBus.getDefault().post(new ScrollRangeEvent(dx, dy));

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The position math needs findFirstVisibleItemPosition, so other layout managers only get
        // the event broadcast.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        int firstVisibleItem = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();

        ThingAdapter adapter = host.getThingAdapter();
        if (adapter == null) {
            return;
        }
        if (!host.isAdded()) {
            return;
        }

        // Example: first visible 17 plus 4 children against 21 items gives 21 >= 21, so the end is
        // reached.
        int totalItemCount = adapter.getItemCount();

        host.setRestoredPosition(firstVisibleItem);

        // have we reached the bottom of the list?
        if ((firstVisibleItem+visibleItemCount) >= totalItemCount) {
            if (host.hasThingsAndNoTransientState()) {
                // && binds tighter than ||: load when a more-loader is already running, or when
                // not refreshing with auto-load-more on; otherwise show the error.
                if ((host.isMoreLoaderRunning() || !host.isRefreshing() && AppSettings.getInstance().isAutoLoadMore())) {
                    host.showLoadingNext();
                    host.onLoadMore();
                } else {
                    host.showLoadMoreError();
                }

            } else if (!host.isMoreLoaderRunning()) {
                // Without things, or with transient state, the indicator is hidden unless a
                // more-loader is still running.
                host.hideLoadingNext();
            }
        }
    }

    protected void saveState(@NonNull Bundle outState) {}

    protected void restoreState(@NonNull Bundle savedInstanceState) {}
}
