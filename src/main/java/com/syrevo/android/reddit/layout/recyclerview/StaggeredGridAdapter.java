/*
 * Makes every view holder it creates span the full width of a staggered grid. It does this by
 * replacing the item view's layout params right after the base adapter creates and records the
 * holder.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class StaggeredGridAdapter<VH extends RecyclerView.ViewHolder> extends ViewHolderAdapter<VH> {
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final VH vh = super.onCreateViewHolder(parent, viewType);
        StaggeredGridLayoutManager.LayoutParams layoutParams
                = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Paired with ItemSpacingDecoration, these full-span items receive zero offsets.
        layoutParams.setFullSpan(true);
        vh.itemView.setLayoutParams(layoutParams);
        return vh;
    }
}
