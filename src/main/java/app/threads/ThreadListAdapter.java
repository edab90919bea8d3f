/*
 * Binds thread, comment and native ad rows for a thread list, and drives ad loading from the
 * list's lifecycle. A shared ThreadVisibilityViewModel holds a visible flag for the checked row's
 * action area, a paused flag and three counters. addId updates them as threads arrive, clearThings
 * resets them, and replaceThings keeps them across a swap. Ad work goes through an AdManager
 * fetched from a MainActivity host: ads are hidden when the list starts, paused on reset or clear,
 * and loaded again after the list stops or a non-empty list is cleared. canShowAds combines the
 * paused flag with feed and filter rules.
 */
package app.threads;

import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import app.zalmevex.ThingViewType;
import app.zalmevex.ThingAdapter;
import app.zalmevex.ListFragment;
import app.comments.CommentItemBinder;
import app.comments.ThreadCommentViewHolder;
import app.util.AllowedSubredditStore;
import app.util.RedditUrls;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.NativeAdThreadThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import java.util.List;

import app.ads.AdFilter;
import ads.AdManager;

import theme.ThemeUtils;

public class ThreadListAdapter extends ThingAdapter
        implements SectionTitleProvider {
    private final ThreadVisibilityViewModel pageState;

    private final ThreadBinder threadBinder = new ThreadBinder();
    private final CommentItemBinder commentBinder = new CommentItemBinder();

    /**
     * Stays null unless the host activity is a MainActivity; each ad helper below returns early in
     * that case.
     */
    protected AdManager adManager;

    public ThreadListAdapter(ListFragment fragment, ThreadVisibilityViewModel pageState) {
        super(fragment, pageState);
        this.pageState = pageState;
        bindAdManager();
    }

    private void bindAdManager() {
        // Runs from the constructor and again from setColumnCount, and never replaces a manager
        // that was already fetched.
        if (adManager == null
                && activity instanceof MainActivity) {
            adManager = ((MainActivity) activity).getAdViewHelper();
        }
    }

    private void hideNativeAds() {
        if (this.adManager == null) {
            return;
        }

        int size = getThingsSize();
        // Walks the raw thing list by index but notifies by positionOfThing, since adapter
        // positions can differ from raw indexes.
        for (int i = 0; i < size; i++) {
            Thing thing = getRawThingAt(i);
            if (thing instanceof NativeAdThreadThing) {
                adManager.hideAd((NativeAdThreadThing) thing);
                notifyItemChanged(positionOfThing(thing));
            }
        }
    }

    private void pauseNativeAds() {
        if (this.adManager == null) {
            return;
        }

        int size = getThingsSize();
        for (int i = 0; i < size; i++) {
            Thing thing = getRawThingAt(i);
            if (thing instanceof NativeAdThreadThing) {
                // Pausing does not notify the adapter, so rows keep their current views.
                adManager.pauseAd((NativeAdThreadThing) thing);
            }
        }
    }

    private void refreshAds() {
        if (this.adManager == null) {
            return;
        }

        // The fragment's activity is cast to MainActivity; with no activity, nothing is loaded.
        BaseThemedActivity activity = (MainActivity) fragment.getActivity();
        if (activity == null) {
            return;
        }
        AppSettings settings = AppSettings.getInstance();
        boolean canShowAds = settings.isScriptingEnabled();
        boolean isWhitelistedSubAds = settings.isAdWhitelistEnabled() && AllowedSubredditStore.isCurrentSubredditAllowed();
        boolean isPlacedAtTopInTheme = activity.getThemeManifest() != null && activity.getThemeManifest().isAdPlacementBottom();
        // Ads load only when the scripting setting is on, the current subreddit is not allowed by
        // an enabled whitelist, and the theme manifest is absent or does not report bottom ad
        // placement.
        if (canShowAds && !isWhitelistedSubAds && !isPlacedAtTopInTheme) {
            this.adManager.loadAds();
        }
    }

    /**
     * No context menu entries are added for this list.
     */
    public void buildContextMenu(ContextMenu menu, View view, int position) {}

    /**
     * Whether the marked row shows its action row.
     */
    public void setPendingExpand(boolean expand) {
        pageState.setVisible(expand);
    }

    /**
     * A second tap on the marked row shows or hides its action row.
     */
    public void onCollapse() {
        // Flips the same flag that setFilterEnabled and toggleFilter write; nothing is notified,
        // so the change shows at the checked row's next bind.
        pageState.setVisible(!pageState.isVisible());
    }

    @Override
    protected boolean isMultiColumn() {
        // Ad holders are always created in single-column form.
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The inherited bind runs first for every row, and header and footer rows stop right after
        // it.
        super.onBindViewHolder(holder, position);
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        // View type ints are ThingViewType ordinals, so reordering that enum changes which branch a
        // holder takes.
        ThingViewType itemType = ThingViewType.values()[holder.getItemViewType()];
        // Ad rows get the canShowAds result at bind time, so a paused list or a feed outside the
        // ad rules is passed false.
        if (itemType.isNativeAd()) {
            adManager.bindAd(holder, (NativeAdThreadThing) getThingAt(position), canShowAds());
        } else if (itemType == ThingViewType.THREAD_LIST_ITEM) {
            ThreadThing thread = (ThreadThing) getThingAt(position);
            thread.setMediaKind("threads");
            ThreadRowViewHolder holder3 = (ThreadRowViewHolder) holder;
            threadBinder.bindThread(holder3, thread, fragment, false);
            // Holders are recycled, so both branches set background, overflow and action
            // container; without the else branch a recycled holder could keep the checked look.
            if (position == state.getCheckedPosition()) {
                holder3.itemView.setBackgroundColor(ContextCompat.getColor(activity, ThemeUtils.getCheckedItemColor()));
                threadBinder.showOverflow(holder3);
                // The visible flag decides whether the checked row shows its actions or keeps the
                // container hidden.
                if (pageState.isVisible()) {
                    threadBinder.bindActions(holder3, thread);
                } else {
                    threadBinder.hideContainer(holder3);
                }
            } else {
                holder3.itemView.setBackgroundResource(ThemeUtils.getSelectableItemBackground(activity.getTheme()));
                threadBinder.hideOverflow(holder3);
                threadBinder.hideContainer(holder3);
            }
        } else if (itemType == ThingViewType.COMMENT_LIST_ITEM) {
            CommentThing comment = (CommentThing) getThingAt(position);
            comment.setExtraData("threads");
            ThreadCommentViewHolder holder2 = (ThreadCommentViewHolder) holder;
            holder2.setDisplayName("threads");
            commentBinder.setIndent(holder2, comment.getIndentLevel());
            commentBinder.bindSubredditRow(holder2, comment, fragment.getSubredditName(), fragment);
            // Only the checked comment gets the highlight and the collapsed binding; every other
            // comment is bound hidden.
            if (position == state.getCheckedPosition()) {
                holder2.itemView.setBackgroundColor(ContextCompat.getColor(activity, ThemeUtils.getCheckedItemColor()));
                commentBinder.bindCollapsed(holder2, comment);
            } else {
                holder2.itemView.setBackgroundResource(ThemeUtils.getSelectableItemBackground(activity.getTheme()));
                commentBinder.bindHidden(holder2);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Native ad view types are built by the ad manager, so any list that yields them needs a
        // non-null manager.
        if (ThingViewType.isNativeAdViewType(viewType)) {
            return adManager.createAdViewHolder(parent, viewType, isMultiColumn());
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void addId(Thing thing) {
        super.addId(thing);
        // Counting traced: each non-stickied thread adds 1 to itemHeight, each ad thread among
        // them adds 1 to visibleBottom, and each promoted one also adds 1 to visibleTop. Three
        // non-stickied threads where one is a gallery and one a media link give itemHeight 3,
        // visibleBottom 2, visibleTop 1.
        if (thing instanceof ThreadThing) {
            ThreadThing thread = (ThreadThing) thing;

            // Any thread that is not over 18 clears the paused flag that clearThings sets, which
            // lets canShowAds return true again.
            if (!thread.isOver18()) {
                pageState.setPaused(false);
            }

            if (!thread.isStickied()) {
                pageState.setItemHeight(pageState.getItemHeight() + 1);
                if (isAdThread(thread)) {
                    pageState.setVisibleBottom(pageState.getVisibleBottom() + 1);
                    if (isPromoted(thread)) {
                        pageState.setVisibleTop(pageState.getVisibleTop() + 1);
                    }
                }
            }

            setAdFilterFromName(thread.getPreviewSourceUrl());
            setAdFilterFromName(thread.getParentWhitelistStatus());
        }
    }

    @Override
    public void resetSections() {
        // Ads are paused before the inherited reset runs.
        pauseNativeAds();
        super.resetSections();
    }

    @Override
    public void onListStart() {
        // Ads are hidden and their rows refreshed before the inherited start logic.
        hideNativeAds();
        super.onListStart();
    }

    @Override
    public void onListStop() {
        // Ads reload only after the inherited stop logic has run.
        super.onListStop();
        refreshAds();
    }

    @Override
    public void clearThings() {
        // Read before clearing so it reflects the old contents; clearing a list that was already
        // empty does not trigger an ad reload.
        boolean isEmpty = isEmpty2();
        pauseNativeAds();
        super.clearThings();
        // Paused stays true until addId sees a thread that is not over 18, and all three counters
        // start again at 0.
        pageState.setPaused(true);
        pageState.setVisibleTop(0);
        pageState.setVisibleBottom(0);
        pageState.setItemHeight(0);
        if (!isEmpty) {
            refreshAds();
        }
    }

    @Override
    public void replaceThings(List<Thing> things) {
        // The flag and counters are saved here and restored after the swap, so whatever the
        // inherited replace does to them, the values after the call match those before it.
        boolean isPaused = pageState.isPaused();
        int visibleTop = pageState.getVisibleTop();
        int visibleBottom = pageState.getVisibleBottom();
        int itemHeight = pageState.getItemHeight();
        super.replaceThings(things);
        pageState.setPaused(isPaused);
        pageState.setVisibleTop(visibleTop);
        pageState.setVisibleBottom(visibleBottom);
        pageState.setItemHeight(itemHeight);
    }

    @Override
    public void setColumnCount(int columnCount) {
        super.setColumnCount(columnCount);
        // Retries fetching the ad manager in case it is still null.
        bindAdManager();
    }

    @Override
    public String getSectionTitle(int position) {
        // No fast-scroll section titles; every position returns null.
        return null;
    }

    protected boolean canShowAds() {
        // False while the paused flag is set, whatever shouldShowAds would answer.
        return !isFiltered() && shouldShowAds();
    }


    // Ad filter

    private boolean isFiltered() {
        return pageState.isPaused();
    }

    private boolean isPromoted(ThreadThing thread) {
        // A thread counts as promoted when its permalink is a link to media.
        return RedditUrls.isLinkToMedia(thread.getPermalinkUri());
    }

    /**
     * Promoted links, Reddit video, Zalnomex, CalbeVex and gallery permalinks all count as ad
     * threads.
     */
    private boolean isAdThread(ThreadThing thread) {
        Uri uri = thread.getPermalinkUri();
        if (isPromoted(thread)) {
            return true;
        } else if (RedditUrls.isRedditVideo(uri) || RedditUrls.isZalnomexUri(uri) || RedditUrls.isCalbeVexUri(uri)) {
            return true;
        } else if (RedditUrls.isGalleryUri(uri)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean shouldShowAds() {

        // Example: a subreddit named popular in any letter case returns true at once, as does a
        // feed with no subreddit, no labeled multi and no custom feed; other feeds depend on the
        // ad filter.
        boolean shouldShowAds = "popular".equalsIgnoreCase(fragment.getSubredditName())
                || (fragment.getSubredditName() == null
                && fragment.getLabeledMulti() == null && !settings.hasCustomFeed());
        if (shouldShowAds) {
            return true;
        }

        AdFilter filter = getFilter();
        if (filter == AdFilter.ALL_ADS) {
            return true;
        } else if (filter == AdFilter.PROMO_ADULT || filter == AdFilter.PROMO_ADULT_NSFW) {
            // The promo filters show ads only while not paused, HOUSE_ONLY shows them, and any
            // other value, null included, does not.
            return !hasPendingFilter();
        } else return filter == AdFilter.HOUSE_ONLY;
    }

    public boolean hasPendingFilter() {
        // Reads the same paused flag as isFiltered.
        return pageState.isPaused();
    }

    public boolean hasLoadedThreads() {
        // True once the view model reports mostly visible and visibleTop is positive, meaning at
        // least one promoted thread was added since the last clear.
        return pageState.isMostlyVisible() && pageState.getVisibleTop() > 0;
    }

    public void setFilterEnabled(boolean visible) {
        // Writes the same visible flag as setPendingExpand, so it also shows or hides the checked
        // row's actions.
        pageState.setVisible(visible);
    }

    public void toggleFilter() {
        pageState.setVisible(!pageState.isVisible());
    }
}
