/*
 * Multi-column card adapter for threads and profile comments. The card width comes from the
 * display or dual-pane width and the column count, and it sets how many of six action slots fit on
 * a card. Actions that do not fit are hidden on the card during binding and offered instead in the
 * long-press context menu. Both paths derive their ids from the same hidden-action count, so the
 * menu always matches the hidden buttons.
 */
package app.threads;

import android.view.ContextMenu;
import android.view.SubMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.ThingViewType;
import app.zalmevex.ListFragment;
import app.comments.CommentCardBinder;
import app.comments.CommentViewHolder2;
import app.util.ActivityContentViews;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;

public class ThreadCardAdapter extends ThreadListAdapter {
    private final ThreadCardBinder threadCardBinder = new ThreadCardBinder();
    private final CommentCardBinder commentCardBinder = new CommentCardBinder();

    /**
     * Shared empty result for the cases where nothing is hidden.
     */
    private static final int[] EMPTY_INTS = new int[0];

    /**
     * Example: a 1080px display, a 16px inset and 2 columns give (1080 - 3 * 16) / 2 = 516.
     * columnCount must be positive, as 0 throws ArithmeticException.
     */
    static int computeCardWidth(ListFragment fragment, int columnCount) {
        int totalDisplayWidth;
        // With isNightMode, the width starts from dual_pane_list_width. isDetailPane turns it
        // into the display width minus that.
        if (fragment.isNightMode()) {
            totalDisplayWidth = fragment.getResources().getDimensionPixelSize(R.dimen.dual_pane_list_width);
            if (fragment.isDetailPane()) {
                totalDisplayWidth = ActivityContentViews.getDisplaySize(fragment.requireActivity()).getWidth()
                        - totalDisplayWidth;
            }
        } else {
            totalDisplayWidth = ActivityContentViews.getDisplaySize(fragment.requireActivity()).getWidth();
        }
        int listInset = fragment.getResources().getDimensionPixelOffset(R.dimen.threads_staggered_grid_item_inset);
        int cardWidth = (totalDisplayWidth - (columnCount + 1) * listInset) / columnCount;
        return cardWidth;
    }

    public ThreadCardAdapter(ListFragment fragment, ThreadVisibilityViewModel visibilityViewModel) {
        super(fragment, visibilityViewModel);
    }

    /**
     * Both ids of each state pair are listed; buildContextMenu keeps only the one that matches the
     * thread's current state. For example, 2 hidden actions give hide, unhide, save and unsave.
     */
    private int[] getThreadMenuIds(int cardWidth) {
        // A zero width hides nothing.
        if (cardWidth == 0) {
            return EMPTY_INTS;
        }
        int hiddenActions = getHiddenActionCount(cardWidth);
        if (hiddenActions <= 0) {
            return EMPTY_INTS;
        }

        ArrayList<Integer> menuIds = new ArrayList<>();
        if (hiddenActions >= 1) {
            // Hide
            menuIds.add(R.id.menu_hide);
            menuIds.add(R.id.menu_unhide);
        }
        if (hiddenActions >= 2) {
            // Save
            menuIds.add(R.id.menu_save);
            menuIds.add(R.id.menu_unsave);
        }
        if (hiddenActions >= 3) {
            // Share
            menuIds.add(R.id.menu_share);
        }
        int[] ret = new int[menuIds.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = menuIds.get(i);
        }
        return ret;
    }

    /**
     * If the minimum action width were 120px, a 516px card would fit 4 slots; any width of at
     * least six minimum widths is capped at 6.
     */
    private int getVisibleActionSlots(int cardWidth) {
        return Math.min(6,
                (cardWidth / fragment.getResources().getDimensionPixelSize(R.dimen.thread_card_action_min_width)));
    }

    private int getHiddenActionCount(int cardWidth) {
        // Ranges from 0, when every action fits, up to 6.
        return 6 - getVisibleActionSlots(cardWidth);
    }

    /**
     * Hidden in the order hide, save, share, mirroring getThreadMenuIds so each hidden button has
     * a menu entry.
     */
    private int[] getThreadCardActionIds(int cardWidth) {
        if (cardWidth == 0) {
            return EMPTY_INTS;
        }
        int hiddenActions = getHiddenActionCount(cardWidth);
        if (hiddenActions <= 0) {
            return EMPTY_INTS;
        }
        ArrayList<Integer> actionIds = new ArrayList<>();
        if (hiddenActions >= 1) {
            actionIds.add(R.id.hide);
        }
        if (hiddenActions >= 2) {
            actionIds.add(R.id.save);
        }
        if (hiddenActions >= 3) {
            actionIds.add(R.id.share);
        }
        int[] ret = new int[actionIds.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = actionIds.get(i);
        }
        return ret;
    }

    /**
     * Comment cards hide save, then permalink; a third or later hidden slot adds nothing more.
     */
    private int[] getCommentCardActionIds(int cardWidth) {
        if (cardWidth == 0) {
            return EMPTY_INTS;
        }
        int hiddenActions = getHiddenActionCount(cardWidth);
        if (hiddenActions <= 0) {
            return EMPTY_INTS;
        }
        ArrayList<Integer> actionIds = new ArrayList<>();
        if (hiddenActions >= 1) {
            actionIds.add(R.id.save);
        }
        if (hiddenActions >= 2) {
            actionIds.add(R.id.permalink);
        }
        int[] ret = new int[actionIds.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = actionIds.get(i);
        }
        return ret;
    }

    private int[] getCommentMenuIds(int cardWidth) {
        if (cardWidth == 0) {
            return EMPTY_INTS;
        }
        int hiddenActions = getHiddenActionCount(cardWidth);
        if (hiddenActions <= 0) {
            return EMPTY_INTS;
        }
        ArrayList<Integer> menuIds = new ArrayList<>();
        if (hiddenActions >= 1) {
            // Save
            menuIds.add(R.id.menu_save);
            menuIds.add(R.id.menu_unsave);
        }
        if (hiddenActions >= 2) {
            // Permalink
            menuIds.add(R.id.menu_permalink);
        }
        int[] ret = new int[menuIds.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = menuIds.get(i);
        }
        return ret;
    }

    private int getCardWidth() {
        return computeCardWidth(fragment, getColumnCount());
    }

    @Override
    protected boolean isMultiColumn() {
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The parent binds first, so the card-specific work below runs on top of it.
        super.onBindViewHolder(holder, position);

        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }

        // The view type must be a ThingViewType ordinal.
        ThingViewType viewType = ThingViewType.values()[holder.getItemViewType()];
        if (viewType == ThingViewType.THREAD_GRID_CARD) {
            ThreadThing thread = ((ThreadThing) getThingAt(position));
            thread.setMediaKind("threads");
            ThreadViewHolder cardHolder = (ThreadViewHolder) holder;

            threadCardBinder.bindThread(cardHolder, thread, fragment, false);
            threadCardBinder.bindActions(cardHolder, thread);
            threadCardBinder.bindSelftext(cardHolder, thread, fragment);

            int[] actionIds = getThreadCardActionIds(getCardWidth());
            for (int viewId : actionIds) {
                // Hide unused buttons
                cardHolder.actionButtonFor(viewId).setVisibility(View.GONE);
            }
        } else if (viewType == ThingViewType.COMMENT_GRID_CARD) {
            CommentThing thing = ((CommentThing) getThingAt(position));
            thing.setExtraData("threads");
            CommentViewHolder2 cardHolder = (CommentViewHolder2) holder;
            cardHolder.setDisplayName("threads");
            commentCardBinder.bindView(cardHolder, thing, fragment);
            // Registered so a long press on the comment card opens the fragment's context menu.
            fragment.registerForContextMenu(cardHolder.itemView);
            commentCardBinder.bindItemState(cardHolder, thing);

            int[] actionIds = getCommentCardActionIds(getCardWidth());
            for (int viewId : actionIds) {
                // Hide unused buttons
                cardHolder.getHideableActionView(viewId).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void buildContextMenu(ContextMenu menu, View v, int groupId) {
        // The adapter's RecyclerView reference may be unset or already cleared.
        if (recyclerView == null) {
            return;
        }
        RecyclerView rv = recyclerView.get();
        if (rv == null) {
            return;
        }
        View target = fragment.findThingRootView(v);
        // Only cards placed directly in this adapter's RecyclerView get extra entries.
        if (target.getParent() != rv) {
            return;
        }

        // The width is computed again at menu time, so it follows the current column count and
        // display.
        int cardWidth = getCardWidth();

        // Group 3 reads a ThreadThing from the view's click tag and group 14 a CommentThing; other
        // groups add nothing.
        if (groupId == 3) {
            ThreadThing thread = (ThreadThing) v.getTag(R.id.TAG_VIEW_CLICK);
            for (int id : getThreadMenuIds(cardWidth)) {
                // Each state pair adds a single entry; with 1 hidden action on a hidden thread,
                // only Unhide is added.
                if (id == R.id.menu_hide && !thread.isHidden()) {
                    menu.add(groupId, R.id.menu_hide, 0, R.string.Hide);
                } else if (id == R.id.menu_unhide && thread.isHidden()) {
                    menu.add(groupId, R.id.menu_unhide, 0, R.string.Unhide);
                } else if (id == R.id.menu_save && !thread.isSaved()) {
                    menu.add(groupId, R.id.menu_save, 0, R.string.Save);
                } else if (id == R.id.menu_unsave && thread.isSaved()) {
                    menu.add(groupId, R.id.menu_unsave, 0, R.string.Unsave);
                } else if (id == R.id.menu_share) {
                    // Share becomes a submenu that the fragment fills in.
                    SubMenu shareSubMenu = menu.addSubMenu(fragment.getString(R.string.share_or_copy));
                    fragment.createThreadShareMenu(shareSubMenu, v, groupId);
                }
            }
        } else if (groupId == 14) {
            CommentThing comment = (CommentThing) v.getTag(R.id.TAG_VIEW_CLICK);
            for (int id : getCommentMenuIds(cardWidth)) {
                if (id == R.id.menu_save && !comment.isSaved2()) {
                    menu.add(groupId, R.id.menu_save, 0, R.string.Save);
                } else if (id == R.id.menu_unsave && comment.isSaved2()) {
                    menu.add(groupId, R.id.menu_unsave, 0, R.string.Unsave);
                } else if (id == R.id.menu_permalink) {
                    menu.add(groupId, R.id.menu_permalink, 0, R.string.Permalink);
                }
            }
        }
    }
}
