/*
 * Provides a blank, non-focusable FrameLayout row that acts as a spacer, and pushes a height and a
 * bottom padding onto its holders. setHeaderHeight and setPaddingBottom store a value and re-apply
 * it to every holder from getItems(). onCurrentHolderChanged applies the stored values whenever a
 * holder becomes current.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.syrevo.android.reddit.layout.recyclerview.StaggeredGridAdapter;
import com.syrevo.android.redditdonation.R;

import app.zalmevex.PaddingViewHolder;

public class RaldevanHeaderItem extends StaggeredGridAdapter<PaddingViewHolder> {

    private int paddingBottom, headerHeight;

    /**
     * The item id and the view type share this one resource id.
     */
    @Override
    public long getItemId() {
        return R.id.recycled_view_set_item_id_raldevan_thread_header;
    }

    @Override
    public int getItemViewType() {
        return R.id.recycled_view_set_item_id_raldevan_thread_header;
    }

    @Override
    protected void onCurrentHolderChanged(@NonNull PaddingViewHolder vh) {
        ViewGroup.LayoutParams params = vh.itemView.getLayoutParams();
        // The height is only set once a positive height has been given and the view has layout
        // params. With the initial 0 the layout height is left alone, and an unchanged value skips
        // setLayoutParams and the relayout it would cause.
        if (params != null && headerHeight > 0  && params.height != headerHeight) {
            params.height = headerHeight;
            vh.itemView.setLayoutParams(params);
        }
        if (vh.itemView.getPaddingBottom() != paddingBottom) {
            vh.itemView.setPadding(vh.itemView.getPaddingLeft(),
                    vh.itemView.getPaddingTop(),
                    vh.itemView.getPaddingRight(),
                    paddingBottom);
        }
    }

    @NonNull
    @Override
    protected PaddingViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = new FrameLayout(parent.getContext());
        view.setFocusable(false);
        return new PaddingViewHolder(view);
    }

    void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        for (PaddingViewHolder vh : getItems()) {
            onCurrentHolderChanged(vh);
        }
    }

    void setHeaderHeight(int height) {
        // Zero or negative heights are ignored, so the last positive value stays in effect.
        if (height <= 0) return;
        this.headerHeight = height;
        for (PaddingViewHolder vh : getItems()) {
            onCurrentHolderChanged(vh);
        }
    }
}
