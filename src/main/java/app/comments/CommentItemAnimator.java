/*
 * Item animator for the comment list. With no direction set, it uses its parent's fade-in
 * behavior; with a direction, it slides appearing and disappearing rows vertically from or to a
 * spot past an edge. Callers set the direction and indentOffset before a layout change and call
 * resetDirection afterwards. The instant flags let adds of hidden comment heads, changes of
 * comment rows, and all removals skip animation; the add and remove flags also switch those
 * durations between 0 and the resource values.
 */
package app.comments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.ThingViewType;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.layout.recyclerview.FadeInItemAnimator;
import com.syrevo.android.redditdonation.R;

public class CommentItemAnimator extends FadeInItemAnimator {
    private final long moveDuration;

    public enum AnimateDirection {
        NONE,TOWARD_NEXT,TOWARD_PREVIOUS
    }

    /**
     * NONE keeps the parent's appearance and disappearance animations; any other value switches
     * both to vertical slides.
     */
    private AnimateDirection direction = AnimateDirection.NONE;
    /**
     * Serves as a floor for the lower slide position and as a minimum slide distance, since delta
     * is max(height, indentOffset). It uses the same units as item tops.
     */
    private int indentOffset;
    private boolean instantAdd;
    private boolean instantChange;
    private boolean instantRemove;

    public CommentItemAnimator() {
        // Original move duration, restored by resetDirection()
        moveDuration = getMoveDuration();
    }

    private boolean isCommentItem(RecyclerView.ViewHolder holder) {
        // Matches only when view types are ThingViewType ordinals.
        return holder != null && holder.getItemViewType() == ThingViewType.COMMENT_LIST_ITEM.ordinal();
    }

    private boolean isHiddenCommentHead(RecyclerView.ViewHolder holder) {
        return holder != null && holder.getItemViewType() == ThingViewType.HIDDEN_COMMENT_HEAD.ordinal();
    }

    @Override
    protected boolean isSkipAnimateAdd(RecyclerView.ViewHolder holder) {
        // Only hidden comment heads skip the add animation; other added rows still animate while
        // instantAdd is on.
        return instantAdd && isHiddenCommentHead(holder);
    }

    @Override
    protected boolean isSkipAnimateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        // Only the new holder's type is checked, so a change into a comment row is skipped
        // whatever the old row was.
        return this.instantChange && isCommentItem(newHolder);
    }

    @Override
    protected boolean isSkipAnimateRemove(RecyclerView.ViewHolder holder) {
        // Unlike add and change, this skips removals of every view type.
        return this.instantRemove;
    }

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder viewHolder, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
        if(direction == AnimateDirection.NONE)
            return super.animateAppearance(viewHolder, preLayoutInfo, postLayoutInfo);

        // Start the view above or below its final position and move it into place.

        final View view = viewHolder.itemView;
        final int height = view.getHeight();
        // The slide distance is at least the row's height. Example for TOWARD_NEXT with height
        // 100, indentOffset 40 and final top 200: delta is 100, the start is 300, and the row
        // slides from 300 to 200.
        int delta = Math.max(height, indentOffset);
        final boolean toNext = direction == AnimateDirection.TOWARD_NEXT;
        final int layoutPaddingY = getEdge(delta, !toNext);
        int adjustedToTop = postLayoutInfo.top + layoutPaddingY;
        // A downward-entering row starts no higher than indentOffset.
        if(toNext && adjustedToTop < indentOffset)
            adjustedToTop = indentOffset;
        
        // An upward-entering row must start fully above the top edge. With height 100 and final
        // top 200, the start of 100 is replaced by -100, so the row travels from -100 to 200.
        if(!toNext && adjustedToTop + height > 0)
            adjustedToTop = -height;
        return animateMove(viewHolder, postLayoutInfo.left, adjustedToTop, postLayoutInfo.left, postLayoutInfo.top);
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, @Nullable RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo) {
        if(direction == AnimateDirection.NONE)
            return super.animateDisappearance(viewHolder, preLayoutInfo, postLayoutInfo);

        final View view = viewHolder.itemView;
        final int left = preLayoutInfo.left;
        final int top = preLayoutInfo.top;
        final boolean toNext = direction == AnimateDirection.TOWARD_NEXT;
        final int height = view.getHeight();
        final int width = view.getWidth();
        int delta = Math.max(height, indentOffset);
        // Mirrors animateAppearance: TOWARD_NEXT sends the row up by delta and TOWARD_PREVIOUS
        // sends it down. For height 100 at top 200, TOWARD_NEXT gives an end of 100, which the
        // next check turns into -100.
        int adjustedToTop = top + getEdge(delta, toNext);

        if(toNext && adjustedToTop + height > 0)
            adjustedToTop = -height;
        // A downward exit ends no higher than indentOffset.
        if(!toNext && adjustedToTop < indentOffset)
            adjustedToTop = indentOffset;

        // Moves the view's bounds to the end spot before asking for the move from its old top to
        // it.
        view.layout(left, adjustedToTop, left + width, adjustedToTop + height);
        return animateMove(viewHolder, left, top, left, adjustedToTop);
    }

    /**
     * Signed offset: up is negative, down is positive.
     */
    private int getEdge(int offset, boolean up) {
        return up ? -offset : offset;
    }

    /**
     * Call after a directional change so later animations fall back to the parent's behavior and
     * original move speed.
     */
    public void resetDirection() {
        setDirection(AnimateDirection.NONE);
        setMoveDuration(moveDuration); // Reset the move animation to what we originally had
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Comment rows are always reusable, so RecyclerView passes the same holder as both old and
        // new to a change animation rather than creating a second holder.
        return isCommentItem(viewHolder) || super.canReuseUpdatedViewHolder(viewHolder);
    }

    /**
     * Also sets the add duration: 0 when instant, otherwise the value from the
     * recycler_view_animate_add_duration resource.
     */
    public void setInstantAdd(boolean instantAdd) {
        this.instantAdd = instantAdd;
        if(instantAdd) {
            setAddDuration(0);
        } else {
            Context context = RedditIsFunApplication.getAppContext();
            Resources res = context.getResources();
            setAddDuration(res.getInteger(R.integer.recycler_view_animate_add_duration));
        }
    }

    /**
     * Affects only the change-skip check; no duration is altered.
     */
    public void setInstantChange(boolean instantChange) { this.instantChange = instantChange; }

    /**
     * Also sets the remove duration: 0 when instant, otherwise the value from the remove-duration
     * resource.
     */
    public void setInstantRemove(boolean instantRemove) {
        this.instantRemove = instantRemove;
        if(instantRemove) {
            setRemoveDuration(0);
        } else {
            Context context = RedditIsFunApplication.getAppContext();
            Resources res = context.getResources();
            setRemoveDuration(res.getInteger(R.integer.recycler_view_animate_remove_duration));
        }
    }

    public void setDirection(AnimateDirection direction) {
        this.direction = direction;
    }

    public void setIndentOffset(int indentOffset) {
        this.indentOffset = indentOffset;
    }
}
