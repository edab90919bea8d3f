/*
 * Switches between a content view and an empty-state view whenever an observed adapter reports
 * changes. One factory checks an Emptyable and the other reads an adapter's item count. All four
 * references are held weakly, so the observer keeps neither the views nor the data source alive.
 * Each overridden callback funnels into updateVisibility, which does nothing once a view or both
 * sources have been collected. The toggler never registers itself; the caller must register it as
 * an adapter data observer.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AdapterEmptyViewToggler extends RecyclerView.AdapterDataObserver {

    /**
     * Once a referent is collected, get() returns null and updateVisibility returns without
     * touching either view.
     */
    private final WeakReference<Emptyable> emptyableRef;
    private final WeakReference<RecyclerView.Adapter<?>> adapterRef;
    private final WeakReference<View> contentView;
    private final WeakReference<View> emptyView;

    /**
     * Private so that callers go through the factories, each of which passes null for the source
     * it does not use.
     */
    private AdapterEmptyViewToggler(Emptyable emptyable, RecyclerView.Adapter<?> adapter, View contentView, View emptyView) {
        this.emptyableRef = new WeakReference<>(emptyable);
        this.adapterRef = new WeakReference<>(adapter);
        this.contentView = new WeakReference<>(contentView);
        this.emptyView = new WeakReference<>(emptyView);
    }

    public static AdapterEmptyViewToggler forEmptyable(Emptyable emptyable, View contentView, View emptyView) {
        return new AdapterEmptyViewToggler(emptyable, null, contentView, emptyView);
    }

    public static AdapterEmptyViewToggler forAdapter(RecyclerView.Adapter<?> adapter, View contentView, View emptyView) {
        return new AdapterEmptyViewToggler(null, adapter, contentView, emptyView);
    }

    /**
     * Only full changes, insertions and removals trigger a check; item range changes and moves are
     * not overridden.
     */
    @Override
    public void onChanged() {
        super.onChanged();
        updateVisibility();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        updateVisibility();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        updateVisibility();
    }

    protected void updateVisibility() {
        View emptyView = this.emptyView.get();
        View contentView = this.contentView.get();
        if (emptyView == null || contentView == null)
            return;

        Emptyable emptyable = this.emptyableRef.get();
        RecyclerView.Adapter<?> adapter = this.adapterRef.get();
        if (emptyable == null && adapter == null)
            return;

        // Either source reporting empty wins: with the adapter factory, an item count of 0 shows
        // the empty view and a count of 3 shows the content.
        boolean isEmpty = (emptyable != null && emptyable.isEmpty2()) || (adapter != null && adapter.getItemCount() == 0);

        if (isEmpty) {
            // show empty view and hide content view
            emptyView.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            contentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
