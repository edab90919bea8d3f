/*
 * Gives a Lua item script access to its list position and the surrounding RecyclerView. bindView
 * calls onPreBindView before each bind to store the adapter position and a weak reference to the
 * RecyclerView, and every other method works from those two values. Methods that need the
 * RecyclerView do nothing, or return 0 in getTop's case, when no bind has happened yet or the
 * reference has been cleared.
 */
package com.syrevo.android.reddit.lua.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.zalmevex.ThingAdapter;
import app.threads.ThreadListAdapter;

import java.lang.ref.WeakReference;

public class RecyclerViewHelperLua {

    private final ThingAdapter mAdapter;
    private int mAdapterPosition;
    /**
     * A weak reference, so this helper, stored as a view tag, does not keep the RecyclerView
     * reachable.
     */
    private WeakReference<RecyclerView> mRecyclerViewRef;

    public RecyclerViewHelperLua(@NonNull ThingAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * After notifying, asks the item animator, if there is one, to run its pending animations
     * right away.
     */
    public void animateItemChanged() {
        notifyItemChanged();
        if (mRecyclerViewRef != null) {
            final RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                if (recyclerView.getItemAnimator() != null) {
                    recyclerView.getItemAnimator().runPendingAnimations();
                }
            }
        }
    }

    public int getPosition() {
        return mAdapterPosition;
    }

    /**
     * Returns 0 when unbound, when the RecyclerView is gone, or when no holder is currently laid
     * out for this position.
     */
    public int getTop() {
        if (mRecyclerViewRef != null) {
            final RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                final RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(mAdapterPosition);
                if (viewHolder != null) {
                    return viewHolder.itemView.getTop();
                }
            }
        }

        return 0;
    }

    /**
     * True only for a ThreadListAdapter whose hasPendingFilter returns true, and false for every
     * other adapter.
     */
    public boolean isBrowsingOver18Subreddit() {
        return mAdapter instanceof ThreadListAdapter
                && ((ThreadListAdapter) mAdapter).hasPendingFilter();
    }

    /**
     * @return whether the current list item should be highlighted marked, according
     * to the list state.
     */
    public boolean isChecked() {
        return mAdapterPosition == mAdapter.getMarkPosition();
    }

    public void notifyItemChanged() {
        mAdapter.notifyItemChanged(mAdapterPosition);
    }

    /**
     * The view keeps the same helper across binds, so each call overwrites the previous position
     * and RecyclerView.
     */
    public void onPreBindView(int adapterPosition, @NonNull RecyclerView recyclerView) {
        mAdapterPosition = adapterPosition;
        mRecyclerViewRef = new WeakReference<>(recyclerView);
    }

    /**
     * Only a LinearLayoutManager is handled. It scrolls so that this position's item starts top
     * pixels from the list start. Other layout managers are ignored.
     */
    public void setTop(int top) {
        if (mRecyclerViewRef != null) {
            final RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(mAdapterPosition, top);
                }
            }
        }
    }

    /**
     * With the animator removed, no item animates until the posted runnable runs on a later
     * main-loop pass. The runnable restores the animator only if nothing else has been set in the
     * meantime.
     */
    public void skipAllItemsAnimationOnce() {
        if (mRecyclerViewRef != null) {
            final RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                final RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                if (itemAnimator != null) {
                    recyclerView.setItemAnimator(null);
                    // Post a runnable to restore the animator afterwards
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // If we haven't already reassigned the animator...
                            if (recyclerView.getItemAnimator() == null) {
                                // Set the animator back to normal
                                recyclerView.setItemAnimator(itemAnimator);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The position is copied into a final local so the posted removal clears the same position
     * even if this helper is rebound first. If the animator is not a LuaItemAnimator, nothing is
     * skipped.
     */
    public void skipCurrentItemAnimationOnce() {
        if (mRecyclerViewRef != null) {
            final RecyclerView recyclerView = mRecyclerViewRef.get();
            if (recyclerView != null) {
                final int adapterPosition = mAdapterPosition;
                if (recyclerView.getItemAnimator() instanceof LuaItemAnimator) {
                    ((LuaItemAnimator) recyclerView.getItemAnimator()).addPositionToSkipAnimationOnce(adapterPosition);
                    // Post a runnable to clear the skipped position afterwards
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // If we still have a LuaItemAnimator...
                            if (recyclerView.getItemAnimator() instanceof LuaItemAnimator) {
                                ((LuaItemAnimator) recyclerView.getItemAnimator()).removePositionToSkipAnimationOnce(adapterPosition);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * With the mark at 3, toggling at 5 moves the mark to 5 and refreshes items 3 and 5. Toggling
     * at 3 clears the mark and refreshes only 3, because hasMarkPosition is then false.
     */
    public void toggleChecked() {
        final int previous = mAdapter.getMarkPosition();
        if (mAdapterPosition == mAdapter.getMarkPosition()) {
            mAdapter.clearMarkPosition();
        } else {
            mAdapter.setMarkPosition(mAdapterPosition);
        }

        // NO_POSITION means no item was marked before, so there is no old item to refresh.
        if (previous != RecyclerView.NO_POSITION) {
            mAdapter.notifyItemChanged(previous);
        }
        if (mAdapter.hasMarkPosition()) {
            mAdapter.notifyItemChanged(mAdapter.getMarkPosition());
        }
    }
}
