/*
 * Creates view holders through a subclass factory and keeps every one it creates, so a change of
 * the current holder can be broadcast to all of them. setCurrentHolder moves the current holder to
 * previous before storing the new one, then calls onCurrentHolderChanged once per created holder.
 * The class does not extend RecyclerView.Adapter; StaggeredGridAdapter builds on its
 * onCreateViewHolder.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ViewHolderAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Grows with each created holder and shrinks only through clearItems.
     */
    private final ArrayList<VH> items = new ArrayList<>();
    private RecyclerView.ViewHolder currentHolder;
    private RecyclerView.ViewHolder previousHolder;

    public void clearItems() {
        items.clear();
    }

    public abstract int getItemViewType();

    public abstract long getItemId();

    protected final VH getCurrentHolder() {
        return (VH) currentHolder;
    }

    protected final VH getPreviousHolder() {
        return (VH) previousHolder;
    }

    /**
     * Read-only view of the list, so subclasses can iterate over it but cannot add or remove
     * holders.
     */
    protected final List<VH> getItems() {
        return Collections.unmodifiableList(items);
    }

    public void setCurrentHolder(RecyclerView.ViewHolder holder, int position) {
        previousHolder = currentHolder;
        currentHolder = holder;

        // notify every created holder of the change
        for (VH vh : items)
            onCurrentHolderChanged(vh);
    }

    protected abstract void onCurrentHolderChanged(VH holder);

    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final VH viewHolder = createItemViewHolder(parent, viewType);
        items.add(viewHolder);
        return viewHolder;
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);
}
