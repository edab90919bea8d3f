/*
 * Binds a flat list of the thread, a section header and indented comment rows to RecyclerView
 * rows, and adds collapsing, text search and author lookup on top of that list. Raw index 0 holds
 * the thread, so several walks over raw rows start or stop at index 1. Collapsing a comment
 * inserts one synthetic row that lists the ids of its descendants. It marks the visible
 * descendants collapsed and shifts the checked position as rows drop out. A shared view model
 * holds the focused direct-comment id, the collapsed ids and the search match in its first and
 * last visible positions, and binding reads these with the checked position to pick each row's
 * background and content.
 */
package app.comments;

import com.syrevo.android.reddit.comments.CommentItemFragment;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.ThingViewType;
import app.zalmevex.ThingAdapter;

import com.syrevo.android.reddit.things.objects.CommentSectionHeaderDummyThing;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.account.AppSettings;
import app.threads.ThreadBinder;
import app.threads.ThreadRowViewHolder;
import org.apache.commons.lang3.StringUtils;
import theme.ThemeUtils;
import app.util.ContentSanitizer;
import app.commentheader.ToolbarHolder;
import app.morecomments.LoadMoreCommentsViewHolder;

public class CommentListAdapter extends ThingAdapter {

    private final ThreadBinder threadBinder = new ThreadBinder();
    private final CommentItemBinder commentBinder = new CommentItemBinder();
    /**
     * The same view model handed to the base class, held under its comment-specific type for the
     * direct-comment id, the collapsed ids and the search match.
     */
    private final CommentItemViewModel commentState;
    protected final CommentItemFragment host;

    /**
     * Stores the direct comment id in the view model before any row is bound, so hasFocusedComment
     * and the highlight test see it from the first bind; a null or empty id means no comment is
     * focused.
     */
    public CommentListAdapter(CommentItemFragment host, CommentItemViewModel state, String directCommentId) {
        super(host, state);
        this.host = host;
        this.commentState = state;
        state.setDirectCommentId(directCommentId);
    }

    /**
     * True only when exactly one descendant would be hidden and that row is a comment reporting
     * children; collapseThread returns without any change in that case, so no synthetic row stands
     * in for a single row.
     */
    private boolean isCollapsedRoot(IndentableThing indentableThing, int hiddenChildCount) {
        return hiddenChildCount == 1
                && indentableThing instanceof CommentThing
                && ((CommentThing) indentableThing).hasChildren();
    }

    /**
     * A search match is recorded by setting the first and last visible positions to the same
     * index. The search methods read equal values as a current match and step one row past it.
     * Passing INVALID_POSITION clears the match and the highlight it drives.
     */
    private void setSelection(int position) {
        commentState.setFirstVisiblePosition(position);
        commentState.setLastVisiblePosition(position);
    }

    /**
     * Turns off the direct-comment highlight once the checked row is that comment. setMarkPosition
     * calls this after the base moves the check, and clearMarkPosition calls it before the base
     * clears the check, so each time the checked position names the row being marked or unmarked.
     */
    private void clearStaleFocus()
    {
        if (state.getCheckedPosition() == ListView.INVALID_POSITION || !hasFocusedComment())
            return;

        Thing t = getThingAt(state.getCheckedPosition());
        if (t != null && commentState.getDirectCommentId().equals(t.getId()))
            commentState.setHighlightDirectComment(false);
    }

    /**
     * Auto-collapses from the top only when no comment is focused, so the rows around a focused
     * comment stay expanded.
     */
    private void collapseAllIfUnfocused() {
        if (hasFocusedComment())
            return;

        collapseFromPosition(0);
    }

    /**
     * Matches case-insensitively on a comment's body or a thread's selftext. Other row types never
     * match, and a miss leaves the selection as it was.
     */
    private void selectIfMatches(String query, int position) {
        if (getThingAt(position) instanceof CommentThing && StringUtils.containsIgnoreCase(((CommentThing) getThingAt(position)).getBody(), query)) {
            setSelection(position);
        } else if (getThingAt(position) instanceof ThreadThing && StringUtils.containsIgnoreCase(((ThreadThing) getThingAt(position)).getSelftext(), query)) {
            setSelection(position);
        }
    }


    /**
     * Returns the root comments to auto-collapse, in list order. A root qualifies only if it is
     * deleted or removed and no row up to the next root clears it: every comment that neither has
     * children nor is a deep link, the root included, must be deleted or removed and not saved.
     * Example: a deleted root with one deleted and one live leaf reply is dropped at the live
     * reply. If both replies were deleted, the root is added when the next root or the end of the
     * list is reached.
     */
    private ArrayList<CommentThing> findCollapsibleRoots()
    {
        // Raw index of the pending root candidate, or INVALID_POSITION when none is pending.
        int rootToCollapse = ListView.INVALID_POSITION;
        ArrayList<CommentThing> rootsToCollapse = new ArrayList<>();

        final int size = getThingsSize();
        // Start from 1 to skip the thread itself
        for (int i = 1; i < size; i++) {
            Thing thing = getRawThingAt(i);
            if (!(thing instanceof CommentThing))
                continue;

            CommentThing commentThing = (CommentThing) thing;

            // New root comment?
            if (commentThing.getIndentLevel() == 0) {
                // Collapse the previous comment if it's in this section
                if (rootToCollapse != ListView.INVALID_POSITION) {
                    CommentThing c = (CommentThing) getRawThingAt(rootToCollapse);
                    rootsToCollapse.add(c);
                    rootToCollapse = ListView.INVALID_POSITION;
                }

                // Does this root comment meet the criteria for auto collapsing?
                if (commentThing.isDeletedOrRemoved()) {
                    rootToCollapse = i;
                }
            }
            // Rows that report children and deep-link rows neither keep nor clear the pending
            // candidate.
            if (commentThing.hasChildren() || commentThing.isDeepLink())
                continue;

            // Is it saved or not deleted? If so keep it expanded
            if (commentThing.isSaved() || !commentThing.isDeletedOrRemoved()) {
                rootToCollapse = ListView.INVALID_POSITION;
            }
        }

        // Collapse the last comment if it meets the criteria
        if (rootToCollapse != ListView.INVALID_POSITION) {
            CommentThing t = (CommentThing) getRawThingAt(rootToCollapse);
            rootsToCollapse.add(t);
        }

        return rootsToCollapse;
    }

    /**
     * A comment counts as focused whenever the view model holds a non-empty direct comment id,
     * whether or not it is highlighted.
     */
    protected boolean hasFocusedComment() {
        return !TextUtils.isEmpty(commentState.getDirectCommentId());
    }

    /**
     * Runs the base binding, then for item rows sets the background and fills the holder by view
     * type. Each branch casts the row and the holder to the pair its type implies, so a row whose
     * view type and object class disagree throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Header and footer rows get no comment-specific binding.
        if (isHeaderPosition(position) || isFooterPosition(position))
            return;

        // The view type is an ordinal of ThingViewType, so reordering that enum changes which
        // holder each type maps to.
        ThingViewType type = ThingViewType.values()[holder.getItemViewType()];

        final Thing thing = getThingAt(position);
        // Background precedence: first the highlighted direct comment, then the search match at
        // firstVisiblePosition. Next comes the theme's selectable background for unchecked rows.
        // The checked color goes only to the checked row when neither earlier case applies.
        if (commentState.isHighlightDirectComment() && hasFocusedComment() && commentState.getDirectCommentId().equals(thing.getId())) {
            holder.itemView
                    .setBackgroundColor(ContextCompat.getColor(activity, ThemeUtils.getHighlightedCommentColor()));
        } else if (hasSelection() && position == commentState.getFirstVisiblePosition()) {
            holder.itemView
                    .setBackgroundColor(ContextCompat.getColor(activity, R.color.translucent_yellow_opacity_50));
        } else if (position != state.getCheckedPosition()) {
            holder.itemView
                    .setBackgroundResource(ThemeUtils.getSelectableItemBackground(activity.getTheme()));
        } else {
            holder.itemView
                    .setBackgroundColor(ContextCompat.getColor(activity, ThemeUtils.getCheckedItemColor()));
        }

        // The thread row is bound in full on every pass, and its action bar shows only while it is
        // the checked row.
        if (type == ThingViewType.THREAD_LIST_ITEM) {
            ThreadThing t = (ThreadThing) thing;
            t.setMediaKind("comments");

            ThreadRowViewHolder holder2 = (ThreadRowViewHolder) holder;
            holder2.setDisplayName("comments");

            holder2.inflateStub();
            threadBinder.showOverflow(holder2);
            threadBinder.bindThread(holder2, t, host, true);
            threadBinder.bindTextBody(holder2, t, host);
            threadBinder.bindSelfText(holder2.stubBinding, t);
            threadBinder.bindVoteCounts(holder2, t);
            preloadThumbnail(t);
            // The first row leaves room for the app bar that lies over the list.
            if (position == 0 && albumStore != null) {
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), albumStore.getTopOffset(),
                        holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            }

            if (position == state.getCheckedPosition()) {
                threadBinder.bindActions(holder2, t);
            } else {
                threadBinder.hideContainer(holder2);
            }
        } else if (type == ThingViewType.COMMENT_LIST_ITEM) {
            CommentThing c = (CommentThing) thing;
            c.setExtraData("comments");

            ThreadCommentViewHolder holder2 = (ThreadCommentViewHolder) holder;
            holder2.setDisplayName("comments");
            commentBinder.setIndent(holder2, c.getIndentLevel());
            commentBinder.bindHeader(holder2, c, host);
            // bindItem runs only for the checked row; its fourth argument is true for a root
            // comment while a comment is focused. Every other comment row goes through bindHidden.
            if (position == state.getCheckedPosition()) {
                commentBinder.bindItem(holder2,
                        position,
                        c,
                        hasFocusedComment() && c.getIndentLevel() == 0,
                        getFirstCommentPosition());
            } else {
                commentBinder.bindHidden(holder2);
            }
        } else if (type == ThingViewType.COMMENT_SECTION_HEADER) {
            ToolbarHolder holder2 = (ToolbarHolder) holder;
            CommentSectionHeaderDummyThing c = (CommentSectionHeaderDummyThing) thing;
            // The section header's toolbar reads the thread held by the dummy row and whether a
            // comment is focused.
            commentBinder.bindToolbar(holder2, c.getThread(), hasFocusedComment(), host);
        } else if (type == ThingViewType.LOAD_MORE_COMMENTS) {
            CommentThing c = (CommentThing) thing;
            c.setExtraData("comments");

            LoadMoreCommentsViewHolder holder2 = (LoadMoreCommentsViewHolder) holder;
            final Resources resources = holder2.itemView.getResources();
            commentBinder.setIndent(holder2, c.getIndentLevel());
            // The count is narrowed to int for the plural lookup, and the progress bar shows only
            // while the row reports loading.
            int count = (int) c.getCount();
            holder2.binding.moreCommentsText.setText(resources.getQuantityString(R.plurals.load_n_more_comments, count, count));
            holder2.binding.moreCommentsProgress.setVisibility(!c.isLoading() ? View.GONE : View.VISIBLE);
        } else if (type == ThingViewType.DEEP_COMMENT_LINK) {
            CommentThing c = (CommentThing) thing;
            c.setExtraData("comments");

            DeepCommentLinkViewHolder holder2 = (DeepCommentLinkViewHolder) holder;
            // A deep-link row only gets its indent here.
            commentBinder.setIndent(holder2, c.getIndentLevel());
        } else if (type == ThingViewType.HIDDEN_COMMENT_HEAD) {
            CommentThing c = (CommentThing) thing;
            c.setExtraData("comments");

            CommentIndentViewHolder holder2 = (CommentIndentViewHolder) holder;
            commentBinder.setIndent(holder2, c.getIndentLevel());
            commentBinder.bindSimpleHeader(holder2, c, activity);
        } else if (type == ThingViewType.COLLAPSED_CHILD_COMMENTS) {
            CommentThing c = (CommentThing) thing;
            c.setExtraData("comments");

            CommentViewHolder holder2 = (CommentViewHolder) holder;
            commentBinder.setIndent(holder2, c.getIndentLevel());
            // The shown count is the length of the child id array that collapseThread stored on
            // the synthetic row; for example, three hidden descendants give the plural text for 3.
            holder2.binding.collapsedChildCount.setText(activity.getResources().getQuantityString(R.plurals.collapsed_child_comment_count,
                    c.getChildren().length, c.getChildren().length));
        }
    }

    /**
     * Drops the search match along with the rows, since its index no longer names a row.
     */
    @Override
    public void clearThings() {
        super.clearThings();
        setSelection(ListView.INVALID_POSITION);
    }

    /**
     * Saves the search match index before the base replaces the rows and writes it back
     * afterwards, so the match index survives even if the base replacement changes it. The index
     * is not checked against the new list.
     */
    @Override
    public void replaceThings(List<Thing> things) {
        final int existingSelection = commentState.getFirstVisiblePosition();
        super.replaceThings(things);
        commentState.setFirstVisiblePosition(existingSelection);
    }

    /**
     * With remembered collapsing on, an empty collapsed-id set collapses every root comment;
     * otherwise each comment whose name is in the set is collapsed. With the setting off, only the
     * roots chosen by findCollapsibleRoots are collapsed. Neither the setting-off path nor the
     * collapse-all path does anything while a comment is focused.
     */
    @Override
    public void restoreCollapsedState() {
        super.restoreCollapsedState();

        if (AppSettings.getInstance().isRememberCollapsedComments()) {
            if (commentState.getCollapsedIds().isEmpty()) {
                collapseAllTopLevel();
            } else {
                // Iterate backwards so collapsing doesn't shift the positions still to be visited
                for (int position = getThingsSize() - 1; position >= 0; position--) {
                    Thing t = getRawThingAt(position);
                    if (commentState.getCollapsedIds().contains(t.getName()) && t instanceof CommentThing) {
                        collapseThread((CommentThing)t);
                    }
                }
            }
        } else {
            collapseAllIfUnfocused();
        }
    }

    /**
     * Rebuilds the collapsed-id set from scratch on each call, adding the link id of every
     * indentable row that reports saved.
     */
    @Override
    public void saveCollapsedIds() {
        super.saveCollapsedIds();
        commentState.getCollapsedIds().clear();

        final int size = getThingsSize();
        for (int position = 0; position < size; position++) {
            Thing t = getRawThingAt(position);
            if (!(t instanceof IndentableThing)) {
                continue;
            }

            IndentableThing c = (IndentableThing)t;
            if (c.isSaved()) {
                commentState.getCollapsedIds().add(c.getLinkId());
            }
        }
    }

    /**
     * Moving the last visible position to the marked row makes the next search start at that row,
     * inclusive, unless that row is also the current match.
     */
    @Override
    public void setMarkPosition(int position) {
        super.setMarkPosition(position);
        clearStaleFocus();
        commentState.setLastVisiblePosition(position);
    }

    @Override
    public void clearMarkPosition() {
        clearStaleFocus();
        super.clearMarkPosition();
    }

    /**
     * Collapses every root comment, walking from the end down to index 1 so the thread row is left
     * out. It does nothing while a comment is focused.
     */
    public void collapseAllTopLevel()
    {
        if (hasFocusedComment())
            return;

        // Iterate backwards so collapsing doesn't shift the positions still to be visited
        for (int position = getThingsSize() - 1; position >= 1; position--) {
            Thing t = getRawThingAt(position);
            if (t instanceof CommentThing && ((CommentThing) t).getIndentLevel() == 0) {
                collapseThread((CommentThing) t);
            }
        }
    }

    /**
     * Hides a comment's descendants behind one synthetic collapsed-children row. It does nothing
     * when the comment is removed, is missing from the list, has any saved descendant, or when
     * isCollapsedRoot applies. Otherwise every descendant id goes into the synthetic row, which is
     * placed right after the comment one level deeper. Only descendants not already hidden are
     * marked collapsed and counted against the checked position.
     */
    public void collapseThread(CommentThing comment) {
        if (comment.isRemoved()) {
            return;
        }

        int position = indexOfRaw(comment);
        if (position == ListView.INVALID_POSITION) {
            return;
        }

        final ArrayList<IndentableThing> hiddenChildren = new ArrayList<>();
        final ArrayList<IndentableThing> hiddenVisibleChildren = new ArrayList<>();

        final int level = comment.getIndentLevel();
        final int size = getThingsSize();
        final int insertPos = position + 1;
        for (int n = insertPos; n < size; n++) {
            Object thing = getRawThingAt(n);
            if (!(thing instanceof IndentableThing)) {
                continue;
            }

            IndentableThing c = (IndentableThing)thing;
            // A saved descendant aborts the whole collapse before anything has changed, so a saved
            // reply keeps its thread open.
            if (c.isSaved()) {
                return;
            }
            // The first indentable row at the comment's level or shallower ends its subtree.
            if (c.getIndentLevel() <= level) {
                break;
            }
            hiddenChildren.add(c);

            // Rows that are already hidden go into the synthetic row's ids but are not collapsed
            // again or counted.
            if (c.isHidden()) {
                continue;
            }
            hiddenVisibleChildren.add(c);
        }
        if (!hiddenChildren.isEmpty()) {
            final int size2 = hiddenChildren.size();
            if (isCollapsedRoot(hiddenChildren.get(0), size2)) {
                return;
            }
            String[] childIds = new String[size2];
            for (int n = 0; n < size2; n++) {
                childIds[n] = hiddenChildren.get(n).getId();
            }

            // The synthetic row's id is derived from the comment's id, and its parent id is the
            // comment's name.
            String newId = CommentThing.collapsedChildId(comment.getId());
            CommentThing normalizedCommentThing = new CommentThing();
            normalizedCommentThing.setId(newId);
            normalizedCommentThing.setName(newId);
            normalizedCommentThing.setParentId(comment.getName());
            normalizedCommentThing.setCollapsedChildren(true);
            normalizedCommentThing.setIndentLevel(comment.getIndentLevel() + 1);
            normalizedCommentThing.setChildren(childIds);

            addThing(normalizedCommentThing, insertPos);
        }
        // Remove from the bottom up so that earlier positions stay valid
        Collections.reverse(hiddenVisibleChildren);

        for (IndentableThing c : hiddenVisibleChildren) {
            int collapsePosition = positionOfThing(c);
            c.setCollapsed(true);

            if (collapsePosition == ListView.INVALID_POSITION) {
                continue;
            }

            // Update the selected position after the collapse
            if (collapsePosition < state.getCheckedPosition()) {
                state.setCheckedPosition(state.getCheckedPosition() - 1);
            } else if (collapsePosition == state.getCheckedPosition()) {
                clearMarkPosition();
            }

            // The child stays in the list, hidden, for the collapsed-children row to show again.
            markDirty();
        }

        notifyDataSetChanged();
    }

    /**
     * Collapses only the auto-collapse roots whose raw index is at least from; a from of 0 covers
     * every root.
     */
    void collapseFromPosition(int from) {
        List<CommentThing> roots = findCollapsibleRoots();

        // Iterate in reverse because multiple removals start from the bottom, which is also the end of the array
        for (int i = roots.size() - 1; i >= 0; --i) {
            CommentThing c = roots.get(i);
            int rawPosition = indexOfRaw(c);
            if (rawPosition < from)
                continue;  // skip roots before the new items

            collapseThread(c);
        }
    }

    /**
     * Walks from the end of the list down to index 1 and calls hideChildren on each saved comment.
     */
    void unhideMarkedComments() {
        for (int n = getThingsSize() - 1; n >= 1; n--) {
            Thing o = getRawThingAt(n);

            if (!(o instanceof CommentThing)) {
                continue;
            }

            final CommentThing c = (CommentThing)o;
            if(c.isSaved()) {
                hideChildren(c);
            }
        }
    }

    /**
     * Makes the next match the selection, scanning toward the end without wrapping. Example: with
     * first and last both at 5 the scan starts at 6; after setMarkPosition moves last to 8 it
     * starts at 8; with no last position it starts at 0. An empty query only clears the match.
     */
    public void selectNextMatch(String query) {
        if (commentState.getFirstVisiblePosition() != ListView.INVALID_POSITION) {
            // Rebinds the previously matched row so its match background goes away.
            notifyItemChanged(commentState.getFirstVisiblePosition());
        }
        if (TextUtils.isEmpty(query)) {
            setSelection(ListView.INVALID_POSITION);
            return;
        }
        query = ContentSanitizer.normalize(query);
        int startPosition, endPosition = getItemCount();
        if (commentState.getLastVisiblePosition() == ListView.INVALID_POSITION) {
            startPosition = 0;
        } else if (commentState.getLastVisiblePosition() == commentState.getFirstVisiblePosition()) {
            startPosition = commentState.getLastVisiblePosition() + 1;
        } else {
            startPosition = commentState.getLastVisiblePosition();
        }
        // Clearing before the scan makes hasSelection turn true exactly at the first matching row.
        setSelection(ListView.INVALID_POSITION);
        for (int i = startPosition; i < endPosition; i++) {
            selectIfMatches(query, i);
            if (hasSelection()) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Mirrors selectNextMatch but scans toward index 0 without wrapping. First and last both at 5
     * start the scan at 4, and no last position starts it at the final item.
     */
    public void selectPreviousMatch(String query) {
        if (commentState.getFirstVisiblePosition() != ListView.INVALID_POSITION) {
            notifyItemChanged(commentState.getFirstVisiblePosition());
        }
        if (TextUtils.isEmpty(query)) {
            setSelection(ListView.INVALID_POSITION);
            return;
        }
        query = ContentSanitizer.normalize(query);
        int startPosition, endPosition = getItemCount();
        if (commentState.getLastVisiblePosition() == ListView.INVALID_POSITION) {
            startPosition = endPosition - 1;
        } else if (commentState.getLastVisiblePosition() == commentState.getFirstVisiblePosition()) {
            startPosition = commentState.getLastVisiblePosition() - 1;
        } else {
            startPosition = commentState.getLastVisiblePosition();
        }
        setSelection(ListView.INVALID_POSITION);
        for (int i = startPosition; i >= 0; i--) {
            selectIfMatches(query, i);
            if (hasSelection()) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The section header sits right after the thread row, and the thread row sits at the header
     * count.
     */
    int getSectionHeaderPosition() {
        return getThreadPosition() + 1;
    }

    /**
     * Searches forward from the row after the current match, or from 0 when there is none, because
     * INVALID_POSITION is -1. It looks for a comment whose subject equals the author ignoring
     * case, and leaves the selection cleared if none is found.
     */
    public void findByAuthor(String author) {
        int start = commentState.getFirstVisiblePosition() + 1;
        setSelection(ListView.INVALID_POSITION);
        for (int i = start; i < getItemCount(); i++) {
            if (getThingAt(i) instanceof CommentThing && StringUtils.equalsIgnoreCase(((CommentThing) getThingAt(i)).getSubject(), author)) {
                setSelection(i);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Expands each root comment, walking from the end down to index 1 so the thread row is
     * skipped.
     */
    public void expandAllChildren() {
        for (int n = getThingsSize() - 1; n >= 1; n--) {
            Thing t = getRawThingAt(n);
            if (t instanceof CommentThing && ((CommentThing) t).getIndentLevel() == 0) {
                expandChildren((CommentThing) t);
            }
        }
    }

    public int getFirstCommentPosition() {
        return getSectionHeaderPosition() + 1;
    }

    /**
     * Example: with one header the thread is at 1, the section header at 2 and the first comment
     * at 3, so the offset is 3 - 1 = 2. The offset is always 2, whatever the header count.
     */
    public int getCommentOffset() {
        return getFirstCommentPosition() - getHeaderCount();
    }

    public int getSelectedPosition() {
        return commentState.getFirstVisiblePosition();
    }

    public int getThreadPosition() {
        return getHeaderCount();
    }

    public boolean hasSelection() {
        return commentState.getFirstVisiblePosition() != ListView.INVALID_POSITION;
    }
}
