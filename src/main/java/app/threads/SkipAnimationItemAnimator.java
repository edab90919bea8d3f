/*
 * Extends the fade-in item animator so that add, change, move and remove animations are skipped
 * for any holder whose layout position lies before a configurable cutoff. Holders at or after the
 * cutoff are left to the parent's own skip rules.
 */
package app.threads;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.layout.recyclerview.FadeInItemAnimator;

public class SkipAnimationItemAnimator extends FadeInItemAnimator {
    /**
     * Cutoff position; 0, both the field default and the value reset sets, lets positions 0 and up
     * through to the parent's rules.
     */
    private int skipBeforePosition;

    public void setSkipBeforePosition(int position) {
        this.skipBeforePosition = position;
    }

    public void reset() {
        setSkipBeforePosition(0);
    }

    @Override
    protected boolean isSkipAnimateAdd(RecyclerView.ViewHolder item) {
        // Example: with the cutoff at 5, a holder at position 3 is skipped and one at 5 is judged
        // by the parent's rule.
        return item.getLayoutPosition() < skipBeforePosition || super.isSkipAnimateAdd(item);
    }

    @Override
    protected boolean isSkipAnimateChange(
            RecyclerView.ViewHolder oldItem,
            RecyclerView.ViewHolder newItem,
            int fromX, int fromY, int toX, int toY
    ) {
        // Changes are judged by the old holder's position.
        return oldItem.getLayoutPosition() < skipBeforePosition
                || super.isSkipAnimateChange(oldItem, newItem, fromX, fromY, toX, toY);
    }

    @Override
    protected boolean isSkipAnimateMove(RecyclerView.ViewHolder item, int fromX, int fromY, int toX, int toY) {
        return item.getLayoutPosition() < skipBeforePosition
                || super.isSkipAnimateMove(item, fromX, fromY, toX, toY);
    }

    @Override
    protected boolean isSkipAnimateRemove(RecyclerView.ViewHolder item) {
        return item.getLayoutPosition() < skipBeforePosition || super.isSkipAnimateRemove(item);
    }
}
