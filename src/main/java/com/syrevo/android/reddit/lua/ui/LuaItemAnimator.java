/*
 * Lets single adapter positions skip add, change, move and remove animations.
 * RecyclerViewHelperLua adds a position, and each isSkip hook returns true while the holder's
 * binding position is in the shared set, until the position is removed again.
 */
package com.syrevo.android.reddit.lua.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.layout.recyclerview.SkippableItemAnimator;

import java.util.HashSet;

public class LuaItemAnimator extends SkippableItemAnimator {

    /**
     * Nothing in this class clears entries on its own, so a position skips animations until
     * removePositionToSkipAnimationOnce is called.
     */
    private final HashSet<Integer> mPositionsToSkipAnimationOnce = new HashSet<>();

    void addPositionToSkipAnimationOnce(int adapterPosition) {
        mPositionsToSkipAnimationOnce.add(adapterPosition);
    }

    @Override
    protected boolean isSkipAnimateAdd(RecyclerView.ViewHolder viewHolder) {
        return mPositionsToSkipAnimationOnce.contains(viewHolder.getBindingAdapterPosition());
    }

    /**
     * Uses the new holder's position when there is one, otherwise the old holder's.
     */
    @Override
    protected boolean isSkipAnimateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromLeft, int fromTop, int toLeft, int toTop) {
        if (newHolder != null) {
            return mPositionsToSkipAnimationOnce.contains(newHolder.getBindingAdapterPosition());
        } else {
            return mPositionsToSkipAnimationOnce.contains(oldHolder.getBindingAdapterPosition());
        }
    }

    @Override
    protected boolean isSkipAnimateMove(RecyclerView.ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
        return mPositionsToSkipAnimationOnce.contains(viewHolder.getBindingAdapterPosition());
    }

    @Override
    protected boolean isSkipAnimateRemove(RecyclerView.ViewHolder viewHolder) {
        return mPositionsToSkipAnimationOnce.contains(viewHolder.getBindingAdapterPosition());
    }

    /**
     * A set has no index-based remove, so the int is boxed and removed by value.
     */
    void removePositionToSkipAnimationOnce(int adapterPosition) {
        mPositionsToSkipAnimationOnce.remove(adapterPosition);
    }
}
