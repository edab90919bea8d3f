/*
 * Watches a RecyclerView's adapter and, after any change, insert, move or remove that touches at
 * least one item, invalidates the view's item decorations so they are redrawn. With animation
 * enabled in AppSettings, the invalidation is posted to an animation frame after the given delay;
 * otherwise it runs at once. The view is held weakly, so notifications after it has been collected
 * do nothing.
 */
package app.zalmevex;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import app.account.AppSettings;

public class ScrollOnChangeObserver extends RecyclerView.AdapterDataObserver {
    private final WeakReference<RecyclerView> viewRef;
    /**
     * Delay in milliseconds, used only when animation is enabled.
     */
    private final int delay;

    public ScrollOnChangeObserver(RecyclerView view, int delay) {
        super();
        viewRef = new WeakReference<>(view);
        this.delay = delay;
    }

    private void scrollToBottom() {
        // The runnable captures this strong local, so a posted invalidation keeps the view until
        // it runs.
        RecyclerView view = viewRef.get();
        if(view != null) {
            if(AppSettings.getInstance().isAnimationEnabled()) {
                view.postOnAnimationDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.invalidateItemDecorations();
                    }
                }, delay);
            } else view.invalidateItemDecorations();
        }
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        // Notifications with no items are ignored.
        if(itemCount > 0) scrollToBottom();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        // Same rule for the payload variant: zero-count ranges are ignored.
        if (itemCount > 0) scrollToBottom();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        if (itemCount > 0) scrollToBottom();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        // Moves are filtered by itemCount; the positions themselves do not affect the
        // invalidation.
        if (itemCount > 0) scrollToBottom();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        // Removals also invalidate, so decorations are recomputed after the list shrinks.
        if (itemCount > 0) scrollToBottom();
    }
}
