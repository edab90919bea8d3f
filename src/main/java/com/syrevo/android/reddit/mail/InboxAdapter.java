/*
 * Adapts inbox comments and messages for a RecyclerView on top of ThingAdapter, binding four
 * thread view types itself and passing every other type to the parent. Long threads are folded:
 * collapseThreadsFrom splits the list into runs that each start at an item with indent level zero,
 * and collapseThread replaces the middle of a run with one synthetic CommentThing whose children
 * are the ids it hides. The checked position in the inherited state is shifted or cleared as items
 * are hidden, and onBindViewHolder uses it to highlight the checked row and bind it in full.
 * saveCollapsedIds and collapseAllThreads share the view model's unread count, which one writes
 * and the other reads as a start position.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.ThingViewType;
import app.zalmevex.ThingAdapter;
import app.comments.CommentItemBinder;
import app.comments.CommentViewHolder;
import theme.ThemeUtils;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.InboxThing;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InboxAdapter extends ThingAdapter {

    /**
     * The same object the parent receives, kept with its fragment type so collapseAllThreads can
     * compare the current tab with the last loaded tab.
     */
    protected final InboxItemFragment activity2;
    private final CommentItemBinder thingBinder = new CommentItemBinder();
    private final MessageListViewModel callback;

    private boolean appended;

    void setAppended(boolean appended) {
        this.appended = appended;
    }

    public InboxAdapter(InboxItemFragment activity, MessageListViewModel callback) {
        super(activity, callback);
        this.activity2 = activity;
        this.callback = callback;
    }

    /**
     * Collapse threads that are at least five comments long.
     * If start is nonzero, do not collapse top-level comments before that position in the adapter.
     */
    private void collapseThreadsFrom(int start) {
        // Holds the comments and messages of the current thread; any other item type has indent
        // zero, so it ends a thread and becomes the next head index, but it is never added here.
        ArrayList<Thing> thread = new ArrayList<>();
        boolean collapseable;
        int indentLevel;
        int threadHeadIndex = -1;
        // count is read again after each collapseThread call, because collapsing inserts a summary
        // item and grows the list.
        int count = getThingsSize();
        for (int i = start; i < count; i++) {
            Thing t = getRawThingAt(i);
            collapseable = false;
            if (t instanceof CommentThing) {
                indentLevel = ((CommentThing) t).getIndentLevel();
                collapseable = true;
            } else if (t instanceof MessageThing) {
                indentLevel = ((MessageThing) t).getIndentLevel();
                collapseable = true;
            } else {
                indentLevel = 0;
            }

            // Indent level zero marks a new thread head, so the thread gathered so far is
            // collapsed first. On the first pass the list is empty and threadHeadIndex is -1,
            // which collapseThread rejects because the length is under five.
            if (indentLevel == 0) {
                collapseThread(thread, threadHeadIndex);
                count = getThingsSize();
                threadHeadIndex = i;
                thread.clear();
            }
            if (collapseable) {
                thread.add(t);
            }
        }
        // The last thread has no following head to trigger it, so it is collapsed after the loop.
        collapseThread(thread, threadHeadIndex);
    }

    /**
     * Needs at least five items. thread holds only CommentThing and MessageThing values, which is
     * why the else branch can cast straight to MessageThing.
     */
    private void collapseThread(List<Thing> thread, int threadHeadIndex) {
        int len = thread.size();
        if (len < 5) {
            return;
        }
        ArrayList<IndentableThing> thingsToCollapse = new ArrayList<>();
        for (Thing t : thread) {
            IndentableThing indentThing;
            if (t instanceof CommentThing) {
                CommentThing comment = (CommentThing) t;
                // A deleted or new comment, or a new message, anywhere before the first hidden
                // item returns at once and leaves the whole thread unchanged.
                if (comment.isDeleted() || comment.isNewFlag()) {
                    return;
                }
                // An item that is already hidden ends the walk; it and every item after it are
                // left out of the candidates.
                if (comment.isHidden()) {
                    break;
                }
                indentThing = comment;
            } else {
                MessageThing comment = (MessageThing) t;
                if (comment.isNew()) {
                    return;
                }
                if (comment.isHidden()) {
                    break;
                }
                indentThing = comment;
            }
            thingsToCollapse.add(indentThing);
        }
        int thingsCount = thingsToCollapse.size();
        // With fewer than three candidates, counting the head, the thread is left as it is.
        if (thingsCount < 3) {
            return;
        }

        // The head stays visible and becomes the parent of the summary item.
        IndentableThing head = thingsToCollapse.remove(0);
        thingsCount--;

        // extraThingsCount is how many thread items after the head are not candidates; candidates
        // are dropped from the end until at least two trailing items stay visible. Example: six
        // items with none hidden give five candidates after the head and 6 - 1 - 5 = 0 extra, so
        // two are dropped and three are collapsed. The earlier checks always leave at least two
        // candidates.
        int extraThingsCount = len - 1 - thingsCount;
        while (extraThingsCount < 2) {
            thingsToCollapse.remove(thingsToCollapse.size() - 1);
            extraThingsCount++;
            thingsCount--;
        }

        String[] collapsedIds = new String[thingsCount];
        for (int i = 0; i < collapsedIds.length; i++) {
            collapsedIds[i] = thingsToCollapse.get(i).getId();
        }

        // The summary reuses CommentThing: its id is derived from the head's id, it sits one
        // indent level deeper than the head, and its children are the collapsed ids that
        // onBindViewHolder counts.
        CommentThing collapsed = new CommentThing();
        String collapsedId = CommentThing.collapsedChildId(head.getId());
        collapsed.setId(collapsedId);
        collapsed.setName(collapsedId);
        collapsed.setParentId(head.getName());
        collapsed.setCollapsedChildren(true);
        collapsed.setIndentLevel(head.getIndentLevel() + 1);
        collapsed.setChildren(collapsedIds);

        // Placed directly after the head's index.
        addThing(collapsed, threadHeadIndex + 1);

        // Working from the bottom up keeps the positions of items still to be processed unchanged
        // by each removal notice. The position is read before setHidden, and an item with no
        // position is still hidden but sends no notice.
        Collections.reverse(thingsToCollapse);
        for (IndentableThing thing : thingsToCollapse) {
            int position = positionOfThing(thing);
            thing.setHidden(true);
            if (position == -1) continue;

            // Removing a row above the checked row moves the checked position up by one; removing
            // the checked row itself clears the mark.
            if (position < state.getCheckedPosition()) {
                state.setCheckedPosition(state.getCheckedPosition() - 1);
            } else if (position == state.getCheckedPosition()) {
                clearMarkPosition();
            }

            notifyItemRemoved(position);
        }
        markDirty();
    }

    /**
     * These four types are created and bound here; onCreateViewHolder and onBindViewHolder hand
     * all other types to ThingAdapter.
     */
    private boolean isThreadViewType(int viewType) {
        return viewType == ThingViewType.COMMENT_LIST_ITEM.ordinal()
                || viewType == ThingViewType.MESSAGE.ordinal()
                || viewType == ThingViewType.HIDDEN_COMMENT_HEAD.ordinal()
                || viewType == ThingViewType.COLLAPSED_CHILD_COMMENTS.ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The parent binds first, and the code below then sets the background and content of
        // thread rows.
        super.onBindViewHolder(holder, position);

        if (!isThreadViewType(holder.getItemViewType())) return;

        final ThingViewType type = ThingViewType.values()[holder.getItemViewType()];
        final Thing thing = getThingAt(position);

        if (holder instanceof MailViewHolder) {
            // highlight checked thing
            MailViewHolder bindingHolder = (MailViewHolder) holder;
            // Holders are reused, so a comment or message row that is not checked gets the theme's
            // selectable background on both the item and its content, replacing any earlier
            // checked colour, and its indicator is hidden.
            if (position == state.getCheckedPosition()) {
                bindingHolder.itemView.setBackgroundColor(ContextCompat.getColor(
                        activity, ThemeUtils.getCheckedItemColor()));
            } else if (type == ThingViewType.COMMENT_LIST_ITEM || type == ThingViewType.MESSAGE) {
                int bg = ThemeUtils.getSelectableItemBackground(activity.getTheme());
                bindingHolder.itemView.setBackgroundResource(bg);
                ((MailViewHolder) holder).binding.content.setBackgroundResource(bg);
                MailItemBinder.hideIndicator(bindingHolder);
            }

            if (type == ThingViewType.COMMENT_LIST_ITEM) {
                CommentThing comment = (CommentThing) thing;
                comment.setExtraData("inbox");
                MailItemBinder.bindCommentDetails(bindingHolder, comment, settings, activity);
                thingBinder.setIndent(bindingHolder, comment.getIndentLevel());

                // bindComment runs only for the checked row; every comment row gets
                // bindCommentDetails and its indent.
                if (position == state.getCheckedPosition()) {
                    MailItemBinder.bindComment(bindingHolder, comment);
                }

                // hidden for comment items
                ((MailViewHolder) holder).binding.extraInfo.setVisibility(View.GONE);
            } else if (type == ThingViewType.MESSAGE) {
                MessageThing message = (MessageThing) thing;
                MailItemBinder.bindMessageDetails(bindingHolder, message, settings, activity);
                thingBinder.setIndent(bindingHolder, message.getIndentLevel());

                if (position == state.getCheckedPosition()) {
                    MailItemBinder.bindMessage(bindingHolder, message);
                }
            }
        } else if (type == ThingViewType.HIDDEN_COMMENT_HEAD) {
            // Hidden thread heads show inbox details and their indent only.
            CommentIndentViewHolder bindingHolder = (CommentIndentViewHolder) holder;
            InboxThing inboxThing = (InboxThing) thing;
            MailItemBinder.bindInboxDetails(bindingHolder, inboxThing, activity);
            thingBinder.setIndent(bindingHolder, inboxThing.getIndentLevel());
        } else if (type == ThingViewType.COLLAPSED_CHILD_COMMENTS) {
            CommentThing comment = (CommentThing) thing;
            comment.setExtraData("inbox");
            CommentViewHolder bindingHolder = (CommentViewHolder) holder;
            thingBinder.setIndent(bindingHolder, comment.getIndentLevel());
            // The number of collapsed ids is passed both to choose the plural form and as the
            // format argument.
            bindingHolder.binding.collapsedChildCount.setText(activity.getResources().getQuantityString(
                    R.plurals.collapsed_child_messages_count, comment.getChildren().length, comment.getChildren().length));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // COMMENT_LIST_ITEM and MESSAGE share the message_list_item layout and MailViewHolder,
        // which the instanceof MailViewHolder check in onBindViewHolder depends on.
        if (isThreadViewType(viewType)) {
            ThingViewType type = ThingViewType.values()[viewType];
            if (type == ThingViewType.HIDDEN_COMMENT_HEAD) {
                View view = inflater.inflate(R.layout.message_list_item_hidden, parent, false);
                return new CommentIndentViewHolder(view);
            } else if (type == ThingViewType.COLLAPSED_CHILD_COMMENTS) {
                View view = inflater.inflate(R.layout.collapsed_child_comments_view, parent, false);
                return new CommentViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.message_list_item, parent, false);
                return new MailViewHolder(view);
            }
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void saveCollapsedIds() {
        super.saveCollapsedIds();
        // Stores the thing count after saving as the unread count, which collapseAllThreads later
        // reads back as its start position.
        callback.setUnreadCount(getThingsSize());
    }

    void collapseAllThreads(boolean fixUnreadState) {
        int start = 0;
        // Collapsing starts at zero when fixUnreadState is set or a different tab is shown;
        // otherwise it begins at the stored count, so items before it are left alone.
        if (!fixUnreadState && activity2.getCurrentTab() == activity2.getLastLoadedTab()) {
            start = callback.getUnreadCount();
        }
        collapseThreadsFrom(start);
    }
}
