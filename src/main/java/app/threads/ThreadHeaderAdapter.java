/*
 * Supplies a single header item for a staggered grid: an empty, non-focusable FrameLayout whose
 * height, bottom padding, horizontal scale and translation follow values set through
 * package-private setters. onCurrentHolderChanged brings each holder up to date, and the setters
 * rerun it over all holders. When the current holder changes, the children of the previous
 * holder's frame are moved into the current one, so the header content follows whichever holder is
 * current.
 */
package app.threads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.zalmevex.PaddingViewHolder;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.redditdonation.R;

public class ThreadHeaderAdapter extends StaggeredGridAdapter<PaddingViewHolder> {
    private int bottomPadding;
    private int headerHeight;

    private float scaleX = 1.0f;
    private float translationX;

    @Override
    protected PaddingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        FrameLayout v = new FrameLayout(parent.getContext());
        v.setFocusable(false);
        return new PaddingViewHolder(v);
    }

    @Override
    protected void onCurrentHolderChanged(PaddingViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Layout params may be null before the view is attached, and a non-positive height means
        // none has been set yet; either case leaves the height alone.
        if (layoutParams != null
                && headerHeight > 0
                && layoutParams.height != headerHeight) {
            layoutParams.height = headerHeight;
            holder.itemView.setLayoutParams(layoutParams);
        }

        // Padding is rewritten only when the bottom differs, and the other three sides are kept.
        if (holder.itemView.getPaddingBottom() != bottomPadding) {
            holder.itemView.setPadding(
                    holder.itemView.getPaddingLeft(),
                    holder.itemView.getPaddingTop(),
                    holder.itemView.getPaddingRight(),
                    bottomPadding
            );
        }

        holder.itemView.setScaleX(scaleX);
        holder.itemView.setTranslationX(translationX);

        // Move the children of the previous holder's view into the current one
        if (holder == getCurrentHolder()) {
            PaddingViewHolder previousHolder = (PaddingViewHolder) getPreviousHolder();
            if (previousHolder != holder && previousHolder != null) {
                ViewGroup v = (ViewGroup) previousHolder.itemView;
                // Always takes child 0 because removing it shifts the rest down; the loop ends
                // once the old frame is empty.
                while (v.getChildCount() > 0) {
                    View child = v.getChildAt(0);
                    v.removeView(child);
                    ((ViewGroup) holder.itemView).addView(child);
                }
            }
        }
    }

    @Override
    public long getItemId() {
        // The id and the view type are the same resource id, which gives the header a stable id
        // and a view type of its own.
        return R.id.recycled_view_set_item_id_thread_header;
    }

    @Override
    public int getItemViewType() {
        return R.id.recycled_view_set_item_id_thread_header;
    }

    void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;

        for (PaddingViewHolder holder : getItems()) {
            onCurrentHolderChanged(holder);
        }
    }

    void setHeaderHeight(int height) {
        // Non-positive heights are ignored, so the last positive height stays in effect.
        if (height <= 0) return;

        headerHeight = height;

        for (PaddingViewHolder holder : getItems()) {
            onCurrentHolderChanged(holder);
        }
    }

    void setHeaderScaleX(float scaleX) {
        this.scaleX = scaleX;

        // Scale and translation are applied directly, without rerunning onCurrentHolderChanged and
        // its child move.
        for (PaddingViewHolder holder : getItems()) {
            holder.itemView.setScaleX(scaleX);
        }
    }

    void setHeaderTranslationX(float translationX) {
        this.translationX = translationX;

        for (PaddingViewHolder holder : getItems()) {
            holder.itemView.setTranslationX(this.translationX);
        }
    }
}
