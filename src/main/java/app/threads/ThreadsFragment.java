/*
 * Shows a paged listing of threads and comments for the front page, a subreddit, a multi or a
 * search, and lets the user switch sorts and time periods and move between a single-column list
 * and a multi-column card grid. restoreState2 reads state from the arguments or a saved view
 * state, and setUri joins the base URI with the current sort or search options before handing it
 * to onUriChanged. Loaders built in onCreateLoader deliver pages to onLoadFinished, which can
 * rename a random subreddit, cache subreddit or multi data and switch cards on automatically. The
 * column count is a resource default plus a user delta kept per orientation and per pane; pinch
 * gestures change that delta and save it to settings. Header padding, the sort tabs or spinner and
 * the refresh indicator offset follow the app bar height through layout listeners and posted
 * runnables, all of which need the view and binding that exist between onCreateView and
 * onDestroyView.
 */
package app.threads;

import app.log.AppLog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.core.view.ScaleGestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifLinearLayoutManager;
import androidx.recyclerview.widget.RifStaggeredGridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.ScrollOffsetLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.events.model.NamedValue;
import app.events.model.LogoutEvent;

import app.comments.CommentViewHolder2;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import comments.SwipeActionHelper;

import app.styles.ContentFragment;

import app.binding.FragmentThreaditemListBinding;

import app.alredex.FlairChangedEvent;
import app.alredex.ThreadWrapper;
import app.alredex.ThreadWrapperAlt;
import app.alredex.ThreadItem;

import app.fastscroll.FastScrollerViewProvider;

import app.ads.AdFilter;

import app.history.UriHistoryManager;

import app.host.LinkHandler;

import app.zalmevex.ThingViewType;
import app.zalmevex.InfiniteScrollListener;
import app.zalmevex.ThingAdapter;
import app.zalmevex.ListFragment;
import app.zalmevex.ThreadListingLoader;

import app.request.UriLoader;

import menus.MenuIds;

import app.galnonia.GalnoniaPickerFragment;
import app.galnonia.GalnoniaStore;

import app.ixdavan.PaneTransition;

import app.account.AppSettings;

import app.search.SearchDialogFragment;
import app.search.SearchSort;
import app.search.TimeRange;

import app.moderators.SubredditSidebarDialog;

import spans.LinkClickSpan;

import app.picker.PickSubredditFragment;
import app.picker.QuarantineOptInLoader;
import app.picker.SubredditAboutLoader;

import app.util.ActivityContentViews;
import app.util.AppBarAnimations;
import app.util.AppLogger;
import app.util.BundleArgs;
import util.ContextMenus;
import app.util.ThingIds;
import app.util.MenuUtils;
import app.util.ModeratorCache;
import app.util.NetworkStatus;
import app.util.RecyclerPoolFiller;
import app.util.RedditUrls;
import app.util.TabLayoutTweaks;
import app.util.TaskExecutors;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.layout.recyclerview.ListDividerDecoration;
import com.syrevo.android.reddit.layout.recyclerview.ItemSpacingDecoration;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ThreadsFragment extends ListFragment
        implements ContentFragment, ThreadClickListener {

    /**
     * Log tag; the factory methods use it only for their debug output.
     */
    private static final String TAG = "n";

    /**
     * Bundle key for the listing URI. The factory methods put it in the arguments, restoreState2
     * reads it when there is no saved view state, and onCreateLoader reads it from loader args,
     * falling back to getUri().
     */
    private static final String KEY_URI = "com.syrevo.android.reddit.ThingItemFragment.KEY_URI";
    /**
     * Keys for the listing sort name and its time period. newSortedInstance, newMultiInstance and
     * onSaveInstanceState write them, and restoreState2 reads them back.
     */
    private static final String KEY_THREAD_SORT_OPTION = "com.syrevo.android.reddit.threadSortOption";
    private static final String KEY_THREAD_SORT_OPTION_SUB = "com.syrevo.android.reddit.threadSortOptionSub";
    /**
     * Keys for the search sort and time range names. restoreSearchSort and restoreSearchTime parse
     * them with valueOf, which throws on a name the enum does not have.
     */
    private static final String KEY_SEARCH_SORT_OPTION = "com.syrevo.android.reddit.searchSortOption";
    private static final String KEY_SEARCH_TIME_OPTION = "com.syrevo.android.reddit.searchTimeOption";

    /**
     * Saved-state keys for the shown subreddit and the random name. They are read only when a
     * saved view state exists; otherwise both names are taken from the URI.
     */
    private static final String KEY_SUBREDDIT = "com.syrevo.android.reddit.KEY_SUBREDDIT";
    private static final String KEY_RANDOM_SUBREDDIT = "com.syrevo.android.reddit.KEY_RANDOM_SUBREDDIT";
    /**
     * Saved-state flags for card mode and for whether cards were switched on automatically.
     */
    private static final String KEY_CARDS = "com.syrevo.android.reddit.ThingItemFragment.KEY_CARDS";
    /**
     * Package-private, so other classes in the same package can refer to it.
     */
    static final String KEY_AUTO_ENABLED_THREADS_CARDS = "com.syrevo.android.reddit.KEY_AUTO_ENABLED_THREADS_CARDS";
    /**
     * There are six user column deltas, one for each pairing of portrait or landscape with
     * single-pane, list pane or detail pane. A pinch changes only the delta for the current
     * layout.
     */
    private static final String KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT = "com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT";
    private static final String KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE =
            "com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE";
    private static final String KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_LIST_PANE =
            "com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_LIST_PANE";
    private static final String KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_DETAIL_PANE =
            "com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_DETAIL_PANE";
    private static final String KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_LIST_PANE =
            "com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_LIST_PANE";
    private static final String KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_DETAIL_PANE =
            "com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_DETAIL_PANE";
    /**
     * Saved-state key for uriWithoutSort. When a view state is restored, restoreState2 uses it
     * instead of KEY_URI, and setUri appends the sort again afterwards.
     */
    private static final String KEY_URI_WITHOUT_SORT =
            "com.syrevo.android.reddit.KEY_URI_WITHOUT_SORT";
    /**
     * Saved-state key for the current column count. When it is missing, restoreState2 computes the
     * count with computeColumnCount.
     */
    private static final String KEY_COLUMN_COUNT =
            "com.syrevo.android.reddit.ThingItemFragment.column-count";

    /**
     * Key for the LabeledMulti parcelable. restoreState2 always reads it from savedInstanceState,
     * never from savedViewState.
     */
    private static final String ARG_SEARCH_LABELED_MULTI = "com.syrevo.android.reddit.labeledMulti";

    /**
     * Tag used to look up the subreddit picker fragment in the parent fragment manager.
     */
    private static final String LABEL_REDDITS_MENU = "reddits";

    /**
     * Preference in the "prefsv1" shared preferences; saveIncludeOver18Pref writes it only for
     * logged-in users.
     */
    private static final String KEY_SEARCH_INCLUDE_OVER_18 = "prefsv1_search_include_over_18";

    // Context menu groups
    private static final int GROUP_SORT_TIME = 1;
    /**
     * onContextItemSelected dispatches on these group ids. In the sort-time and search-time groups
     * the item id is the index into the option array, as onCreateContextMenu assigns it.
     */
    private static final int GROUP_SHARE = 2;
    private static final int GROUP_THREAD = 3;
    private static final int GROUP_COMMENT = 14;
    private static final int GROUP_SEARCH_TIME = 15;

    /**
     * Subreddit taken from the URI; null on the front page and for multis. For a random subreddit,
     * onLoadFinished replaces it with the real subreddit once the first page arrives.
     */
    private String subreddit;
    /**
     * Holds the requested name when SubredditAboutLoader.isRandomName accepts it, otherwise null.
     * While it is non-null, URIs are rewritten between this name and subreddit.
     */
    private String randomSubreddit;
    // Sort options
    private ListingSort sortOption;
    // Subsidiary sort options ("hour", "week", etc.)
    private String sortSubOption;
    /**
     * Search sort and time range. They are restored from the bundle first, then from the URI
     * query, then from a default, and onSaveInstanceState writes both by name().
     */
    private SearchSort searchSortOption;
    private TimeRange searchTimeOption;

    // Whether card view is enabled.
    private boolean cardsMode;
    /**
     * Set when maybeEnableCards switched cards on while the cards setting is off. Because of it,
     * updateGridEnabled leaves card mode alone. It is also saved across recreation.
     */
    private boolean autoEnabledCards;

    /**
     * computeColumnCount adds these deltas to the resource default. The pinch handlers pass each
     * one through clampColumnCount, so at the moment of a change default plus delta lies between 1
     * and the maximum column count.
     */
    private int portraitColumnDelta;
    private int portraitListPaneDelta;
    private int portraitDetailPaneDelta;
    private int landscapeColumnDelta;
    private int landscapeListPaneDelta;
    private int landscapeDetailPaneDelta;

    // Search parameters
    private String searchQuery;
    private LabeledMulti labeledMulti;

    /**
     * Listing URI before any sort or search parameters. setUri assigns it, and sort and search
     * changes rebuild the full URI from it.
     */
    private Uri uriWithoutSort;

    /**
     * Each runnable and listener is a single instance, so every post can first remove a pending
     * copy of the same object and at most one stays queued.
     */
    private final Runnable animatorRunnable = new ItemAnimatorRunnable();
    private final View.OnLayoutChangeListener gridSizeListener = new GridLayoutChangeListener();
    private final Runnable visibleItemsRunnable = new VisibleItemsRunnable();
    private final ThreadsMenuProvider menuProvider = new ThreadsMenuProvider();

    /**
     * View binding. It is non-null from createContentView until the end of onDestroyView, which is
     * why the getters below check it for null.
     */
    private FragmentThreaditemListBinding binding;
    /**
     * Header item at the top of the list adapter. It carries the header height and bottom padding,
     * plus the inverse pinch scale and translation that keep it unstretched.
     */
    private ThreadHeaderAdapter threadAdapter;

    /**
     * Each decoration is non-null exactly while it is attached to the recycler, so
     * updateDecorations can add or remove it without adding it twice.
     */
    private ItemSpacingDecoration gridItemDecoration;
    private ListDividerDecoration dividerDecoration;
    /**
     * Whether sort tabs are used instead of the spinner. updateTabsVisibility reads it from
     * resources, choosing the value by multi-window state.
     */
    private boolean sortTabsPreferred;
    /**
     * When false, the activity's tab layout is hidden and the floating tab layout inside this
     * fragment's view is shown instead. onResume and onConfigurationChanged set it.
     */
    private boolean sortTabsEnabled = true;
    private final View.OnLayoutChangeListener appBarLayoutListener = new HeaderLayoutListener();
    private final Runnable headerHeightRunnable = new HeaderHeightRunnable();
    private final Runnable appBarRelayoutRunnable = new AppBarRelayoutRunnable();

    /**
     * scaleInProgress stays true from onScaleBegin until the next single-finger ACTION_DOWN, so
     * the touch listener keeps consuming events after the detector stops. multiTouchActive marks
     * the latest event as a down or pointer up/down.
     */
    private boolean scaleInProgress;
    private boolean multiTouchActive;

    private final TabLayoutUpdater tabLayoutRunnable = new TabLayoutUpdater();

    /**
     * Remembers, by ordinal, the last time period chosen for each ListingSort. It is static, so
     * every instance in the process shares the choice.
     */
    private static final String[] sortSubOptions;

    /**
     * Snackbar shown when cards are auto-enabled, and the uptime at which it was shown. Its
     * dismiss callback and onDestroyView clear the reference.
     */
    private Snackbar snackbar;
    private long snackbarShownAt;
    /**
     * Header item that attachGridAdapterListener adds. The reference is kept so the previous item
     * can be removed before a new one is added.
     */
    private AutoCardsSettingItem gridAdapterListener;

    static {
        // Fills each slot with the sort's default time period. setSortOption reads a slot by
        // ordinal, and picking a period overwrites it.
        sortSubOptions = new String[ListingSort.values().length];
        for (int i = 0; i < sortSubOptions.length; i++) {
            sortSubOptions[i] = ListingSort.values()[i].getDefaultTimePeriod();
        }
    }

    /**
     * Returns the base URI without sort parameters. applySortOption and applySearchOptions strip
     * its query and build on it.
     */
    public Uri getSearchUri() {
        return uriWithoutSort;
    }

    @Override
    protected Uri getRefreshUri() {
        // A refresh starts again at the first page, so the "after" pagination parameter is removed
        // from the alternate URI.
        return RedditUrls.removeAfterParam(getAlternateUri());
    }

    private Uri getAlternateUri() {
        // While a random name is active but the path already names the resolved subreddit, the
        // random name is put back. For example, with random name "abc" and subreddit "pics", the
        // path "/r/pics/top" becomes "/r/abc/top".
        if (randomSubreddit != null && !isSubredditUri()) {
            return getUri().buildUpon()
                    .path(Objects.requireNonNull(getUri().getPath()).replace("r/" + subreddit, "r/"
                            + randomSubreddit))
                    .build();
        } else {
            return getUri();
        }
    }

    private Uri resolveCurrentUri() {
        // Reverse of getAlternateUri: if the path still holds the random name, it is replaced with
        // the resolved subreddit, so nextPageUri asks for later pages from that subreddit's path.
        if (isSubredditUri()) {
            return getUri().buildUpon()
                    .path(Objects.requireNonNull(getUri().getPath()).replace("r/" + randomSubreddit, "r/"
                            + subreddit))
                    .build();
        } else {
            return getUri();
        }
    }

    private ThreadVisibilityViewModel createViewModel() {
        // A ViewModelProvider scoped to this fragment returns the same ThreadVisibilityViewModel
        // on each call, so the list and card adapters built across mode switches share one
        // instance.
        return new ViewModelProvider(this).get(ThreadVisibilityViewModel.class);
    }

    @Override
    protected View getListContainer() {
        return binding != null ? binding.listContainer : null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return binding != null ? binding.list : null;
    }

    public boolean setSortOption(ListingSort sortOption) {
        // Reuses the time period last chosen for this sort, read from the static table.
        return applySortOption(sortOption, sortSubOptions[sortOption.ordinal()]);
    }

    public boolean applySortOption(ListingSort sortOption, String sortSubOption) {
        // Personal sorts need a login. In that case a prompt is shown and false is returned, with
        // no field, URI or setting changed.
        if (sortOption.isPersonal() && !getSettings().isLoggedIn()) {
            showLoginRequired(R.string.requires_login);
            return false;
        }

        final Uri uri;
        // With a random subreddit the base is rebuilt from the resolved subreddit's API URI.
        // Otherwise it is the current base URI with its query stripped, which drops the old sort
        // and time parameters.
        if (randomSubreddit == null) {
            uri = RedditUrls.stripQuery(getSearchUri());
        } else {
            uri = RedditUrls.getSubredditApiUri(subreddit);
        }
        // The new listing is loaded first. Then the fields, the static period table and the saved
        // sort settings are updated, and the title is refreshed.
        loadUriFromIntent(sortOption.appendTo(uri, sortSubOption));

        this.sortOption = sortOption;
        this.sortSubOption = sortSubOption;
        sortSubOptions[sortOption.ordinal()] = sortSubOption;
        getSettings().setSortOption(sortOption);
        getSettings().setSortSubOption(sortSubOption);
        getSettings().saveSortState();
        updateTitle();
        return true;
    }

    private int getColumnCount2() {
        // Default column count from integer resources: the detail-pane or list-pane value in a
        // two-pane layout, otherwise the single-pane value.
        return isTwoPane ?
                isDetailPane()
                        ? getResources().getInteger(R.integer.threads_cards_default_column_count_detail_pane)
                        : getResources().getInteger(R.integer.threads_cards_default_column_count_list_pane)
                : getResources().getInteger(R.integer.threads_cards_default_column_count);
    }

    @Override
    public void setupToolbarViews(final TabLayout sortTabLayout, final Spinner sortSpinner) {
        // In the list pane of a two-pane layout both tab layouts are filled, but the activity's is
        // hidden, which shows the floating one; the spinner is not used there.
        if (isTwoPane && !isDetailPane()) {
            updateSortTabs(sortTabLayout);
            updateSortTabs(binding.floatingTabLayout);
            sortSpinner.setVisibility(View.GONE);
            hideSortTabs(sortTabLayout);
        } else if (sortTabsPreferred) {
            updateSortTabs(sortTabLayout);
            updateSortTabs(binding.floatingTabLayout);
            sortSpinner.setVisibility(View.GONE);

            // The activity's tabs show only while sort tabs are enabled. Otherwise the floating
            // tabs show, and the app bar is laid out again from a posted runnable because its
            // content changed.
            if (isSortTabsEnabled()) {
                showSortTabs(sortTabLayout);
            } else {
                hideSortTabs(sortTabLayout);
                scheduleLayoutRefresh();
            }
        } else {
            // The spinner needs the support action bar's themed context. Without an AppCompat
            // activity the method returns early, which also skips the header update below.
            final AppCompatActivity app = getAppCompatActivity();
            if (app == null) {
                return;
            }
            updateSortSpinner(sortSpinner, app.getSupportActionBar());
            sortTabLayout.setVisibility(View.GONE);
            binding.floatingTabLayout.setVisibility(View.GONE);
        }

        // Tab visibility changes the header height, so padding and refresh offset are recomputed
        // after the next layout pass.
        scheduleHeaderUpdate();
    }

    /**
     * Recomputes the column count when the width of the fragment's view changes in grid mode;
     * height-only changes are ignored.
     */
    private class GridLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(
                View v,
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom) {
            if (right - left != oldRight - oldLeft && isMultiColumn()) {
                onColumnCountChanged();
            }
        }
    }

    /**
     * Opt-in loader that holds the fragment through a WeakReference, so a pending request does not
     * keep it in memory. On success it shows a toast and refreshes, but only while the fragment is
     * still added.
     */
    private static class SubredditOptInTask extends QuarantineOptInLoader {
        private final WeakReference<ThreadsFragment> fragmentRef;

        SubredditOptInTask(String sub, ThreadsFragment fragment) {
            super(sub, fragment.getContext());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (Boolean.TRUE.equals(success)) {
                final ThreadsFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded()) {
                    Toast.makeText(fragment.getContext(), R.string.opted_in, Toast.LENGTH_LONG).show();
                    fragment.refresh();
                }
            }
        }
    }

    /**
     * Re-applies the current tab selection on whichever tab layouts are visible; updateSortTabs,
     * showSortTabs and hideSortTabs call it directly.
     */
    private class TabLayoutUpdater implements Runnable {
        private void reselectTab(TabLayout tabs) {
            // If the tabs are not laid out yet, the runnable posts itself on that tab layout and
            // retries after layout; removeCallbacks keeps only one pending retry.
            if (ViewCompat.isLaidOut(tabs)) {
                TabLayoutTweaks.resetTabLayout(tabs);
                final int selectedTabPosition = tabs.getSelectedTabPosition();
                if (selectedTabPosition != -1) {
                    final TabLayout.Tab tab = tabs.getTabAt(selectedTabPosition);
                    if (tab != null) {
                        // updateSortTabs stores the sort listener in a view tag. It is detached
                        // around select() and reattached afterwards, so re-selecting the tab does
                        // not reach the sort listener.
                        final TabLayout.OnTabSelectedListener listener =
                                (TabLayout.OnTabSelectedListener) tabs.getTag(R.id.TAG_TAB_SELECTED_LISTENER);
                        if (listener != null) {
                            tabs.removeOnTabSelectedListener(listener);
                        }
                        tab.select();
                        if (listener != null) {
                            tabs.addOnTabSelectedListener(listener);
                        }
                        TabLayoutTweaks.resetTabLayout(tabs);
                    }
                }
            } else {
                tabs.removeCallbacks(this);
                tabs.post(this);
            }
        }

        @Override
        public void run() {
            // It may run from a post after the view is gone, so it stops unless the view is ready
            // and the fragment is attached.
            if (isViewReady() && !isDetached()) {
                final TabLayout activityTabs = getMainActivity().getTabLayout();
                if (activityTabs != null && activityTabs.getVisibility() == View.VISIBLE) {
                    reselectTab(activityTabs);
                }
                if (binding.floatingTabLayout.getVisibility() == View.VISIBLE) {
                    reselectTab(binding.floatingTabLayout);
                }
            }
        }
    }

    /**
     * Attached to the activity's app bar. Any change to its top or bottom edge recomputes header
     * padding and refresh offset from the new height, and a width-only change does nothing.
     */
    private class HeaderLayoutListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(
                View view,
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom) {
            if (getView() != null && (top != oldTop || bottom != oldBottom)) {
                onHeaderHeightChanged(bottom - top);
            }
        }
    }

    /**
     * Posted form of the same update, reading the app bar's height at the time it runs.
     */
    private class HeaderHeightRunnable implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                onHeaderHeightChanged(getMainActivity().getAppBarLayout().getHeight());
            }
        }
    }

    /**
     * Posted request to lay out the app bar again after the tab visibility has changed.
     */
    private class AppBarRelayoutRunnable implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                getMainActivity().getAppBarLayout().requestLayout();
            }
        }
    }

    @Override
    public String getTitle() {
        // Returns the first case that matches, in this order: search, saved, multi, subreddit,
        // then the front page.
        if (searchQuery != null) {
            return getString(R.string.title_search_result, searchQuery);
        }
        if (sortOption == ListingSort.SAVED) {
            return getString(R.string.saved_by_user, getSettings().getUsername());
        }
        if (labeledMulti != null) {
            return getString(R.string.m_galnonia, labeledMulti.getName());
        }
        if (subreddit != null) {
            return getString(R.string.r_subreddit, subreddit);
        }
        return getString(R.string.title_frontpage);
    }

    @Override
    public CharSequence getSubtitle() {
        // Search results show their scope as subtitle; otherwise a multi shows its owner and a
        // random subreddit shows the name that was requested.
        if (searchQuery != null && subreddit != null) {
            return getString(R.string.r_subreddit, subreddit);
        }
        if (searchQuery != null && labeledMulti != null) {
            return labeledMulti.getName();
        }
        if (sortOption == ListingSort.SAVED) {
            return null;
        }
        if (labeledMulti != null) {
            return getString(R.string.curated_by_user, labeledMulti.getOwner());
        }
        if (randomSubreddit != null) {
            return getString(R.string.r_subreddit, randomSubreddit);
        }
        return null;
    }

    private int computeColumnCount() {
        // The result is the default plus the delta for the current orientation and pane, held
        // between 1 and the maximum. For example, with default 2 and maximum 4, delta +1 gives 3,
        // +5 gives 4 and -3 gives 1.
        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        int defaultCount = getColumnCount2();

        final int d;
        if (isTwoPane) {
            if (isDetailPane()) {
                d = isPortrait ? portraitDetailPaneDelta : landscapeDetailPaneDelta;
            } else {
                d = isPortrait ? portraitListPaneDelta : landscapeListPaneDelta;
            }
        } else {
            d = isPortrait ? portraitColumnDelta : landscapeColumnDelta;
        }

        // If getMaxColumnCount returns 0 because no width is known yet, the outer max still yields
        // 1.
        return Math.max(1, Math.min(getMaxColumnCount(), defaultCount + d));
    }

    /**
     * Constrain delta to reasonable possibilities
     *
     * @return userDelta if in bounds else min/max appropriate
     */
    private int clampColumnCount(int userDelta) {
        final int min = 1;
        final int def = getColumnCount2();
        final int max = getMaxColumnCount();

        final int d = userDelta;

        // For example, with default 2 and maximum 4: delta 3 gives 5, above 4, so 2 is returned;
        // delta -2 gives 0, below 1, so -1 is returned; delta 1 is returned unchanged.
        if (def + d < min) {
            return min - def;
        } else if (def + d > max) {
            return max - def;
        } else {
            return d;
        }
    }

    private void saveIncludeOver18Pref(boolean over18Value) {
        // Only written for logged-in users; apply() saves the change asynchronously.
        if (getSettings().isLoggedIn()) {
            RedditIsFunApplication.getInstance()
                    .getSharedPreferences("prefsv1", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(KEY_SEARCH_INCLUDE_OVER_18, over18Value)
                    .apply();
        }
    }

    private int getMaxColumnCount() {
        // The width comes from the recycler, then the fragment view, then the activity content
        // area, taking the first that is not zero. For example, 1080 px divided by a 300 px
        // minimum span width gives 3, and the result is capped at 30.
        final RecyclerView recyclerView = getRecyclerView();
        final int maxWidthPx1 = recyclerView != null ? getRecyclerView().getWidth() : 0;
        final int maxWidthPx2 = maxWidthPx1 == 0 ? (getView() != null ? getView().getWidth() : 0) : maxWidthPx1;
        final int maxWidthPx3 = maxWidthPx2 == 0 ? ActivityContentViews.getContentSize(requireActivity()).getWidth() : maxWidthPx2;
        return Math.min(maxWidthPx3 / getResources().getDimensionPixelSize(R.dimen.threads_staggered_grid_span_minimum_width), 30);
    }

    private void updateDecorations() {
        // Keeps the decorations in step with the mode: item spacing in grid mode only, and the
        // divider only in grid mode when dividers are shown and not hidden. Calling it again adds
        // nothing twice.
        if (isMultiColumn()) {
            if (gridItemDecoration == null) {
                gridItemDecoration = new ItemSpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.threads_staggered_grid_item_inset));
                getRecycler().addItemDecoration(gridItemDecoration);
            }
        } else if (gridItemDecoration != null) {
            getRecycler().removeItemDecoration(gridItemDecoration);
            gridItemDecoration = null;
        }

        if (isMultiColumn()
                && !getSettings().isHideDividers()
                && getSettings().isShowDividers()) {
            if (dividerDecoration == null) {
                dividerDecoration = new ListDividerDecoration(getContext(), R.drawable.cards_divider_black_bg, 0);
                getRecycler().addItemDecoration(dividerDecoration);
            }
        } else if (dividerDecoration != null) {
            getRecycler().removeItemDecoration(dividerDecoration);
            dividerDecoration = null;
        }
    }

    private void setupPinchZoom() {
        // In grid mode a pinch first stretches the recycler with scaleX. Once the gesture passes a
        // threshold, the column delta is changed and saved, and the stretch is cleared.
        final ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
            // Maps the gesture factor linearly so that 1.0 gives scale 1 and the threshold factor
            // gives the width ratio of one column fewer or one more. For example, with 2 columns
            // and factor 1.25, targetScale is 2, so scaleX is 0.5 + 1.0 = 1.5.
            private void applyScale(float factor) {
                // Blend between the current width and the width the next column count would give
                final float targetFactor;
                final float targetScale;
                if (factor > 1.0F) {
                    targetFactor = 1.5F;
                    // columnCount / (columnCount - 1) is the width ratio of one column fewer, e.g.
                    // 3 to 2 gives 1.5. With a single column that division would be by zero, so
                    // 1.5 is used instead.
                    targetScale = columnCount > 1 ? (float) columnCount / (columnCount - 1) : 1.5F;
                } else {
                    // Pinching together aims at one more column, e.g. 2 to 3 gives a target scale
                    // of 2/3.
                    targetScale = (float) columnCount / (columnCount + 1);
                    targetFactor = 0.66F;
                }

                getRecycler().setScaleX((factor - targetFactor) * 1.0F / (1.0F - targetFactor)
                        + targetScale * (factor - 1.0F) / (targetFactor - 1.0F));
                // The header is scaled by the inverse so it keeps its size inside the stretched
                // list.
                final float currInverseScale = 1.0F / getRecycler().getScaleX();
                threadAdapter.setHeaderScaleX(currInverseScale);
                // Half of the extra width, because scaling happens about the view's center and
                // spreads equally to both sides.
                final float currOffsetWidth = (getRecycler().getWidth() * getRecycler().getScaleX() - getRecycler().getWidth()) / 2.0F;

                // Item decoration size change
                final float decorItemSize = getResources().getDimensionPixelOffset(R.dimen.threads_staggered_grid_item_inset);
                final float scaledDecorItemSize = getRecycler().getScaleX() * decorItemSize;

                // Translating by that half width keeps the left edge in place. The difference
                // between the unscaled and scaled item inset is added as well, since the inset
                // stretches too.
                getRecycler().setTranslationX(currOffsetWidth + (decorItemSize - scaledDecorItemSize));
                // The header gets the opposite translation in unscaled units, so it stays where it
                // was.
                threadAdapter.setHeaderTranslationX(-getRecycler().getTranslationX() * currInverseScale);
            }

            private void resetScale() {
                getRecycler().setScaleX(1.0f);
                getRecycler().setTranslationX(0.0f);
                threadAdapter.setHeaderScaleX(1.0f);
                threadAdapter.setHeaderTranslationX(0.0f);
            }

            // Lowers the delta for the current orientation and pane by one within bounds and
            // stores it in settings; increaseColumns works the same way in the other direction.
            private void decreaseColumns() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (isTwoPane) {
                        if (isDetailPane()) {
                            portraitDetailPaneDelta = clampColumnCount(portraitDetailPaneDelta - 1);
                            getSettings().setPortraitDetailPaneDelta(portraitDetailPaneDelta);
                        } else {
                            portraitListPaneDelta = clampColumnCount(portraitListPaneDelta - 1);
                            getSettings().setPortraitListPaneDelta(portraitListPaneDelta);
                        }
                    } else {
                        portraitColumnDelta = clampColumnCount(portraitColumnDelta - 1);
                        getSettings().setPortraitColumnDelta(portraitColumnDelta);
                    }
                } else {
                    if (isTwoPane) {
                        if (isDetailPane()) {
                            landscapeDetailPaneDelta = clampColumnCount(landscapeDetailPaneDelta - 1);
                            getSettings().setLandscapeDetailPaneDelta(landscapeDetailPaneDelta);
                        } else {
                            landscapeListPaneDelta = clampColumnCount(landscapeListPaneDelta - 1);
                            getSettings().setLandscapeListPaneDelta(landscapeListPaneDelta);
                        }
                    } else {
                        landscapeColumnDelta = clampColumnCount(landscapeColumnDelta - 1);
                        getSettings().setLandscapeColumnDelta(landscapeColumnDelta);
                    }
                }
                // All deltas are committed, then the new count is applied and the stretch removed.
                // At a bound, clamping can leave the count unchanged.
                getSettings().commitColumnDeltas();
                setColumnCount(computeColumnCount());
                resetScale();
            }

            private void increaseColumns() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (isTwoPane) {
                        if (isDetailPane()) {
                            portraitDetailPaneDelta = clampColumnCount(portraitDetailPaneDelta + 1);
                            getSettings().setPortraitDetailPaneDelta(portraitDetailPaneDelta);
                        } else {
                            portraitListPaneDelta = clampColumnCount(portraitListPaneDelta + 1);
                            getSettings().setPortraitListPaneDelta(portraitListPaneDelta);
                        }
                    } else {
                        portraitColumnDelta = clampColumnCount(portraitColumnDelta + 1);
                        getSettings().setPortraitColumnDelta(portraitColumnDelta);
                    }
                } else {
                    if (isTwoPane) {
                        if (isDetailPane()) {
                            landscapeDetailPaneDelta = clampColumnCount(landscapeDetailPaneDelta + 1);
                            getSettings().setLandscapeDetailPaneDelta(landscapeDetailPaneDelta);
                        } else {
                            landscapeListPaneDelta = clampColumnCount(landscapeListPaneDelta + 1);
                            getSettings().setLandscapeListPaneDelta(landscapeListPaneDelta);
                        }
                    } else {
                        landscapeColumnDelta = clampColumnCount(landscapeColumnDelta + 1);
                        getSettings().setLandscapeColumnDelta(landscapeColumnDelta);
                    }
                }
                getSettings().commitColumnDeltas();
                setColumnCount(computeColumnCount());
                resetScale();
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Ignored in list mode. Returning false lets the detector keep accumulating the
                // factor from the last accepted event.
                if (!isMultiColumn()) {
                    return false;
                }

                final int maxColumns = getMaxColumnCount();

                // Limit the stretch when no further column change is possible
                float scaleFactor = detector.getScaleFactor();
                // At one column, spreading further cannot change anything, so the stretch is
                // capped at 1.05; at the maximum, pinching in is capped at 0.95. Both caps are
                // inside the 1.5 and 0.66 thresholds, so no change fires.
                if (columnCount == 1 && scaleFactor > 1.05F) {
                    scaleFactor = 1.05F;
                } else if (columnCount == maxColumns && scaleFactor < 0.95F) {
                    scaleFactor = 0.95F;
                }

                applyScale(scaleFactor);

                // Returning true after a column change resets the detector's baseline, so the next
                // change needs another full stretch from this point.
                if (columnCount > 1 && scaleFactor >= 1.5F) {
                    decreaseColumns();
                    return true;
                }
                if (columnCount < maxColumns && scaleFactor <= 0.66F) {
                    increaseColumns();
                    return true;
                }

                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Only grid mode takes the gesture. scaleInProgress then keeps the touch listener
                // consuming events.
                if (isMultiColumn()) {
                    resetScale();
                    scaleInProgress = true;
                    return true;
                }

                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Skipped when the latest touch event was a down or a pointer going up or down;
                // resetScale runs in every case.
                if (!multiTouchActive) {
                    final float factor = detector.getScaleFactor();
                    // Snap to whichever outcome the last registered factor is closest to
                    final float fromIn = Math.abs(factor - 1.5F);
                    final float fromOut = Math.abs(factor - 0.66F);

                    // For example, factor 1.3 is 0.2 from 1.5 and 0.3 from 1.0, so columns
                    // decrease; factor 1.1 is nearest to 1.0, and nothing changes.
                    final float min = Math.min(fromIn, Math.min(fromOut, Math.abs(factor - 1.0F)));
                    if (fromIn == min) {
                        decreaseColumns();
                    } else if (fromOut == min) {
                        increaseColumns();
                    }
                }

                resetScale();
            }
        };

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(requireContext(), onScaleGestureListener);
        // Quick scale, a double tap followed by a drag, is switched off so only two-finger pinches
        // change columns.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(scaleDetector, false);

        setTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v2, MotionEvent event) {
                final int action = event.getActionMasked();
                final int pointerCount = event.getPointerCount();

                // A new single-finger gesture clears the flag left over from a finished pinch.
                if (pointerCount == 1 && action == MotionEvent.ACTION_DOWN) {
                    scaleInProgress = false;
                }

                // onScaleEnd reads this to skip snapping when a pointer change ended the gesture.
                multiTouchActive = action == MotionEvent.ACTION_DOWN ||
                        action == MotionEvent.ACTION_POINTER_UP ||
                        action == MotionEvent.ACTION_POINTER_DOWN;

                // Transform by the view matrix so the scaled recycler view gets correct coordinates
                final MotionEvent adjEvent = MotionEvent.obtain(event);
                adjEvent.transform(v2.getMatrix());

                scaleDetector.onTouchEvent(adjEvent);
                // The copy made by obtain() is recycled; the original event is left untransformed
                // for the recycler.
                adjEvent.recycle();

                // Returning true consumes the event, so the list does not scroll during a pinch;
                // false lets the recycler handle it as usual.
                return scaleDetector.isInProgress() || scaleInProgress;
            }
        });
    }

    private void updateTabsVisibility() {
        // isInMultiWindowMode exists from API 24 (N) on; older versions always use the normal
        // resource.
        sortTabsPreferred = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity() != null && getActivity().isInMultiWindowMode())
                ? getResources().getBoolean(R.bool.threads_sort_tabs_multiwindow)
                : getResources().getBoolean(R.bool.threads_sort_tabs);
    }

    private void scheduleHeaderUpdate() {
        // Posting runs the update after the pending layout pass, when heights are known; removing
        // the runnable first merges repeated calls into one.
        final View view = getView();
        if (view != null) {
            view.removeCallbacks(headerHeightRunnable);
            view.post(headerHeightRunnable);
        }
    }

    private void scheduleLayoutRefresh() {
        final View view = getView();
        if (view != null) {
            view.removeCallbacks(appBarRelayoutRunnable);
            view.post(appBarRelayoutRunnable);
        }
    }

    private void scheduleGridRelayout() {
        // Needs the view to exist, since requireView throws otherwise. The rebind is posted so it
        // runs after the new span count has been laid out.
        requireView().removeCallbacks(visibleItemsRunnable);
        requireView().post(visibleItemsRunnable);
    }

    private void scheduleAnimatorReset() {
        // Resets the animator's skip window once the move animation should be over, using the
        // configured move duration as the delay.
        if (getRecyclerView() != null) {
            getRecyclerView().removeCallbacks(animatorRunnable);
            getRecyclerView().postDelayed(animatorRunnable,
                    getResources().getInteger(R.integer.recycler_view_animate_move_duration));
        }
    }

    private void restoreSearchSort(Bundle intentExtras, Uri uri) {
        // Order of precedence: a sort name in the bundle, then the URI's "sort" query parameter,
        // then the default from settings.
        final String s = BundleArgs.getString(intentExtras, KEY_SEARCH_SORT_OPTION, null);
        if (!TextUtils.isEmpty(s)) {
            searchSortOption = SearchSort.valueOf(s);
        } else {
            searchSortOption = SearchSort.fromString(uri.getQueryParameter("sort"));
            if (searchSortOption != null) {
                return;
            }
            searchSortOption = getSettings().getDefaultSearchSort();
        }
    }

    private void restoreSearchTime(Bundle intentExtras, Uri uri) {
        // Same order as restoreSearchSort, using the URI's "t" parameter and falling back to
        // TimeRange.ALL.
        final String s = BundleArgs.getString(intentExtras, KEY_SEARCH_TIME_OPTION, null);
        if (!TextUtils.isEmpty(s)) {
            searchTimeOption = TimeRange.valueOf(s);
        } else {
            searchTimeOption = TimeRange.fromString(uri.getQueryParameter("t"));
            if (searchTimeOption != null) {
                return;
            }
            searchTimeOption = TimeRange.ALL;
        }
    }

    private boolean isFrontPage() {
        // The front page is the case with neither a subreddit nor a multi; a search on it has no
        // restriction.
        return subreddit == null && labeledMulti == null;
    }

    private boolean hasWideScreen() {
        // True when NetworkStatus allows loading images in this context; maybeEnableCards requires
        // it before switching cards on.
        return NetworkStatus.isImageLoadAllowed(requireContext());
    }

    // Check if updating sort tabs is necessary
    private boolean tabsMatchSorts(TabLayout tabs, EnumSet<ListingSort> sorts) {
        final int tabCount = tabs.getTabCount();
        if (tabCount != sorts.size()) return false;

        // Tab i must carry the i-th sort in the EnumSet's ordinal order as its tag. Comparing with
        // != is enough because enum constants are singletons.
        int i = 0;
        for (ListingSort sort : sorts) {
            final TabLayout.Tab tab = tabs.getTabAt(i++);
            if (tab == null || tab.getTag() != sort) {
                return false;
            }
        }
        return true;
    }

    private boolean tabsMatchSearchSorts(TabLayout tabs, SearchSort[] sorts) {
        // The same check against SearchSort.values(), which is in declaration order, the order
        // updateSortTabs adds the tabs.
        final int tabCount = tabs.getTabCount();
        if (tabCount != sorts.length) return false;

        for (int i = 0; i < tabCount; i++) {
            final TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab == null || tab.getTag() != sorts[i]) {
                return false;
            }
        }
        return true;
    }

    private boolean isSubredditUri() {
        // True when the path still names the random subreddit, either followed by "/" or at the
        // end. For example, name "abc" matches "/r/abc/top" and "/r/abc" but not "/r/abcd".
        return getUri() != null && getUri().getPath() != null && randomSubreddit != null
                && (getUri().getPath().contains("r/" + randomSubreddit + "/")
                || getUri().getPath().endsWith("r/" + randomSubreddit));
    }

    private void openCardsSettings(View view) {
        // Does nothing unless the fragment is resumed. The two extras select the appearance screen
        // and the auto-cards entry within it.
        if (!isResumed()) return;

        final Intent preferencesIntent = new Intent(requireContext().getApplicationContext(), RifSettingsActivity.class);
        preferencesIntent.putExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN", "APPEARANCE_SCREEN");
        preferencesIntent.putExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN",
                "AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");

        startActivity(preferencesIntent);
    }

    private void optInToSubreddit(String subreddit, DialogInterface dialog, int which) {
        // Runs the opt-in loader on the shared executor pool; SubredditOptInTask.onPostExecute
        // handles the result.
        TaskExecutors.executeOnPool(new SubredditOptInTask(subreddit, this));
    }

    private void openSubmitPost() {
        final Intent i = new Intent(getActivity(), SubmitActivity.class);
        i.putExtra("subreddit", subreddit);
        startActivity(i);
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    private Snackbar createAutoEnabledSnackbar(View view) {
        return Snackbar.make(view, R.string.cards_auto_enabled_because_images, 6000)
                .setAction(R.string.settings, v -> openCardsSettings(v))
                .setActionTextColor(ContextCompat.getColor(requireContext(), R.color.settings_snackbar_action))
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        if (transientBottomBar == snackbar) {
                            snackbar = null;
                        }
                    }
                });
    }

    private void maybeEnableCards() {
        // Called after the first page loads. It switches cards on only when the cards setting is
        // off, the listing is not a search, r/all, r/popular or a logged-out front page, and auto
        // cards, the over-18 check, loaded threads and image loading all allow it.
        if (getSettings().isCardsEnabled()) {
            return;
        }
        if (searchQuery != null) {
            return;
        }
        if ("all".equalsIgnoreCase(subreddit) || "popular".equalsIgnoreCase(subreddit)) {
            // No automatic cards for /r/all or /r/popular
            return;
        }
        if (isFrontPage() && !getSettings().isLoggedIn()) {
            return;
        }

        // Passes for one fixed package name, or when the over-18 setting is on.
        final boolean over18 = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || AppSettings.getInstance().isOver18Enabled();
        final boolean autoCardsOptionEnabled = getSettings().getAutoCardsMode() != AutoLoadMode.DISABLED;
        final boolean hasThreads = getThreadAdapter().hasLoadedThreads();

        if (autoCardsOptionEnabled && over18 && hasThreads && hasWideScreen()) {
            autoEnabledCards = true;
            // Compute the column count as if cards were enabled in settings
            getSettings().setCardsEnabled(true);
            final int columnCount = computeColumnCount();
            // The setting is switched back at once, so only the column computation sees it as
            // enabled.
            getSettings().setCardsEnabled(false);

            // Card mode is switched first so the grid layout manager exists; setColumnCount then
            // updates its span count.
            setCardsMode(true);
            setColumnCount(columnCount);

            // When auto-enable is not suppressed, a settings header item is added to the list.
            // When it is suppressed, a snackbar is shown and its time recorded for
            // dismissAutoCardsSnackbar.
            if (!getSettings().isCardsAutoEnableSuppressed()) {
                attachGridAdapterListener();
            } else if (!isDetached() && getView() != null) {
                snackbar = createAutoEnabledSnackbar(getView());
                snackbar.show();
                snackbarShownAt = SystemClock.uptimeMillis();
            }
        } else {
            // For a random subreddit, cards that were enabled automatically earlier are switched
            // off again. In every other case card mode stays as it is and only the flag is
            // cleared.
            if (randomSubreddit != null && autoEnabledCards) {
                setCardsMode(false);
            }
            autoEnabledCards = false;
        }
    }

    private void attachGridAdapterListener() {
        // Replaces any earlier auto-cards header item with a new one, so at most one stays in the
        // adapter; it returns early without an adapter.
        final ThreadListAdapter adapter = getThreadAdapter();
        if (adapter == null) return;

        adapter.removeHeader(gridAdapterListener);
        adapter.addHeader(gridAdapterListener = new AutoCardsSettingItem(this));
    }

    private void updateHeaderPadding() {
        // The header height is the action bar height, plus the sort tabs when they sit in the
        // header, plus extra padding in grid mode; the total goes to the header item.
        final ActionBar bar = Objects.requireNonNull(getAppCompatActivity().getSupportActionBar());
        int headerHeight = bar.getHeight();

        final TabLayout tabs = findSortTabLayout();
        // The tabs count toward the header in the list pane or when tabs are preferred; && binds
        // tighter than ||.
        if (tabs != null && (isTwoPane && !isDetailPane() || sortTabsPreferred)) {
            if (tabs.getHeight() > 0) {
                headerHeight += tabs.getHeight();
            } else {
                // If the tabs have not been measured, the method waits for their first layout and
                // then reruns the whole update once; the listener removes itself.
                tabs.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(
                            View view,
                            int left,
                            int top,
                            int right,
                            int bottom,
                            int oldLeft,
                            int oldTop,
                            int oldRight,
                            int oldBottom) {
                        view.removeOnLayoutChangeListener(this);

                        // Zero height or a hidden fragment leaves the earlier padding in place.
                        if (bottom - top > 0 && isVisible()) {
                            headerHeightRunnable.run();
                        }
                    }
                });
            }
        }

        if (isMultiColumn()) {
            final int padding = getResources().getDimensionPixelSize(R.dimen.threads_staggered_grid_extra_header_padding);
            threadAdapter.setBottomPadding(padding);
            headerHeight += padding;
        } else {
            threadAdapter.setBottomPadding(0);
        }

        threadAdapter.setHeaderHeight(headerHeight);
    }

    private void updateScrollOffset(int headerHeight) {
        // Places the refresh spinner just below the header. For example, a header of 200 with 48
        // px of visible floating tabs in two-pane and a spinner diameter of 40 gives a start of
        // 208 and an end of 208 plus the refresh distance.
        final int offsetTop = headerHeight
                + (isTwoPane && binding.floatingTabLayout.getVisibility() == View.VISIBLE
                ? binding.floatingTabLayout.getHeight()
                : 0)
                - swipeRefreshDiameter;
        final int offsetBottom = swipeRefreshDistance + offsetTop;
        getRefresher().setProgressViewOffset(false, offsetTop, offsetBottom);
    }

    private void onHeaderHeightChanged(int headerHeight) {
        // Reached from layout listeners and posted runnables; isAdded stops it once the fragment
        // has been removed.
        if (isAdded()) {
            updateHeaderPadding();
            updateScrollOffset(headerHeight);
        }
    }

    private void onColumnCountChanged() {
        // For example, if a width change moves the grid from 3 to 4 columns, setColumnCount
        // schedules the rebind; if the count stays at 3, the visible items are rebound here
        // instead.
        final int oldColCount = columnCount;
        final int newColCount = computeColumnCount();
        setColumnCount(newColCount);

        // A changed column count already schedules a relayout of the visible items
        final boolean columnCountChanged = newColCount != oldColCount && isMultiColumn();
        if (isMultiColumn() && !columnCountChanged) {
            animateVisibleItems();
        }
    }

    private void updateGridEnabled() {
        // On resume, card mode follows the setting and the over-18 check. The exception is
        // automatically enabled cards, which stay on while auto cards and over-18 still allow
        // them.
        final boolean over18 = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || getSettings().isOver18Enabled();
        if (isMultiColumn()
                && autoEnabledCards
                && getSettings().getAutoCardsMode() != AutoLoadMode.DISABLED
                && over18) {
            return;
        }
        setCardsMode(getSettings().isCardsEnabled() && over18);
    }

    private void openCommentsAt(int adapterPosition) {
        // Handles a click on a row: in list mode, tapping the marked row toggles it through
        // refreshWithToggle. For a comment, a collapsed comment whose body is truncated expands;
        // otherwise it collapses, unless a link in the body just handled the click. Other thing
        // types are ignored.
        if (getThingAdapter() == null) {
            return;
        }

        if (!isMultiColumn() && getThingAdapter().getMarkPosition() == adapterPosition) {
            refreshWithToggle();
        } else {
            final Thing thing = getThingAdapter().getThingAt(adapterPosition);
            if (!(thing instanceof CommentThing)) {
                return;
            }

            final CommentThing commentThing = (CommentThing) thing;

            if (!isMultiColumn()) {
                replaceThing(thing);
            }

            final RecyclerView.ViewHolder viewHolder = getRecycler().findViewHolderForAdapterPosition(adapterPosition);

            final boolean expand;
            if (!commentThing.isExpanded()
                    && viewHolder instanceof CommentViewHolder2
                    && ((CommentViewHolder2) viewHolder).isBodyTruncated()) {
                expand = true;
            } else {
                if (RedditBodyLinkSpan.wasRecentlyClicked() || LinkClickSpan.wasRecentlyClicked()) {
                    // The click was already handled by a link in the comment body
                    return;
                }
                expand = false;
            }
            commentThing.setExpanded(expand);
            // Only this row is redrawn with its new expanded state.
            getThingAdapter().notifyItemChanged(adapterPosition);
        }
    }

    private void openThreadInBrowser(ThreadThing thread) {
        // Marks the thread as clicked and writes it to history synchronously. It then pops any
        // panes this fragment opened earlier and opens the media URL through LinkHandler, tagged
        // so the next open can pop it the same way.
        thread.setClicked(true);
        UriHistoryManager.insertSync(thread.getUrl(), subreddit, thread.getId(), thread.isOver18());

        final MainActivity activity = getMainActivity();
        if (activity != null) {
            // popTransactionsIfTop returns true while it removed an entry, so the loop keeps
            // popping entries of either kind from the top; all the work happens in the condition.
            while (activity.popTransactionsIfTop(
                    Arrays.asList(PaneTransition.FROM_THREADS_OPEN_COMMENTS, PaneTransition.FROM_THREADS_OPEN_BROWSER)
            )) {
            }
        }

        final String url = thread.getMediaUrl();
        final String domain = thread.getDomain();

        thread.openVideo();
        LinkHandler.openThreadLink(url, domain, thread.getScore(), thread.getThumbnail(), thread.getTitle(),
                thread.isOver18(), AdFilter.fromName(thread.getPreviewSourceUrl()), getParentFragmentManager(), activity,
                PaneTransition.FROM_THREADS_OPEN_BROWSER);
    }

    /**
     * Rebind all the visible items.
     */
    private void animateVisibleItems() {
        final ScrollOffsetLayoutManager layoutManager = (ScrollOffsetLayoutManager) getLayoutManager();
        if (!isAdded() || layoutManager == null) {
            return;
        }
        final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        final int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // NO_POSITION at either end means nothing is laid out, for example an empty list.
        if (firstVisiblePosition == RecyclerView.NO_POSITION
                || lastVisiblePosition == RecyclerView.NO_POSITION) {
            return;
        }
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            rebindItem(i);
        }
    }

    private void scrollToThreadView(View v) {
        // List mode only: pins the clicked row at its current top by scrolling to its position
        // with that top as the offset.
        if (isMultiColumn()) {
            return;
        }
        final View itemView = findThingRootView(v);

        // Views that are not direct children of this recycler have no adapter position here, so
        // they are skipped.
        if (itemView.getParent() != getRecyclerView() ||
                getLayoutManager() == null) {
            return;
        }

        final int position = getRecycler().getChildAdapterPosition(itemView);
        final int top = itemView.getTop();
        ((ScrollOffsetLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, top);
    }

    /**
     * Switch between card and list view modes.
     *
     * @param cardsMode Whether to enable card view.
     */
    private void setCardsMode(boolean cardsMode) {
        // No-op when the mode does not change, so repeated calls do not rebuild adapters.
        if (this.cardsMode == cardsMode) {
            return;
        }
        this.cardsMode = cardsMode;

        AppLogger.setCrashlyticsBool("ThreadItemFragment.isGrid()", isMultiColumn());
        // Must come before the adapter swap, because decorations are chosen by isMultiColumn(), which
        // now reflects the new mode.
        updateDecorations();

        // The first visible position is captured before the swap and scrolled back to at the end,
        // so the same item stays at the top.
        final ScrollOffsetLayoutManager oldLayoutManager = (ScrollOffsetLayoutManager) getLayoutManager();
        final int initialItemToShow = oldLayoutManager != null ? oldLayoutManager.findFirstVisibleItemPosition() : 0;

        // A new adapter of the other type is built, and the headers, footers, items and paging
        // history of the old one are copied, so the list keeps its content without reloading.
        final ThreadListAdapter oldThreadAdapter = getThreadAdapter();
        final ThingAdapter newThreadAdapter = createThingAdapter();
        setupAdapter(newThreadAdapter);
        final int numHeaders = oldThreadAdapter.getHeaderCount();
        final int numFooters = oldThreadAdapter.getFooterCount();
        for (int i = 0; i < numHeaders; i++) {
            newThreadAdapter.addHeader(oldThreadAdapter.getHeader(i));
        }
        for (int i = 0; i < numFooters; i++) {
            newThreadAdapter.addFooter(oldThreadAdapter.getFooter(i));
        }

        newThreadAdapter.copyFrom(oldThreadAdapter);
        newThreadAdapter.addHistory(oldThreadAdapter.getHistory());

        getRecycler().setAdapter(newThreadAdapter);

        // The old layout manager is detached before a manager of the other type is created and
        // attached.
        getRecycler().setLayoutManager(null);
        final RecyclerView.LayoutManager layoutManager;
        final ScrollOffsetLayoutManager scrollOffsetManager;

        if (isMultiColumn()) {
            final RifStaggeredGridLayoutManager staggeredGridLayoutManager =
                    new RifStaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
            scrollOffsetManager = staggeredGridLayoutManager;
            layoutManager = staggeredGridLayoutManager;
        } else {
            final RifLinearLayoutManager linearLayoutManager = new RifLinearLayoutManager(getContext());
            scrollOffsetManager = linearLayoutManager;
            layoutManager = linearLayoutManager;
        }
        getRecycler().setLayoutManager(layoutManager);

        // Grid mode adds extra header padding, so the padding is recomputed for the new mode.
        updateHeaderPadding();

        // The old adapter is stopped; the new one is started only while the fragment is resumed.
        oldThreadAdapter.onListStop();
        if (isResumed()) {
            newThreadAdapter.onListStart();
        }

        scrollOffsetManager.scrollToPositionWithOffset(initialItemToShow, 0);
    }

    /**
     * Set the number of columns in the card view mode.
     */
    private void setColumnCount(int columnCount) {
        // The count is stored even when there is no adapter or layout manager yet; setCardsMode
        // reads it when it builds the grid layout manager.
        if (this.columnCount == columnCount) {
            return;
        }
        this.columnCount = columnCount;
        if (getThingAdapter() == null || getLayoutManager() == null) {
            return;
        }
        // In grid mode the span count changes, spacing is recomputed and the visible items are
        // rebound in a post after layout; list mode only tells the adapter.
        getThingAdapter().setColumnCount(columnCount);
        if (isMultiColumn()) {
            ((RifStaggeredGridLayoutManager) getLayoutManager()).setSpanCount(columnCount);
            getRecycler().invalidateItemDecorations();
            scheduleGridRelayout();
        }
    }

    /**
     * Resets the thread item animator once its animation has run.
     */
    private class ItemAnimatorRunnable implements Runnable {
        @Override
        public void run() {
            if (getRecyclerView() != null && getRecyclerView().getItemAnimator() instanceof SkipAnimationItemAnimator) {
                ((SkipAnimationItemAnimator) getRecyclerView().getItemAnimator()).reset();
            }
        }
    }

    /**
     * Posted by scheduleGridRelayout to rebind visible items after a column change.
     */
    private class VisibleItemsRunnable implements Runnable {
        @Override
        public void run() {
            animateVisibleItems();
        }
    }

    /**
     * onCreateMenu adds nothing. This provider handles search, submit and open-in-browser, and
     * sets which thread menu items are visible depending on the pane.
     */
    private class ThreadsMenuProvider implements MenuProvider {
        @Override
        public void onCreateMenu(final Menu menu, final MenuInflater inflater) {
        }

        @Override
        public boolean onMenuItemSelected(final MenuItem menuItem) {
            final int itemId = menuItem.getItemId();
            if (itemId == R.id.menu_search) {
                showSearchDialog();
                return true;
            }
            if (itemId == R.id.menu_submit_link) {
                openSubmitPost();
                return true;
            }
            if (itemId == R.id.menu_open_threads_browser) {
                // Opens the web address of the current listing, as built by
                // RedditUrls.canonicalizeWithUser, in a browser.
                LinkHandler.openInBrowser(RedditUrls.canonicalizeWithUser(getUri()), getActivity());
                return true;
            }
            return false;
        }

        @Override
        public void onPrepareMenu(final Menu menu) {
            MenuUtils.setItemsVisible(menu, MenuIds.THREADS_MENU_ITEMS, true);
            final boolean listPane = isListPane();
            final boolean detailPane = isDetailPane();
            // Refresh and the action-bar sidebar button show unless this is the list pane alone;
            // there the sidebar item moves to the overflow menu.
            MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_threads, !listPane || detailPane);
            MenuUtils.setItemVisibleById(menu, R.id.menu_subreddit_sidebar_ab, !listPane || detailPane);
            MenuUtils.setItemVisibleById(menu, R.id.menu_subreddit_sidebar_overflow, listPane && !detailPane);
            // Hidden only when the fragment is both list pane and detail pane, or when the picker
            // is disabled in settings.
            MenuUtils.setItemVisibleById(menu, R.id.menu_pick_subreddit,
                    getSettings().isPickSubredditEnabled() && (!listPane || !detailPane));
            // The sidebar is disabled when there is no subreddit (front page or multi), and for
            // special names unless a random subreddit is active.
            final boolean sidebarEnabled = !(subreddit == null
                    || randomSubreddit == null && SubredditAboutLoader.isSpecialName(subreddit));
            MenuUtils.setItemEnabled(menu.findItem(R.id.menu_subreddit_sidebar_ab), sidebarEnabled);
            MenuUtils.setItemEnabled(menu.findItem(R.id.menu_subreddit_sidebar_overflow), sidebarEnabled);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setTouchListener(View.OnTouchListener listener) {
        getRecycler().setOnTouchListener(listener);
    }

    private void updateSortSpinner(final Spinner sortSpinner, ActionBar actionBar) {
        // Fills the spinner with the offered listing sorts or, during a search, with every search
        // sort. The old listener is removed before setSelection, and the new one is attached only
        // afterwards.
        sortSpinner.setVisibility(View.VISIBLE);
        final AdapterView.OnItemSelectedListener sortListener;
        if (searchQuery == null) {
            if (getSettings().getEnabledSorts().isEmpty()) {
                sortSpinner.setVisibility(View.GONE);
                return;
            }

            final List<String> sortArray = new ArrayList<>();

            // Stays -1 when the current sort is not among the offered ones, and then the spinner's
            // selection is left as it is.
            int selectedPos = -1;
            int i = 0;
            for (ListingSort sort : getSortTabOptions()) {
                sortArray.add(sort.name());
                if (sort == sortOption) {
                    selectedPos = i;
                }
                i++;
            }

            sortSpinner.setAdapter(new ArrayAdapter<>(
                    actionBar.getThemedContext(),
                    R.layout.app_bar_spinner_item,
                    sortArray));

            if (selectedPos != -1) {
                sortSpinner.setOnItemSelectedListener(null);
                sortSpinner.setSelection(selectedPos);
            }

            sortListener = new SortSpinnerListener(this, sortOption);
        } else {
            final List<String> searchSortArray = new ArrayList<>();

            int selectedPos = -1;
            for (SearchSort sort : SearchSort.values()) {
                searchSortArray.add(sort.name());
                if (sort == searchSortOption) {
                    // The ordinal works as the position because every value is added in
                    // declaration order.
                    selectedPos = sort.ordinal();
                }
            }

            sortSpinner.setAdapter(new ArrayAdapter<String>(
                    actionBar.getThemedContext(),
                    R.layout.app_bar_spinner_item, searchSortArray));

            if (selectedPos != -1) {
                sortSpinner.setOnItemSelectedListener(null);
                sortSpinner.setSelection(selectedPos);
            }

            sortListener = new app.search.SortSpinnerListener(this, searchSortOption);
        }
        sortSpinner.setOnItemSelectedListener(sortListener);
    }

    private void updateSortTabs(final TabLayout sortTabLayout) {
        // Tabs are rebuilt only when their tags differ from the wanted sorts; otherwise only the
        // selection moves. In both cases the previous listener is detached first and the new one
        // is stored in the view tag for the next call and for TabLayoutUpdater.
        sortTabLayout.setVisibility(View.VISIBLE);

        final TabLayout.OnTabSelectedListener oldListener;
        final TabLayout.OnTabSelectedListener newListener;
        if (searchQuery == null) {
            if (getSettings().getEnabledSorts().isEmpty()) {
                sortTabLayout.setVisibility(View.GONE);
            } else {
                oldListener = (TabLayout.OnTabSelectedListener) sortTabLayout.getTag(R.id.TAG_TAB_SELECTED_LISTENER);
                if (oldListener != null) {
                    sortTabLayout.removeOnTabSelectedListener(oldListener);
                }

                final EnumSet<ListingSort> sorts = getSortTabOptions();
                if (tabsMatchSorts(sortTabLayout, sorts)) {
                    final int tabCount = sortTabLayout.getTabCount();
                    for (int i = 0; i < tabCount; i++) {
                        final TabLayout.Tab tab = sortTabLayout.getTabAt(i);
                        if (tab != null && tab.getTag() == sortOption) {
                            if (!tab.isSelected()) {
                                tab.select();
                            }
                            break;
                        }
                    }
                } else {
                    sortTabLayout.removeAllTabs();
                    for (ListingSort sort : sorts) {
                        final TabLayout.Tab tab = sortTabLayout.newTab()
                                .setText(sort.name().toLowerCase(Locale.ENGLISH))
                                .setTag(sort);
                        // The second argument selects the tab. No listener is attached at this
                        // point, so selecting does not trigger a load.
                        sortTabLayout.addTab(tab, sort == sortOption);
                    }
                }

                newListener = new SortTabListener(this, sortOption);
                sortTabLayout.addOnTabSelectedListener(newListener);
                sortTabLayout.setTag(R.id.TAG_TAB_SELECTED_LISTENER, newListener);
            }
        } else {
            oldListener = (TabLayout.OnTabSelectedListener) sortTabLayout.getTag(R.id.TAG_TAB_SELECTED_LISTENER);
            if (oldListener != null) {
                sortTabLayout.removeOnTabSelectedListener(oldListener);
            }

            final SearchSort[] sorts = SearchSort.values();
            if (!tabsMatchSearchSorts(sortTabLayout, sorts)) {
                sortTabLayout.removeAllTabs();
                for (SearchSort sort : sorts) {
                    final TabLayout.Tab tab = sortTabLayout.newTab()
                            .setText(sort.name().toLowerCase(Locale.ENGLISH))
                            .setTag(sort);
                    sortTabLayout.addTab(tab, sort == searchSortOption);
                }
            }

            newListener = new app.search.SortTabListener(this, searchSortOption);
            sortTabLayout.addOnTabSelectedListener(newListener);
            sortTabLayout.setTag(R.id.TAG_TAB_SELECTED_LISTENER, newListener);
        }

        // Runs the reselection pass now; it posts itself again if the layouts are not laid out
        // yet.
        tabLayoutRunnable.run();
    }

    private EnumSet<ListingSort> getSortTabOptions() {
        // Enabled sorts in enum order. BEST is shown as HOT outside a logged-in front page, and
        // MODQUEUE is dropped unless the user moderates this subreddit; an EnumSet keeps HOT only
        // once even when both map to it.
        final EnumSet<ListingSort> sorts = EnumSet.noneOf(ListingSort.class);
        final boolean allowBest = TextUtils.isEmpty(subreddit) && labeledMulti == null && getSettings().isLoggedIn();
        final boolean allowModqueue = ModeratorCache.isModerator(getActivity())
                && ModeratorCache.isModeratorOf(RedditIsFunApplication.getInstance(), subreddit);
        for (ListingSort sort : ListingSort.values()) {
            if (getSettings().getEnabledSorts().contains(sort)) {
                if (sort == ListingSort.BEST && !allowBest) {
                    sort = ListingSort.HOT;
                } else if (sort == ListingSort.MODQUEUE && !allowModqueue) {
                    continue;
                }
                sorts.add(sort);
            }
        }
        return sorts;
    }

    /**
     * Finds the visible, attached sort TabLayout, preferring this fragment's own.
     */
    private TabLayout findSortTabLayout() {
        if (!isAdded()) {
            return null;
        }
        final FragmentThreaditemListBinding myBinding = binding;
        final TabLayout myTabLayout = myBinding != null ? myBinding.floatingTabLayout : null;
        if (myTabLayout != null && myTabLayout.getVisibility() == View.VISIBLE && ViewCompat.isAttachedToWindow(myTabLayout)) {
            return myTabLayout;
        }
        TabLayout activityTabLayout = getMainActivity().getTabLayout();
        if (activityTabLayout != null && activityTabLayout.getVisibility() == View.VISIBLE && ViewCompat.isAttachedToWindow(activityTabLayout)) {
            return activityTabLayout;
        }
        return null;
    }

    void updateTabTranslation() {
        // Moves the floating tabs with the list. While the first item, the header, is at the top,
        // they follow its top edge plus the toolbar height. After it has scrolled away, they
        // follow the app bar's translation, or sit one app-bar height above when the app bar is
        // shown.
        if (getRecyclerView() == null
                || getRecyclerView().getChildCount() == 0) {
            return;
        }
        final View topChild = getRecyclerView().getChildAt(0);
        final int adapterPosition = getRecyclerView().getChildAdapterPosition(topChild);

        if (adapterPosition == 0) {
            final int topFullyVisible = topChild.getTop() + getMainActivity().getToolbar().getHeight();
            binding.floatingTabLayout.setTranslationY(topFullyVisible);
        } else if (adapterPosition > 0) {
            final AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
            if (!AppBarAnimations.isAppBarShown(appBarLayout)) {
                final float translation = appBarLayout.getTranslationY();
                binding.floatingTabLayout.setTranslationY(translation);
            } else {
                binding.floatingTabLayout.setTranslationY(-appBarLayout.getHeight());
            }
        }
    }

    private void refreshActionBarTitle() {
        final MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.updateActionBar();
        }
    }

    boolean isSortTabsEnabled() {
        return sortTabsEnabled;
    }

    private void showSortTabs(TabLayout sortTabLayout) {
        // After showSortTabs or hideSortTabs, exactly one of the activity's tabs and the floating
        // tabs is visible.
        sortTabLayout.setVisibility(View.VISIBLE);
        if (binding != null) {
            binding.floatingTabLayout.setVisibility(View.GONE);
        }
        tabLayoutRunnable.run();
    }

    private void hideSortTabs(TabLayout sortTabLayout) {
        sortTabLayout.setVisibility(View.GONE);
        if (binding != null) {
            binding.floatingTabLayout.setVisibility(View.VISIBLE);
        }
        tabLayoutRunnable.run();
    }

    public MainActivity getMainActivity() {
        // Returns null when detached; the cast throws if the host is a different activity.
        return (MainActivity) getActivity();
    }

    private void refreshSubredditFilter() {
        // Highlights the current subreddit in the picker when that fragment exists.
        final PickSubredditFragment list = (PickSubredditFragment) getParentFragmentManager()
                .findFragmentByTag(LABEL_REDDITS_MENU);
        if (list != null) {
            list.selectSubreddit(subreddit);
        }
    }

    private void showQuarantinedDialog(String subreddit) {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.quarantined_subreddit_title)
                .setMessage(R.string.quarantined_subreddit_message)
                .setPositiveButton(R.string.yes_opt_in, (dialog, which) -> optInToSubreddit(subreddit, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void attachGridAdapterListenerIfNeeded() {
        // kept separate from maybeEnableCards for the items-added path
        attachGridAdapterListener();
    }

    @Override
    protected void onContextMenuCommentSetup(ContextMenu menu, View v, int adapterPosition) {
        getThreadAdapter().buildContextMenu(menu, v, adapterPosition);
        final MenuItem saveMenuItem = menu.findItem(R.id.menu_save);
        final boolean doSave = saveMenuItem != null;
        final boolean doUnsave = menu.findItem(R.id.menu_unsave) != null;

        menu.add(GROUP_COMMENT, R.id.menu_view_thread, 0, R.string.view_thread);

        super.onContextMenuCommentSetup(menu, v, adapterPosition);

        menu.removeItem(R.string.edit);

        if (isMultiColumn()) {
            if (!doSave) {
                menu.removeItem(R.id.menu_save);
            }
            if (!doUnsave) {
                menu.removeItem(R.id.menu_unsave);
            }
        }
    }

    @Override
    protected void onCreateThreadContextMenu(ContextMenu menu, View v, int adapterPosition) {
        getThreadAdapter().buildContextMenu(menu, v, adapterPosition);

        super.onCreateThreadContextMenu(menu, v, adapterPosition);

        // The "view subreddit" entry is dropped when the thread belongs to the subreddit already
        // shown; case is ignored in the comparison.
        if (subreddit != null
                && subreddit.equalsIgnoreCase(contextThread.getSubreddit())) {
            menu.removeItem(R.id.menu_view_subreddit);
        }
    }

    @Override
    public void onLoadFinished(Loader<List<Thing>> loader, List<Thing> items) {
        super.onLoadFinished(loader, items);
        String actualSubreddit = null;
        final List<Thing> newItems = items != null ? new ArrayList<>(items) : null;
        if (getThingAdapter() == null) {
            return;
        }

        // Only handle the first page
        if (loader.getId() == 0 && newItems != null && !newItems.isEmpty()) {
            if (subreddit != null) {
                if (randomSubreddit != null && sortOption != ListingSort.SAVED) {
                    for (Thing thing : newItems) {
                        if (thing instanceof ThreadThing) {
                            actualSubreddit = ((ThreadThing) thing).getSubreddit();
                            break;
                        }
                        if (thing instanceof CommentThing) {
                            actualSubreddit = ((CommentThing) thing).getSubreddit();
                            break;
                        }
                    }

                    if (actualSubreddit != null) {
                        subreddit = actualSubreddit;
                        updateTitle();
                        refreshActionBarTitle();
                    }
                }
                // The about data is fetched for the resolved name, so for a random subreddit it
                // belongs to the subreddit actually shown.
                TaskExecutors.executeOnPool(new SubredditAboutLoader(subreddit, getContext()));
            } else if (labeledMulti != null) {
                GalnoniaStore.upsert(labeledMulti, requireActivity().getContentResolver());
                GalnoniaPickerFragment.postMultiredditsRefresh();
            }
            // Records whether this listing's URI includes over-18 results; only logged-in users
            // are saved.
            saveIncludeOver18Pref(RedditUrls.shouldIncludeOver18(getContext(), getUri()));
            maybeEnableCards();
        }
    }

    @Override
    protected void showLoadError(Loader<List<Thing>> loader) {
        final ThreadListingLoader threadLoader = (ThreadListingLoader) loader;
        final int responseCode = threadLoader.getResponseCode();
        Toast t;
        if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
            final String errorMessage = threadLoader.getErrorMessage();
            if ("private".equals(errorMessage)) {
                t = Toast.makeText(getContext(), R.string.error_private_subreddit_toast, Toast.LENGTH_LONG);
            } else if ("quarantined".equals(errorMessage)
                    && !TextUtils.isEmpty(subreddit)) {
                // A quarantine is handled only while the fragment is visible: logged-in users get
                // the opt-in dialog, others a login prompt.
                if (isVisible()) {
                    if (getSettings().isLoggedIn()) {
                        showQuarantinedDialog(subreddit);
                        return;
                    }
                    showLoginRequired(R.string.quarantined_subreddit_requires_login);
                }
                return;
            } else if (!TextUtils.isEmpty(errorMessage)) {
                t = Toast.makeText(getContext(),
                        getString(R.string.error_subreddit_forbidden_reason_toast, errorMessage),
                        Toast.LENGTH_LONG);
            } else {
                t = Toast.makeText(getContext(), R.string.error_subreddit_forbidden_unknown_reason_toast, Toast.LENGTH_LONG);
            }
        } else {
            if (responseCode != HttpURLConnection.HTTP_NOT_FOUND || !"banned".equals(threadLoader.getErrorMessage())) {
                super.showLoadError(loader);
                return;
            }
            t = Toast.makeText(getContext(), R.string.error_banned_subreddit_toast, Toast.LENGTH_LONG);
        }
        t.show();
    }

    private void updateTitle() {
        final AppCompatActivity app = getAppCompatActivity();
        if (app == null) {
            return;
        }
        // Titles are written only in the detail pane; in the list pane the action bar is left as
        // it is.
        if (isDetailPane()) {
            final ActionBar bar = app.getSupportActionBar();
            if (bar != null) {
                bar.setTitle(getTitle());
                bar.setSubtitle(getSubtitle());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is used right after this call, so super.onCreateView must set it through
        // createContentView.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        updateDecorations();
        binding.fastScroller.setRecyclerView(getRecycler());
        binding.fastScroller.setViewProvider(new FastScrollerViewProvider());
        // The fast scroller and the standard scrollbar are never shown together.
        if (getSettings().isFastScrollEnabled()) {
            final FastScroller fastScroller = binding.fastScroller;
            fastScroller.setVisibility(View.VISIBLE);
            getRecycler().setVerticalScrollBarEnabled(false);
        } else {
            binding.fastScroller.setVisibility(View.GONE);
            getRecycler().setVerticalScrollBarEnabled(true);
        }
        setEmptyText(R.string.noThreads);
        setupPinchZoom();
        return view;
    }

    @Override
    public void onDestroyView() {
        final View view = getView();
        if (view != null) {
            view.removeOnLayoutChangeListener(gridSizeListener);
        }
        getMainActivity().getAppBarLayout().removeOnLayoutChangeListener(appBarLayoutListener);
        if (dividerDecoration != null) {
            getRecycler().removeItemDecoration(dividerDecoration);
            dividerDecoration = null;
        }
        if (gridItemDecoration != null) {
            getRecycler().removeItemDecoration(gridItemDecoration);
            gridItemDecoration = null;
        }
        threadAdapter.clearItems();
        threadAdapter = null;
        snackbar = null;
        gridAdapterListener = null;
        super.onDestroyView();
        binding = null;
    }

    @Override
    protected boolean isMultiColumn() {
        // Search results always use the single-column list, even when cards mode is on.
        return cardsMode && searchQuery == null;
    }

    @Override
    protected void restoreState2(Bundle savedInstanceState, Bundle savedViewState) {
        if (savedViewState == null) {
            savedViewState = savedInstanceState;
        }

        columnCount = savedViewState.getInt(KEY_COLUMN_COUNT, computeColumnCount());
        // Each delta comes from saved state first and from the persisted setting otherwise.
        portraitColumnDelta = savedViewState.getInt(KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT, getSettings().getPortraitColumnDelta());
        portraitListPaneDelta = savedViewState.getInt(KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_LIST_PANE, getSettings().getPortraitListPaneDelta());
        portraitDetailPaneDelta = savedViewState.getInt(KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_DETAIL_PANE, getSettings().getPortraitDetailPaneDelta());
        landscapeColumnDelta = savedViewState.getInt(KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE, getSettings().getLandscapeColumnDelta());
        landscapeListPaneDelta = savedViewState.getInt(KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_LIST_PANE, getSettings().getLandscapeListPaneDelta());
        landscapeDetailPaneDelta = savedViewState.getInt(KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_DETAIL_PANE, getSettings().getLandscapeDetailPaneDelta());

        final boolean over18 = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || getSettings().isOver18Enabled();
        cardsMode = savedViewState.getBoolean(KEY_CARDS, getSettings().isCardsEnabled() && over18);

        AppLogger.setCrashlyticsBool("ThreadItemFragment.isGrid()", isMultiColumn());

        autoEnabledCards = savedViewState.getBoolean(KEY_AUTO_ENABLED_THREADS_CARDS);

        Uri uri;
        if (savedViewState == savedInstanceState) {
            // On a fresh start the stored URI is converted with RedditUrls.toApiUri; a restored
            // state already holds the base URI that setUri saved.
            uri = RedditUrls.toApiUri(BundleArgs.getUriOr(savedViewState, KEY_URI, RedditUrls.BASE_URI));
        } else {
            uri = BundleArgs.getUriOr(savedViewState, KEY_URI_WITHOUT_SORT, RedditUrls.BASE_URI);
        }

        // Always read from savedInstanceState, even when the other values come from
        // savedViewState.
        labeledMulti = savedInstanceState.getParcelable(ARG_SEARCH_LABELED_MULTI);

        searchQuery = uri.getQueryParameter("q");
        if (savedViewState == savedInstanceState) {
            subreddit = RedditUrls.getSubredditName(uri);
            randomSubreddit = SubredditAboutLoader.isRandomName(subreddit) ? subreddit : null;
        } else {
            subreddit = savedViewState.getString(KEY_SUBREDDIT);
            randomSubreddit = savedViewState.getString(KEY_RANDOM_SUBREDDIT);
        }
        // The parameter is appended only when it is not already "on", so a restored URI does not
        // get it twice.
        if (!isFrontPage() && searchQuery != null && !"on".equals(uri.getQueryParameter("restrict_sr"))) {
            // Searches within a subreddit or multi are restricted to it
            uri = uri.buildUpon().appendQueryParameter("restrict_sr", "on").build();
        }

        // Nested assignment: sortOption is parsed first, from the bundle or the settings default,
        // and its default time period is the fallback for sortSubOption.
        sortSubOption = BundleArgs.getString(savedViewState,
                KEY_THREAD_SORT_OPTION_SUB,
                (sortOption = ListingSort.valueOf(
                        BundleArgs.getString(savedViewState,
                                KEY_THREAD_SORT_OPTION,
                                getSettings().getDefaultListingSort().name())
                )).getDefaultTimePeriod()
        );

        // MODQUEUE falls back to BEST without moderator rights, and BEST falls back to HOT outside
        // a logged-in front page, so one pass of both checks can turn MODQUEUE into HOT.
        if (sortOption == ListingSort.MODQUEUE && !ModeratorCache.isModeratorOf(getActivity(), subreddit)) {
            sortOption = ListingSort.BEST;
            sortSubOption = sortOption.getDefaultTimePeriod();
        }
        if (sortOption == ListingSort.BEST && (!isFrontPage() || !getSettings().isLoggedIn())) {
            sortOption = ListingSort.HOT;
            sortSubOption = sortOption.getDefaultTimePeriod();
        }
        // Seeds the static table, so setSortOption later returns to this period.
        sortSubOptions[sortOption.ordinal()] = sortSubOption;

        restoreSearchSort(savedViewState, uri);
        restoreSearchTime(savedViewState, uri);

        setUri(uri);
    }

    @Override
    public String getSubredditName() {
        return subreddit;
    }

    @Override
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return binding != null ? binding.swipeRefreshLayout : null;
    }

    ThreadListAdapter getThreadAdapter() {
        return (ThreadListAdapter) getThingAdapter();
    }

    @Override
    protected void onThingsLoaded(List<Thing> things) {
        super.onThingsLoaded(things);
        if (autoEnabledCards && !getSettings().isCardsAutoEnableSuppressed()) {
            attachGridAdapterListener();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A hidden fragment stops contributing its menu items and adds them back when shown.
        super.onHiddenChanged(hidden);
        if (hidden) {
            MenuUtils.removeMenuProvider(this, menuProvider);
        } else {
            MenuUtils.addMenuProvider(this, menuProvider);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return (binding = FragmentThreaditemListBinding.inflate(inflater, container, false)).getRoot();
    }

    @Override
    protected Uri nextPageUri() {
        if (randomSubreddit != null && getThingAdapter() != null) {
            final Uri uri = resolveCurrentUri();
            final String after = (String) getThingAdapter().getHistory().remove(getThingAdapter().getHistory().size() - 1);
            return RedditUrls.removeAfterParam(uri).buildUpon().appendQueryParameter("after", after).build();
        }
        return super.nextPageUri();
    }

    @Override
    protected ThingAdapter createThingAdapter() {
        if (isMultiColumn()) {
            return new ThreadCardAdapter(this, createViewModel());
        }
        return new ThreadListAdapter(this, createViewModel());
    }

    @Override
    protected void onSetupViews() {
        threadAdapter = new ThreadHeaderAdapter();
        getThreadAdapter().addHeader(threadAdapter);
    }

    @Override
    protected void onRecyclerViewReady(RecyclerView recyclerView) {
        // Creates 15 list-row and 10 grid-card view holders ahead of time, so the first layout in
        // either mode inflates fewer views.
        super.onRecyclerViewReady(recyclerView);
        RecyclerPoolFiller.prefillPool(recyclerView, ThingViewType.THREAD_LIST_ITEM.ordinal(), 15);
        RecyclerPoolFiller.prefillPool(recyclerView, ThingViewType.THREAD_GRID_CARD.ordinal(), 10);
    }

    void setSortTabsEnabled(boolean sortTabsEnabled) {
        this.sortTabsEnabled = sortTabsEnabled;
    }

    @Override
    public void onResume() {
        // In two-pane or without the full theme the activity's sort tabs are always enabled. Card
        // mode and decorations are synced again because settings may have changed meanwhile.
        super.onResume();
        if (isTwoPane || !isFullTheme) {
            setSortTabsEnabled(true);
        }
        getMainActivity().updateActionBar();
        refreshSubredditFilter();
        updateGridEnabled();
        updateDecorations();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // sortOption, searchSortOption and searchTimeOption are written with name(), so all three
        // must be non-null here.
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_COLUMN_COUNT, columnCount);
        outState.putBoolean(KEY_CARDS, cardsMode);
        outState.putString(KEY_SUBREDDIT, subreddit);
        outState.putString(KEY_RANDOM_SUBREDDIT, randomSubreddit);
        outState.putString(KEY_THREAD_SORT_OPTION, sortOption.name());
        outState.putString(KEY_THREAD_SORT_OPTION_SUB, sortSubOption);
        outState.putString(KEY_SEARCH_SORT_OPTION, searchSortOption.name());
        outState.putString(KEY_SEARCH_TIME_OPTION, searchTimeOption.name());
        outState.putParcelable(KEY_URI_WITHOUT_SORT, uriWithoutSort);
        outState.putBoolean(KEY_AUTO_ENABLED_THREADS_CARDS, autoEnabledCards);
        outState.putInt(KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT, portraitColumnDelta);
        outState.putInt(KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_LIST_PANE, portraitListPaneDelta);
        outState.putInt(KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_DETAIL_PANE, portraitDetailPaneDelta);
        outState.putInt(KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE, landscapeColumnDelta);
        outState.putInt(KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_LIST_PANE, landscapeListPaneDelta);
        outState.putInt(KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_DETAIL_PANE, landscapeDetailPaneDelta);
    }

    @Override
    public Uri getListingUri() {
        return getUri();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registers the menu provider and picks tabs or spinner. It then follows the app bar's
        // layout, applies its current height once right away, and watches this view's width for
        // column changes; onDestroyView removes both listeners.
        super.onViewCreated(view, savedInstanceState);
        MenuUtils.addMenuProvider(this, menuProvider);
        updateTabsVisibility();
        final View appBarLayout = getMainActivity().getAppBarLayout();
        appBarLayout.addOnLayoutChangeListener(appBarLayoutListener);
        onHeaderHeightChanged(appBarLayout.getHeight());
        view.addOnLayoutChangeListener(gridSizeListener);
    }

    @Override
    public void openUserProfile(String username) {
        final Intent intent = new Intent(requireActivity().getApplicationContext(), ProfileActivity.class);
        intent.putExtra("com.syrevo.android.reddit.username", username);
        startActivity(intent);
    }

    @Override
    public void clickThread(View view) {
        final ThreadThing thread = (ThreadThing) view.getTag(R.id.TAG_VIEW_CLICK);
        final int markBefore = getThreadAdapter().getMarkPosition();
        toggleMarkedThing(thread);
        final int markAfter = getThreadAdapter().getMarkPosition();
        if (markBefore == markAfter) {
            getThreadAdapter().onCollapse();
        } else {
            getThreadAdapter().setPendingExpand(true);
        }
        scrollToThreadView(view);
        final RecyclerView.ItemAnimator itemAnimator = getRecycler().getItemAnimator();
        if (itemAnimator instanceof SkipAnimationItemAnimator) {
            ((SkipAnimationItemAnimator) itemAnimator).setSkipBeforePosition(markAfter);
            scheduleAnimatorReset();
        }
    }

    @Override
    public void clickThumbnail(View view) {
        final ThreadThing thread = (ThreadThing) view.getTag(R.id.TAG_VIEW_CLICK);
        getThreadAdapter().setPendingExpand(false);
        replaceThing(thread);
        scrollToThreadView(view);
        if (thread.isSelf()) {
            openComments(view);
        } else {
            openThreadInBrowser(thread);
        }
    }

    @Override
    public void context(View view) {
        final CommentThing comment = (CommentThing) view.getTag(R.id.TAG_VIEW_CLICK);
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                RedditUrls.buildCommentUri(comment).buildUpon().appendQueryParameter("context", "3").build(),
                requireActivity().getApplicationContext(), MainActivity.class);
        requireActivity().startActivity(intent);
    }

    @Override
    protected void onPreferencesChanged() {
        // Settings such as column defaults may have changed, so the grid count is recomputed and
        // the action bar updated.
        super.onPreferencesChanged();
        if (isMultiColumn()) {
            onColumnCountChanged();
        }
        refreshActionBarTitle();
    }

    @Override
    protected RecyclerView.ItemAnimator createItemAnimator() {
        return new SkipAnimationItemAnimator();
    }

    @Override
    protected InfiniteScrollListener createScrollListener() {
        return new ThreadScrollListener(this);
    }

    @Override
    protected SwipeActionHelper.Actions getSwipeActions(Thing thing, int position) {
        // Thread rows in list mode have no swipe actions; cards and comments use those of the base
        // class.
        if (thing instanceof ThreadThing && !isMultiColumn()) {
            return null;
        }
        return super.getSwipeActions(thing, position);
    }

    @Override
    public void moreActionsThread(View view) {
        ContextMenus.show(this, view);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // With the full theme the activity's tabs are enabled only while the first item is at the
        // top; otherwise they are always enabled. Tab preference and the grid column count are
        // then recomputed for the new configuration.
        super.onConfigurationChanged(configuration);
        ((ThreadScrollListener) scrollListener).onConfigChanged(configuration);
        if (isFullTheme) {
            final ScrollOffsetLayoutManager layoutManager = (ScrollOffsetLayoutManager) getLayoutManager();
            if (isVisible() && layoutManager != null) {
                setSortTabsEnabled(layoutManager.findFirstVisibleItemPosition() == 0);
            }
        } else {
            setSortTabsEnabled(true);
        }
        updateTabsVisibility();
        if (isMultiColumn()) {
            onColumnCountChanged();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // A long press on the fragment's own view offers time periods: the current sort's periods
        // with the chosen one checked, or during a search every TimeRange. Item ids are indices
        // that onContextItemSelected reads back, and share and more-actions buttons get their own
        // menus.
        final Object tag = view.getTag(R.id.TAG_VIEW_CLICK);
        if (view == getView() && searchQuery == null && sortOption.getTimePeriods() != null) {
            final int length = sortOption.getTimePeriods().length;
            // The label array must have at least as many entries as the sort has time periods.
            final String[] labels = getResources().getStringArray(sortOption.getSubtypesArrayRes());
            for (int i = 0; i < length; i++) {
                menu.add(GROUP_SORT_TIME, i, i, labels[i]).setChecked(TextUtils.equals(sortSubOption, sortOption.getTimePeriods()[i]));
            }
            menu.setGroupCheckable(GROUP_SORT_TIME, true, true);
        } else if (view == getView() && searchQuery != null) {
            final int length = TimeRange.values().length;
            final String[] labels = getResources().getStringArray(R.array.search_time_filters);
            for (int i = 0; i < length; i++) {
                menu.add(GROUP_SEARCH_TIME, i, i, labels[i]).setChecked(searchTimeOption == TimeRange.values()[i]);
            }
            menu.setGroupCheckable(GROUP_SEARCH_TIME, true, true);
        } else if (view.getId() == R.id.share) {
            createThreadShareMenu(menu, view, GROUP_SHARE);
        } else if (view.getId() == R.id.more_actions && tag instanceof ThreadThing) {
            onCreateThreadContextMenu(menu, view, GROUP_THREAD);
        } else if (view.getId() == R.id.more_actions && tag instanceof CommentThing) {
            onContextMenuCommentSetup(menu, view, GROUP_COMMENT);
        } else {
            super.onCreateContextMenu(menu, view, menuInfo);
        }
    }

    @Subscribe
    public void onLinkFlairChanged(FlairChangedEvent event) {
        final ThreadThing thing = (ThreadThing) findThingById(ThingIds.stripKindPrefix(event.thingName));
        if (thing != null) {
            thing.setLinkFlairText(event.flairText);
            thing.setLinkFlairTemplateId(event.flairTemplateId);
            rebindThing(thing);
        }
    }

    @Override
    public void onListItemClick(View view) {
        final View itemView = findThingRootView(view);
        if (itemView.getParent() == getRecyclerView()) {
            openCommentsAt(getRecycler().getChildAdapterPosition(itemView));
        }
    }

    @Override
    public void onLogin(NamedValue event) {
        if (sortOption != ListingSort.SAVED) {
            if (sortOption == ListingSort.HOT && getSettings().getDefaultListingSort() != ListingSort.HOT) {
                sortSubOption = (sortOption = getSettings().getDefaultListingSort()).getDefaultTimePeriod();
                setUri(getSearchUri());
            }
        } else {
            setUri(getSearchUri());
        }
        super.onLogin(event);
        getMainActivity().updateActionBar();
    }

    @Override
    public void onLogout(LogoutEvent event) {
        super.onLogout(event);
        getMainActivity().updateActionBar();
    }

    @Subscribe
    public void onOpenCommentsForThread(ThreadWrapper event) {
        final ThreadThing thing = (ThreadThing) findThingById(event.t.getId());
        if (thing != null) {
            getThreadAdapter().setPendingExpand(false);
            replaceThing(thing);
        }
    }

    @Subscribe
    public void onSaveThread(ThreadWrapperAlt event) {
        final ThreadThing thing = (ThreadThing) findThingById(event.t.getId());
        if (thing != null) {
            thing.setSaved(event.t.isSaved());
            rebindThing(thing);
        }
    }

    @Subscribe
    public void onVisit(ThreadItem event) {
        final ThreadThing thing = (ThreadThing) findThingById(event.t.getId());
        if (thing != null) {
            thing.setClicked(true);
            rebindThing(thing);
        }
    }

    @Override
    public void openComments(View view) {
        if (isMultiColumn() && (RedditBodyLinkSpan.wasRecentlyClicked() || LinkClickSpan.wasRecentlyClicked())) {
            return;
        }
        final ThreadThing thread = (ThreadThing) view.getTag(R.id.TAG_VIEW_CLICK);
        if (thread.isSelf()) {
            thread.setClicked(true);
            UriHistoryManager.insertSync(thread.getUrl(), subreddit, thread.getId(), thread.isOver18());
        }
        getThreadAdapter().setPendingExpand(false);
        final View itemView = findThingRootView(view);
        if (itemView.getParent() == getRecyclerView()) {
            final int position = getRecycler().getChildAdapterPosition(itemView);
            if (position != RecyclerView.NO_POSITION) {
                if (isTwoPane) {
                    getThreadAdapter().notifyItemChanged(position, thread);
                } else {
                    getThreadAdapter().notifyItemChanged(position);
                }
            }
        }
        if (getActivity() instanceof MainActivity) {
            while (getMainActivity().popTransactionsIfTop(
                    Arrays.asList(PaneTransition.FROM_THREADS_OPEN_COMMENTS, PaneTransition.FROM_THREADS_OPEN_BROWSER))) {
            }
        }
        // commitAllowingStateLoss lets the transaction run even after state has been saved, in
        // which case it may be lost on recreation.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.comments_frame, CommentItemFragment.newInstanceForThread(thread), "comments")
                .addToBackStack(PaneTransition.FROM_THREADS_OPEN_COMMENTS.name())
                .commitAllowingStateLoss();
    }

    @Override
    public Loader<List<Thing>> onCreateLoader(int id, Bundle args) {
        final Uri uri = BundleArgs.getUriOr(args, KEY_URI, getUri());
        final boolean reloading = BundleArgs.getBoolean(args, "KEY_RELOADING", false);
        final UriLoader<List<Thing>> loader = new ThemedUriTask(getActivity(), uri);
        loader.setForceNetwork(reloading);
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<List<Thing>> loader) {
    }

    @Override
    protected TextView getTitleView() {
        return binding != null ? binding.emptyText : null;
    }

    @Override
    protected View getFirstFocusView() {
        return binding != null ? binding.focusDummy : null;
    }

    @Override
    protected View findEmptyView() {
        return binding != null ? binding.emptyViewContainer : null;
    }

    public void setUri(Uri uri) {
        // Search mode applies the search sort and then the time range to the base URI; listing
        // mode appends the sort and its period. The base is stored first, so sort changes can
        // rebuild the URI from it.
        this.uriWithoutSort = uri;
        onUriChanged(searchQuery == null
                ? sortOption.appendTo(uri, sortSubOption)
                : searchTimeOption.applyToUri(searchSortOption.applyToUri(uri)));
    }

    @Override
    public void saveThread(View view) {
        toggleSaveThread((ThreadThing) view.getTag(R.id.TAG_VIEW_CLICK));
        rebindVotedView(view);
    }

    @Override
    public void shareThread(View view) {
        ContextMenus.show(this, view);
    }

    @Override
    protected View getLoadingView() {
        return binding != null ? binding.recyclerViewProgress.getRoot() : null;
    }

    @Override
    protected int getFooterLayoutResource() {
        return R.string.loading_more_posts;
    }

    public void showSearchDialog() {
        (labeledMulti != null
                ? SearchDialogFragment.newGalnoniaInstance(labeledMulti, searchSortOption, searchQuery)
                : SearchDialogFragment.newSubredditInstance(subreddit, searchSortOption, searchQuery))
                .show(getParentFragmentManager(), "dialog");
    }

    @Override
    protected View getProgressContainer() {
        return binding != null ? binding.recyclerViewProgress.getRoot() : null;
    }

    public void toggleSidebar() {
        // Acts as a toggle: an open right drawer is closed; otherwise the sidebar fragment for the
        // subreddit is placed in it and the drawer opens. The left drawer is closed in both cases.
        getMainActivity().closeLeftDrawer();
        if (getMainActivity().isDrawerOpenRight()) {
            getMainActivity().closeRightDrawer();
        } else {
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.sidebar_drawer_frame, SubredditSidebarDialog.newInstance(subreddit), "sidebar")
                    .commitAllowingStateLoss();
            getMainActivity().openRightDrawer();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == GROUP_SORT_TIME) {
            if (sortOption.getTimePeriods() != null) {
                final int length = sortOption.getTimePeriods().length;
                for (int i = 0; i < length; i++) {
                    if (item.getItemId() == i) {
                        sortSubOption = sortOption.getTimePeriods()[i];
                        final String subOption = sortSubOptions[sortOption.ordinal()] = sortSubOption;
                        applySortOption(sortOption, subOption);
                        return true;
                    }
                }
            }
            return super.onContextItemSelected(item);
        }
        if (item.getGroupId() == GROUP_SEARCH_TIME) {
            final int length = TimeRange.values().length;
            for (int i = 0; i < length; i++) {
                if (item.getItemId() == i) {
                    final TimeRange timeRange = searchTimeOption = TimeRange.values()[i];
                    applySearchOptions(searchSortOption, timeRange);
                    return true;
                }
            }
            return super.onContextItemSelected(item);
        }
        if (item.getGroupId() == GROUP_SHARE) {
            if (onCommonMenuItem(item)) {
                return true;
            }
            return super.onContextItemSelected(item);
        }
        if (item.getGroupId() == GROUP_THREAD) {
            // Opens the thread's subreddit in a new fragment with the default sort and period,
            // added to the back stack.
            if (item.getItemId() == R.id.menu_view_subreddit) {
                final ThreadsFragment fragment = newSortedInstance(
                        RedditUrls.getSubredditApiUri(contextThread.getSubreddit()),
                        getSettings().getDefaultListingSort().getBaseSort(),
                        getSettings().getDefaultSortSubOption());
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.threads_frame, fragment, "threads")
                        .addToBackStack(PaneTransition.FROM_THREADS_OPEN_REDDIT.name())
                        .commit();
                return true;
            }
            if (onThreadMenuItem(item)) {
                return true;
            }
            return super.onContextItemSelected(item);
        }
        if (item.getGroupId() == GROUP_COMMENT) {
            if (onCommentMenuItem(item)) {
                return true;
            }
            return super.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    public void setSearchSort(SearchSort searchSort) {
        applySearchOptions(searchSort, searchTimeOption);
    }

    @Override
    public LabeledMulti getLabeledMulti() {
        return labeledMulti;
    }

    void dismissAutoCardsSnackbar() {
        // Ignored for the first 700 ms after showing. For example, if it was shown at uptime 10000
        // ms, a call at 10500 does nothing and a call at 10800 dismisses it.
        if (snackbar != null && SystemClock.uptimeMillis() - snackbarShownAt > 700L) {
            snackbar.dismiss();
        }
    }

    public void applySearchOptions(SearchSort searchSortOption, TimeRange searchTimeOption) {
        // Rebuilds the search URI from the stripped base: sort, time, query, then restrict_sr when
        // the search is limited to a subreddit or multi. The chosen sort is saved as the default
        // search sort.
        final Uri.Builder builder = RedditUrls.stripQuery(getSearchUri()).buildUpon();
        searchSortOption.appendSortParam(builder);
        searchTimeOption.appendTimeParam(builder);
        builder.appendQueryParameter("q", searchQuery);
        if (subreddit != null || labeledMulti != null) {
            builder.appendQueryParameter("restrict_sr", "on");
        }
        loadUriFromIntent(builder.build());
        this.searchSortOption = searchSortOption;
        this.searchTimeOption = searchTimeOption;
        getSettings().setDefaultSearchSort(searchSortOption);
        getSettings().saveSearchSort();
    }

    @Override
    public void onUriChanged(Uri newUri) {
        // Every URI change refreshes the title and clears running item animations.
        super.onUriChanged(newUri);
        updateTitle();
        clearItemAnimations();
    }

    @Override
    protected View getContentRootView() {
        return getListContainer();
    }

    /**
     * Creates a new {@link ThreadsFragment} to load a listing by the {@link ListingSort}.
     *
     * @param uri            The listing to load.
     * @param sortOption     The sort by option.
     * @param sortTimePeriod The sort by time period.
     * @return The new ThreadsFragment.
     */
    public static ThreadsFragment newSortedInstance(Uri uri, ListingSort sortOption, String sortTimePeriod) {
        // Only the log shows the sorted URI. The arguments keep the unsorted URI and the sort
        // separately, and restoreState2 joins them again through setUri.
        AppLog.tagged(TAG).debug("new instance with uri %s", sortOption.appendTo(uri, sortTimePeriod));

        final ThreadsFragment f = new ThreadsFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        args.putString(KEY_THREAD_SORT_OPTION, sortOption.name());
        args.putString(KEY_THREAD_SORT_OPTION_SUB, sortTimePeriod);
        f.setArguments(args);
        return f;
    }

    /**
     * Creates a new {@link ThreadsFragment} to load a galnonia by the {@link ListingSort}.
     *
     * @param labeledMulti   The multi to load.
     * @param sortOption     The sort by option.
     * @param sortTimePeriod The sort by time period.
     * @return The new ThreadsFragment.
     */
    public static ThreadsFragment newMultiInstance(LabeledMulti labeledMulti, ListingSort sortOption, String sortTimePeriod) {
        // The URI is built from the base URI and the multi's path; the multi is also stored, so
        // titles, the sidebar check and search can use it.
        final Uri uri = RedditUrls.BASE_URI.buildUpon()
                .path(RedditUrls.getMultiPath(labeledMulti))
                .build();

        AppLog.tagged(TAG).debug("new instance with uri %s", sortOption.appendTo(uri, sortTimePeriod));

        final ThreadsFragment f = new ThreadsFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_URI, uri);
        args.putString(KEY_THREAD_SORT_OPTION, sortOption.name());
        args.putString(KEY_THREAD_SORT_OPTION_SUB, sortTimePeriod);
        args.putParcelable(ARG_SEARCH_LABELED_MULTI, labeledMulti);
        f.setArguments(args);
        return f;
    }

    /**
     * Creates a new {@link ThreadsFragment} for a search.
     *
     * @param searchUri         The uri for the search with query params but empty sort/time params
     * @param defaultSearchSort The initial search sort.
     * @param defaultSearchTime The initial search time range.
     * @return The new ThreadsFragment.
     */
    public static ThreadsFragment newSearchInstanceWithoutMulti(Uri searchUri,
                                                                SearchSort defaultSearchSort,
                                                                TimeRange defaultSearchTime) {

        // No multi is stored, so restoreState2 reads null for ARG_SEARCH_LABELED_MULTI and the
        // search is scoped by the URI alone.
        AppLog.tagged(TAG).debug("new instance with uri %s",
                defaultSearchTime.applyToUri(defaultSearchSort.applyToUri(searchUri)));

        final ThreadsFragment f = new ThreadsFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_URI, searchUri);
        args.putString(KEY_SEARCH_SORT_OPTION, defaultSearchSort.name());
        args.putString(KEY_SEARCH_TIME_OPTION, defaultSearchTime.name());
        f.setArguments(args);
        return f;
    }

    /**
     * Creates a new {@link ThreadsFragment} for a search, optionally within a galnonia.
     *
     * @param searchUri         The uri for the search with query params but empty sort/time params
     * @param labeledMulti      The multi, or null to restrict to subreddit or frontpage
     * @param defaultSearchSort The initial search sort.
     * @param defaultSearchTime The initial search time range.
     * @return The new ThreadsFragment.
     */
    public static ThreadsFragment newSearchInstance(Uri searchUri,
                                                    LabeledMulti labeledMulti,
                                                    SearchSort defaultSearchSort,
                                                    TimeRange defaultSearchTime) {

        // Unlike newSearchInstanceWithoutMulti, the multi is stored, so the title, subtitle and
        // restrict_sr handling treat the search as limited to it.
        AppLog.tagged(TAG).debug("new instance with uri %s",
                defaultSearchTime.applyToUri(defaultSearchSort.applyToUri(searchUri)));

        final ThreadsFragment f = new ThreadsFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_URI, searchUri);
        args.putString(KEY_SEARCH_SORT_OPTION, defaultSearchSort.name());
        args.putString(KEY_SEARCH_TIME_OPTION, defaultSearchTime.name());
        args.putParcelable(ARG_SEARCH_LABELED_MULTI, labeledMulti);
        f.setArguments(args);
        return f;
    }
}
