/*
 * Shows a scrollable feed of threads for the front page, a subreddit, a galnonia or a search, and
 * switches between a linear list and a staggered cards grid. initListUri rebuilds the feed state
 * from one bundle: subreddit, random name, sort, sub option, search sort and time, and column
 * deltas. It ends in setUri, which derives the list URI that loads go through; applySort and
 * applySearchFilters later rebuild that URI from the sort-free uriWithoutSort. Sort controls
 * arrive through onSortControlsReady and become tabs in the app bar or in a floating frame, or a
 * spinner. Pinch gestures, layout changes and onLoadFinished feed computeColumnCount and
 * setCardsMode, and setCardsMode swaps adapter and layout manager while carrying headers, footers
 * and paging ids across. Posted runnables are removed before being posted again, so repeated
 * requests collapse into one pending run.
 */
package com.syrevo.android.reddit.threads;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ScaleGestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RifLinearLayoutManager;
import androidx.recyclerview.widget.RifStaggeredGridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.syrevo.android.redditdonation.R;
import com.syrevo.android.reddit.BrowserHost;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import app.util.RedditUrls;
import com.syrevo.android.reddit.ads.AdsWhitelistStatus;
import com.syrevo.android.reddit.comments.CommentCardItemViewHolder;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.comments.RenderAction;
import com.syrevo.android.reddit.comments.spans.RedditBodyLinkSpan;
import com.syrevo.android.reddit.events.login.LoginEvent;
import com.syrevo.android.reddit.events.login.LogoutEvent;
import com.syrevo.android.reddit.events.threads.FlairChangeEvent;
import com.syrevo.android.reddit.events.threads.OpenCommentsForThreadEvent;
import com.syrevo.android.reddit.events.threads.SaveThreadEvent;
import com.syrevo.android.reddit.events.threads.VisitEvent;
import com.syrevo.android.reddit.history.HistoryUtils;
import com.syrevo.android.reddit.intentfilter.IntentLauncher;
import com.syrevo.android.reddit.layout.decoration.CardsDividerDecoration;
import com.syrevo.android.reddit.layout.decoration.ItemInsetDecoration;
import com.syrevo.android.reddit.layout.fastscroll.FastScrollViewProvider;
import com.syrevo.android.reddit.lifecycle.BrowserArgs;
import com.syrevo.android.reddit.navigation.BrowserEvent;
import com.syrevo.android.reddit.reddits.QuarantineOptInTask;
import com.syrevo.android.reddit.reddits.RedditPickerDialogFragment;
import com.syrevo.android.reddit.reddits.SubredditHistoryTask;
import com.syrevo.android.reddit.reddits.multi.MultiHistoryUtils;
import com.syrevo.android.reddit.reddits.multi.GalnoNiaPickerDialogFragment;
import com.syrevo.android.reddit.search.SearchFilterDialogFragment;
import com.syrevo.android.reddit.search.SearchSort;
import com.syrevo.android.reddit.search.SearchSpinnerListener;
import com.syrevo.android.reddit.search.SearchTabListener;
import com.syrevo.android.reddit.search.SearchTime;
import app.account.AppSettings;
import com.syrevo.android.reddit.settings.RifSettingsActivity;
import com.syrevo.android.reddit.sidebar.SidebarDialogFragment;
import com.syrevo.android.reddit.submit.SubmitActivity;
import com.syrevo.android.reddit.theme.BaseThemedActivity;
import com.syrevo.android.reddit.things.InfiniteScrollListener;
import com.syrevo.android.reddit.things.ThingItemFragment;
import app.zalmevex.ThingAdapter;
import com.syrevo.android.reddit.things.ThingLoader;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.user.ProfileActivity;
import com.syrevo.android.reddit.util.ActivityWindowHelper;
import com.syrevo.android.reddit.util.AsyncTaskUtils;
import com.syrevo.android.reddit.util.BundleUtils;
import com.syrevo.android.reddit.util.CommentActionUtils;
import com.syrevo.android.reddit.util.ErrorLogger;
import com.syrevo.android.reddit.util.MenuUtils;
import com.syrevo.android.reddit.util.ModUtils;
import com.syrevo.android.reddit.util.NetworkUtils;
import com.syrevo.android.reddit.util.TabLayoutHelper;
import app.util.ThingIds;
import com.syrevo.android.reddit.util.UrlUtils;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ThreadItemFragment extends ThingItemFragment
implements BrowserHost, ThreadActions, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used as the Timber tag in the factory methods.
     */
    private static final String TAG = ThreadItemFragment.class.getSimpleName();

    // selected sub option for each sort, initially the defaults
    private static String[] sortOptionSubs = new String[ThreadSort.values().length];
    static {
        // The array is static, so the chosen sub option for each sort is shared by every instance
        // of this fragment in the process and outlives fragment recreation. It is indexed by
        // ThreadSort ordinal and starts with each sort's default sub.
        for (int i = 0; i < sortOptionSubs.length; i++)
            sortOptionSubs[i] = ThreadSort.values()[i].getDefaultSub();
    }

    /**
     * The requested cards layout; useStaggeredLayout only honours it when no theme manifest is
     * set. After creation it changes only through setCardsMode, so adapter and layout manager stay
     * in step with it.
     */
    private boolean cardsMode;
    /**
     * Header added to the adapter in setupSubclassViews; it carries header height, extra padding
     * and the pinch preview's scale and x offset. Null after onDestroyView.
     */
    private HeaderOffsets layoutOffsets;
    private CardsDividerDecoration dividerDecoration;
    /**
     * User adjustments to the default column counts, six in all: single pane, list pane and detail
     * pane, each for portrait and landscape. computeColumnCount adds the matching one to an
     * integer resource default, and pinch gestures change them by one and persist them.
     */
    private int portraitColumnDelta;
    private int portraitListColumnDelta;
    private int portraitDetailColumnDelta;
    private int landscapeColumnDelta;
    private int landscapeListColumnDelta;
    private int landscapeDetailColumnDelta;
    private ItemInsetDecoration insetDecoration;
    /**
     * Set when a pinch begins on the grid and cleared on the next single-finger down, so touches
     * keep being consumed for the rest of the gesture.
     */
    private boolean scaling;
    /**
     * Whether sort choices show as tabs rather than a spinner. It is read from a boolean resource,
     * with a separate resource in multi-window mode.
     */
    private boolean useSortTabs;
    /**
     * True while cards were switched on by autoEnableCards rather than by the setting;
     * updateCardsMode then leaves the grid alone. Saved and restored with the instance state.
     */
    private boolean autoEnabledCards;
    private Snackbar snackbar;
    /**
     * Uptime in ms when the auto-cards snackbar appeared; dismissSnackbar ignores calls made
     * within 700 ms of it.
     */
    private long snackbarShownAt;
    // current subreddit name
    @Nullable private String subreddit;
    // "random" or "randnsfw" when the feed was opened from such a link
    @Nullable private String randomSubreddit;
    // the current sort mode
    @NonNull private ThreadSort threadSort;
    // the current sub option of the sort mode
    @Nullable private String threadSortSub;
    // search-related sort/time
    @Nullable private SearchSort searchSort;
    @Nullable private SearchTime searchTime;
    // search-related query
    @Nullable private String searchQuery;

    /**
     * Shown or hidden in onCreateView according to the fast-scroll setting.
     */
    @BindView(R.id.fast_scroller)
    FastScroller mFastScroller;

    // holds the sort tabs when they float above the threads list
    @BindView(R.id.view_header)
    FrameLayout mFloatingTabLayoutFrame;

    /**
     * Non-null for a galnonia feed or galnonia search, read from the labeledMulti bundle key.
     * isDefaultFeed requires both this and subreddit to be null.
     */
    @Nullable
    private LabeledMulti multi;

    // threads uri without sort
    private Uri uriWithoutSort;

    /**
     * Starts true. onResume and onConfigurationChanged reset it, and onSortControlsReady reads it
     * to choose between the app bar and the floating frame.
     */
    private boolean sortTabsVisible = true;

    /**
     * Posted by scheduleMoveAnimationEnd once the move-animation duration has passed, to end the
     * move set up in clickThread. The type check covers the case where the recycler view is gone
     * or uses another animator by then.
     */
    private final Runnable moveAnimationEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRecyclerView != null && mRecyclerView.getItemAnimator() instanceof ThreadItemAnimator) {
                ((ThreadItemAnimator) mRecyclerView.getItemAnimator()).endMoveAnimation();
            }
        }
    };

    private final View.OnLayoutChangeListener viewLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Columns are recomputed only when the width changes in grid mode; a height-only
            // change leaves the column count alone.
            if (right - left != oldRight - oldLeft && useStaggeredLayout()) {
                updateColumns();
            }
        }
    };

    /**
     * Posted through mainHandler by scheduleVisibleItemsUpdate.
     */
    private final Runnable visibleItemsUpdater = new Runnable() {
        @Override
        public void run() {
            updateVisibleItems();
        }
    };

    /**
     * Added to the activity's app bar in onViewCreated and removed in onDestroyView. Keeping a
     * single instance lets the removal match the registration.
     */
    private final View.OnLayoutChangeListener appBarLayoutListener = new AppBarLayoutListener();

    /**
     * Posted by scheduleHeaderUpdate after the sort controls are set up, so it runs once the app
     * bar has been laid out.
     */
    private final Runnable headerPaddingUpdater = new HeaderPaddingRunnable();

    /**
     * Posted by scheduleAppBarRelayout after tabs move in or out of the app bar.
     */
    private final Runnable appBarRelayoutRunnable = new AppBarRelayoutRunnable();

    /**
     * Run directly after tab changes; it posts itself again on the tab layout when that layout
     * isn't ready.
     */
    private final TabSelectionRunnable tabSelectionRunnable = new TabSelectionRunnable();

    /**
     * Holds the fragment only weakly, so a pending opt-in doesn't keep a destroyed fragment
     * reachable. On success it shows a toast and reloads, but only while the fragment is still
     * added.
     */
    private static class OptInSubredditTask extends QuarantineOptInTask {

        private WeakReference<ThreadItemFragment> fragmentRef;

        public OptInSubredditTask(String subreddit, ThreadItemFragment fragment) {
            super(subreddit, fragment.getContext());
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Boolean.TRUE.equals treats a null result the same as failure.
            if (Boolean.TRUE.equals(success)) {
                ThreadItemFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded()) {
                    Toast.makeText(fragment.getContext(), R.string.opted_in, Toast.LENGTH_LONG).show();
                    fragment.reloadIfStale();
                }
            }
        }

    }

    /**
     * Does nothing when the count is unchanged. Otherwise the adapter always gets the new count.
     * In grid mode the staggered layout manager also gets it, the item decorations are invalidated
     * so they are measured again, and a refresh of the visible items is queued.
     */
    private void setColumnCount(int newColumnCount) {
        if (columnCount != newColumnCount) {
            columnCount = newColumnCount;
            getThingAdapter().setColumnCount(columnCount);
            if (useStaggeredLayout()) {
                ((RifStaggeredGridLayoutManager) getLayoutManager()).Q2(newColumnCount);
                mRecyclerView.invalidateItemDecorations();
                scheduleVisibleItemsUpdate();
            }
        }
    }

    /**
     * Fills the shared tab layout with thread sorts from getSortOptions or, during a search, with
     * every SearchSort. The previous selection listener, kept as a view tag, is taken off first so
     * rebuilding or reselecting doesn't report to it. Tabs are rebuilt only when their tags differ
     * from the wanted options; otherwise the matching tab is selected. A fresh listener bound to
     * the current sort is then stored under the same tag for the next call.
     */
    private void setupTabs(TabLayout tabLayout) {
        tabLayout.setVisibility(View.VISIBLE);
        if (searchQuery == null) {
            // An empty tab setting hides the tabs and installs no listener.
            if (getSettings().getThreadSortTabs().isEmpty()) {
                tabLayout.setVisibility(View.GONE);
            } else {
                TabLayout.c_2 previousListener = (TabLayout.c_2) tabLayout.getTag(R.id.TAG_TAB_SELECTED_LISTENER);
                if (previousListener != null) {
                    tabLayout.A(previousListener);
                }
                EnumSet<ThreadSort> sortOptions = getSortOptions();
                // Reusing tabs that already match avoids a rebuild each time the controls are
                // handed back.
                if (tabsMatchSort(tabLayout, sortOptions)) {
                    int tabCount = tabLayout.getTabCount();
                    for (int i = 0; i < tabCount; i++) {
                        TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                        // Tags are compared by identity, which works because they are enum
                        // constants.
                        if (tabAt != null && tabAt.getTag() == threadSort) {
                            if (!tabAt.isSelected()) {
                                tabAt.select();
                            }
                            break;
                        }
                    }
                } else {
                    tabLayout.z();
                    for (ThreadSort option : sortOptions) {
                        TabLayout.Tab newTab = tabLayout.newTab();
                        newTab.t(option.name().toLowerCase(Locale.ENGLISH));
                        newTab.r(option);
                        // The tab for the current sort is added selected, and the others
                        // unselected.
                        tabLayout.addTab(newTab, option == threadSort);
                    }
                }
                TabLayout.d_2 tabSelectedListener = new ThreadSortTabListener(this, threadSort);
                tabLayout.c(tabSelectedListener);
                tabLayout.setTag(R.id.TAG_TAB_SELECTED_LISTENER, tabSelectedListener);
            }
        } else {
            TabLayout.c_2 previousListener = (TabLayout.c_2) tabLayout.getTag(R.id.TAG_TAB_SELECTED_LISTENER);
            if (previousListener != null) {
                tabLayout.A(previousListener);
            }
            SearchSort[] searchSorts = SearchSort.values();
            // Search tabs are compared against every SearchSort value in declaration order.
            if (!tabsMatchSearchSort(tabLayout, searchSorts)) {
                tabLayout.z();
                for (SearchSort option : searchSorts) {
                    TabLayout.Tab newTab = tabLayout.newTab();
                    newTab.t(option.name().toLowerCase(Locale.ENGLISH));
                    newTab.r(option);
                    tabLayout.addTab(newTab, option == searchSort);
                }
            }
            TabLayout.d_2 tabSelectedListener = new SearchTabListener(this, searchSort);
            tabLayout.c(tabSelectedListener);
            tabLayout.setTag(R.id.TAG_TAB_SELECTED_LISTENER, tabSelectedListener);
        }
        // Re-applies the current selection through the runnable, which defers itself while the
        // layout isn't ready.
        tabSelectionRunnable.run();
    }

    /**
     * Spinner counterpart of setupTabs. Entries are enum names. The position of the current sort
     * is found by counting through the same EnumSet order that getSortOptions yields: with three
     * options where the current sort comes second, the index is 1.
     */
    private void setupSpinner(Spinner spinner, ActionBar actionBar) {
        spinner.setVisibility(View.VISIBLE);
        if (searchQuery == null) {
            if (getSettings().getThreadSortTabs().isEmpty()) {
                spinner.setVisibility(View.GONE);
            } else {
                int i = 0;
                List<String> subredditSortOptionStrings = new ArrayList<>();
                EnumSet<ThreadSort> sortOptions = getSortOptions();
                int subredditSelectedTabIndex = -1;
                for (ThreadSort option : sortOptions) {
                    subredditSortOptionStrings.add(option.name());
                    if (option == threadSort)
                        subredditSelectedTabIndex = i;
                    i++;
                }
                spinner.setAdapter(new ArrayAdapter<>(actionBar.getThemedContext(),
                        R.layout.app_bar_spinner_item,
                        subredditSortOptionStrings));
                // When the current sort isn't among the options the index stays -1 and no
                // selection is set. Otherwise the old listener is detached before the programmatic
                // selection, and a new listener carrying the current sort is attached afterwards.
                if (subredditSelectedTabIndex != -1) {
                    spinner.setOnItemSelectedListener(null);
                    spinner.setSelection(subredditSelectedTabIndex);
                }
                spinner.setOnItemSelectedListener(
                        new ThreadSortSpinnerListener(this, threadSort));
            }
        } else {
            List<String> searchSortOptionStrings = new ArrayList<>();
            SearchSort[] searchSorts = SearchSort.values();
            int searchSelectedTabIndex = -1;
            for (SearchSort option : searchSorts) {
                searchSortOptionStrings.add(option.name());
                if (option == searchSort)
                    searchSelectedTabIndex = option.ordinal();
            }
            spinner.setAdapter(new ArrayAdapter<>(actionBar.getThemedContext(),
                    R.layout.app_bar_spinner_item,
                    searchSortOptionStrings));
            if (searchSelectedTabIndex != -1) {
                spinner.setOnItemSelectedListener(null);
                spinner.setSelection(searchSelectedTabIndex);
            }
            spinner.setOnItemSelectedListener(
                    new SearchSpinnerListener(this, searchSort));
        }
    }

    /**
     * Skipped when detached, since getMainActivity then returns null.
     */
    private void refreshActivity() {
        BaseThemedActivity activity = getMainActivity();
        if (activity != null) {
            activity.k0();
        }
    }

    /**
     * Called after each successful main load. It leaves cards alone when the user already enabled
     * them, when a theme manifest is set (the grid is never used then), on all or popular, and on
     * the logged-out front page. Otherwise cards switch on only if auto cards isn't DISABLED, the
     * package or unlock check passes, the adapter reports mostly images and the connection is
     * fast. If any of these fails, autoEnabledCards is cleared.
     */
    private void autoEnableCards() {
        if (getSettings().isThreadsCardsEnabled())
            return;
        if (getThemeManifest() != null)
            return;
        // never on all or popular
        if ("all".equalsIgnoreCase(subreddit) || "popular".equalsIgnoreCase(subreddit))
            return;
        // skip the default frontpage when logged out
        if (isDefaultFeed() && !getSettings().isLoggedIn())
            return;

        boolean riflePackage = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || AppSettings.getInstance().isUnlocked();
        boolean enabled = getSettings().getAutoThreadsCards() != AutoCardsMode.DISABLED;
        boolean mostlyImages = getThreadsAdapter().hasMostlyImages();
        boolean canAutoEnable = enabled && riflePackage && mostlyImages && isAutoCardsAllowed();
        if (!canAutoEnable) {
            autoEnabledCards = false;
            return;
        }

        autoEnabledCards = true;
        // The auto-columns setting is true only while the column count is computed, and it is
        // reset right after.
        getSettings().setAutoCardsColumns(true);
        int newColumnCount = computeColumnCount();
        getSettings().setAutoCardsColumns(false);
        // setCardsMode builds the staggered layout manager from the current columnCount, and
        // setColumnCount then applies the computed count.
        setCardsMode(true);
        setColumnCount(newColumnCount);
        View fragmentView = getView();
        // The snackbar appears only when the fragment isn't hidden and has a view. Its start time
        // is recorded for dismissSnackbar.
        if (!isHidden() && fragmentView != null) {
            snackbar = makeAutoEnabledSnackbar(fragmentView);
            snackbar.show();
            snackbarShownAt = SystemClock.uptimeMillis();
        }
    }

    private boolean isAutoCardsAllowed() {
        return NetworkUtils.isFastConnection(getContext());
    }

    @SuppressLint("WrongConstant")
    private @NonNull Snackbar makeAutoEnabledSnackbar(View fragmentView) {
        Snackbar snackbar = Snackbar.make(fragmentView, R.string.cards_auto_enabled_because_images, 6000);
        snackbar.setAction(R.string.settings, view -> {
            if (isResumed()) {
                Intent i = new Intent(requireContext().getApplicationContext(), RifSettingsActivity.class);
                i.putExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_SCREEN", "APPEARANCE_SCREEN");
                i.putExtra("com.syrevo.android.reddit.EXTRA_PREFERENCE_WITHIN_SCREEN", "AUTO_THREADS_CARDS_FOR_IMAGES_ENUM");
                startActivity(i);
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.settings_snackbar_action));
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                // The field is cleared only if it still refers to this snackbar, so a newer one
                // shown later isn't forgotten when an older one finishes dismissing.
                if (transientBottomBar == ThreadItemFragment.this.snackbar) {
                    ThreadItemFragment.this.snackbar = null;
                }
            }
        });
        return snackbar;
    }

    /**
     * Stores whether the current listing includes over-18 results in the prefsv1 shared
     * preferences, for logged-in users only.
     */
    private void saveIncludeOver18(boolean includeOver18) {
        if (getSettings().isLoggedIn()) {
            getContext().getSharedPreferences("prefsv1", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("prefsv1_search_include_over_18", includeOver18)
                    .apply();
        }
    }

    /**
     * While the list path still names the random subreddit, the current subreddit is swapped in:
     * /r/random/hot with subreddit pics becomes /r/pics/hot. Until onLoadFinished resolves the
     * name, both names are the same and the path is unchanged. nextPageUri uses this so later
     * pages come from the resolved subreddit.
     */
    private Uri buildRandomSubredditUri() {
        if (isRandomSubreddit()) {
            // Make the path replacement only in the path, not including the query
            return getListUri().buildUpon()
                    .path(getListUri().getPath().replace("r/" + randomSubreddit, "r/" + subreddit))
                    .build();
        }
        return getListUri();
    }

    /**
     * Moves the shared tab layout into the activity's app bar only when it sits somewhere else.
     * After the move, a relayout of the app bar is posted and the selected tab is re-applied.
     */
    private void moveTabsToAppBar(TabLayout tabLayout) {
        LinearLayout appBarLayout = getMainActivity().getAppBarLayout();
        ViewGroup tabsParent = (ViewGroup) tabLayout.getParent();
        if (tabsParent != null && appBarLayout != null && tabsParent != appBarLayout) {
            tabsParent.removeView(tabLayout);
            appBarLayout.addView(tabLayout);
            scheduleAppBarRelayout();
            tabSelectionRunnable.run();
        }
    }

    /**
     * Same move, but into the floating frame over the list. No app bar relayout is posted here;
     * onSortControlsReady adds one when needed.
     */
    private void moveTabsToFloatingFrame(TabLayout tabLayout) {
        ViewGroup tabsParent = (ViewGroup) tabLayout.getParent();
        if (tabsParent != null && mFloatingTabLayoutFrame != null && tabsParent != mFloatingTabLayoutFrame) {
            tabsParent.removeView(tabLayout);
            mFloatingTabLayoutFrame.addView(tabLayout);
            tabSelectionRunnable.run();
        }
    }

    /**
     * Keeps the decorations in step with the layout. The inset decoration exists only in grid
     * mode, and the divider only in grid mode with a dark theme and the divider setting on. Each
     * is created once and kept in a field so it can be removed later, so repeated calls never add
     * one twice.
     */
    private void updateDecorations() {
        if (useStaggeredLayout()) {
            if (insetDecoration == null) {
                insetDecoration = new ItemInsetDecoration(getResources().getDimensionPixelOffset(R.dimen.threads_staggered_grid_item_inset));
                mRecyclerView.addItemDecoration(insetDecoration);
            }
        } else {
            if (insetDecoration != null) {
                mRecyclerView.removeItemDecoration(insetDecoration);
                insetDecoration = null;
            }
        }

        if (useStaggeredLayout() && !getSettings().isLightTheme() && getSettings().isCardsDividerEnabled()) {
            if (dividerDecoration == null) {
                dividerDecoration = new CardsDividerDecoration(getContext(), R.drawable.cards_divider_black_bg);
                mRecyclerView.addItemDecoration(dividerDecoration);
            }
        } else {
            if (dividerDecoration != null) {
                mRecyclerView.removeItemDecoration(dividerDecoration);
                dividerDecoration = null;
            }
        }
    }

    /**
     * Chooses a resource default and a user delta by pane and orientation. On wide screens the
     * detail-pane pair applies on the current feed and the list-pane pair otherwise; narrow
     * screens use the single-pane pair. The sum is clamped to 1..30: a default of 2 with delta -3
     * gives 1, and a default of 3 with delta 40 gives 30.
     */
    private int computeColumnCount() {
        boolean portrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        int columnCount;
        int defaultColumnCount;
        int userDelta;
        if (wideScreen) {
            if (isOnCurrentFeed()) {
                defaultColumnCount = getResources().getInteger(R.integer.threads_cards_default_column_count_detail_pane);
                userDelta = (portrait ? portraitDetailColumnDelta : landscapeDetailColumnDelta);
            } else {
                defaultColumnCount = getResources().getInteger(R.integer.threads_cards_default_column_count_list_pane);
                userDelta = (portrait ? portraitListColumnDelta : landscapeListColumnDelta);
            }
        } else {
            defaultColumnCount = getResources().getInteger(R.integer.threads_cards_default_column_count);
            userDelta = (portrait ? portraitColumnDelta : landscapeColumnDelta);
        }
        columnCount = defaultColumnCount + userDelta;
        return Math.max(1, Math.min(30, columnCount));
    }

    /**
     * Updates staggered grid layout offsets with the current tabs and initial padding.
     */
    private void updateHeaderOffsets() {
        // Starts from a height read from the support action bar. Floating tabs add their own
        // height when the list pane is shown on a wide screen or when sort tabs are on.
        int headerHeight = getActivityCompat().getSupportActionBar().k();
        HorizontalScrollView sortTabLayout = getMainActivity().getSortTabLayout();
        boolean floatingTabs = (wideScreen && !isOnCurrentFeed()) || useSortTabs;
        if (floatingTabs) {
            headerHeight += sortTabLayout.getHeight();
        }
        // Grid mode adds extra top padding and records it separately in the offsets. Linear mode
        // resets it to 0, so switching back leaves no gap.
        if (useStaggeredLayout()) {
            int extraPadding = getResources().getDimensionPixelSize(R.dimen.threads_staggered_grid_extra_header_padding);
            layoutOffsets.setExtraPadding(extraPadding);
            headerHeight += extraPadding;
        } else {
            layoutOffsets.setExtraPadding(0);
        }
        layoutOffsets.setHeaderHeight(headerHeight);
    }

    /**
     * Runs after posting, once the app bar has been measured. isAdded is checked because the
     * fragment may be detached by then.
     */
    private class HeaderPaddingRunnable implements Runnable {
        @Override
        public void run() {
            if (isAdded() && getMainActivity().getAppBarLayout() != null) {
                updateFloatingTabs(getMainActivity().getAppBarLayout().getHeight());
            }
        }
    }

    private class AppBarRelayoutRunnable implements Runnable {
        @Override
        public void run() {
            if (isAdded() && getMainActivity().getAppBarLayout() != null) {
                getMainActivity().getAppBarLayout().requestLayout();
            }
        }
    }

    /**
     * Reacts only to vertical changes of the app bar and passes on its new height; top 0 and
     * bottom 168 give 168.
     */
    private class AppBarLayoutListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (getView() != null && (top != oldTop || bottom != oldBottom)) {
                updateFloatingTabs(bottom - top);
            }
        }
    }

    /**
     * Re-applies the current tab selection without firing the selection listener, between
     * TabLayoutHelper's begin and end reselect calls. Does nothing when the fragment isn't added
     * or is hidden. When the layout isn't ready, it removes any pending copy of itself from the
     * tab layout and posts itself again, retrying until it can act.
     */
    private class TabSelectionRunnable implements Runnable {
        @Override
        public void run() {
            if (!isFragmentAdded() || isHidden()) return;
            TabLayout tabLayout = getMainActivity().getSortTabLayout();
            if (tabLayout == null) return;
            if (ViewCompat.T(tabLayout)) {
                TabLayoutHelper.beginReselect(tabLayout);
                int position = tabLayout.getSelectedTabPosition();
                // -1 means no tab is selected, so there is nothing to re-apply.
                if (position != -1) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if (tab != null) {
                        // Re-select the tab, but temporarily remove the selection listener
                        TabLayout.c_2 onTabSelectedListener = (TabLayout.c_2) tabLayout.getTag(R.id.TAG_TAB_SELECTED_LISTENER);
                        if (onTabSelectedListener != null) {
                            tabLayout.A(onTabSelectedListener);
                        }
                        tab.select();
                        if (onTabSelectedListener != null) {
                            tabLayout.b(onTabSelectedListener);
                        }
                        TabLayoutHelper.endReselect(tabLayout);
                    }
                }
            } else {
                tabLayout.removeCallbacks(this);
                tabLayout.post(this);
            }
        }
    }

    /**
     * Passes the current subreddit to an open picker dialog, found by its reddits tag.
     */
    private void updateRedditsSubreddit() {
        RedditPickerDialogFragment picker = (RedditPickerDialogFragment) getFragmentManager().findFragmentByTag("reddits");
        if (picker != null) {
            picker.setSubreddit(subreddit);
        }
    }

    /**
     * Inverse of buildRandomSubredditUri: once the path names the resolved subreddit, the random
     * name is put back, so /r/pics/hot with randomSubreddit random becomes /r/random/hot. The URI
     * is returned as is for non-random feeds or while the path is still random. getInitialUri goes
     * through this, so the initial load of a random feed uses the random path.
     */
    @NonNull
    private Uri buildSubredditUri() {
        if (randomSubreddit == null || isRandomSubreddit()) {
            return getListUri();
        }
        // Make the path replacement only in the path, not including the query
        return getListUri().buildUpon()
                .path(getListUri().getPath().replace("r/" + subreddit, "r/" + randomSubreddit))
                .build();
    }

    private void updateSwipeRefreshOffset(int topPadding) {
        // Places the refresh circle just above the content top and lets it travel
        // swipeRefreshDistance further: top padding 200, diameter 40 and distance 64 give start
        // 160 and end 224.
        int startOffset = topPadding - swipeRefreshCircleDiameter;
        int endOffset = swipeRefreshDistance + startOffset;
        mSwipeRefreshLayout.setProgressViewOffset(false, startOffset, endOffset);
    }

    /**
     * Returns the sort options shown for this feed.
     */
    @NonNull
    private EnumSet<ThreadSort> getSortOptions() {
        // EnumSet keeps the options unique and in ThreadSort declaration order.
        EnumSet<ThreadSort> sortOptions = EnumSet.noneOf(ThreadSort.class);
        // BEST is offered only on the logged-in front page, and MODQUEUE only when the user
        // moderates this subreddit.
        boolean allowBest = TextUtils.isEmpty(subreddit) && multi == null && getSettings().isLoggedIn();
        boolean showModqueue = ModUtils.hasModeratedSubreddits() && ModUtils.isModerator(RedditIsFunApplication.getInstance(), subreddit);
        for (ThreadSort option : ThreadSort.values()) {
            if (!getSettings().getThreadSortTabs().contains(option)) {
                continue;
            }
            if (option == ThreadSort.BEST && !allowBest) {
                // Replacing BEST with HOT can't create a duplicate, because the set ignores a
                // second HOT.
                option = ThreadSort.HOT;
            } else if (option == ThreadSort.MODQUEUE && !showModqueue) {
                continue;
            }
            sortOptions.add(option);
        }
        return sortOptions;
    }

    /**
     * Re-reads the cards setting, except while cards are auto-enabled in grid mode and auto cards
     * are still allowed; in that case the automatic grid is kept.
     */
    private void updateCardsMode() {
        boolean riflePackage = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || getSettings().isUnlocked();
        if (!useStaggeredLayout() || !autoEnabledCards || getSettings().getAutoThreadsCards() == AutoCardsMode.DISABLED || !riflePackage) {
            setCardsMode(getSettings().isThreadsCardsEnabled() && riflePackage);
        }
    }

    /**
     * Only a fragment on the current feed writes the action bar title and subtitle; any other
     * leaves them alone.
     */
    private void updateTitle() {
        AppCompatActivity activity = getActivityCompat();
        if (activity == null) return;
        if (isOnCurrentFeed()) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getTitle());
                actionBar.setSubtitle(getSubtitle());
            }
        }
    }

    private void updateSortTabsFlag() {
        // Multi-window mode can only be queried from API 24 (N); older devices always use the
        // normal resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity() != null && getActivity().isInMultiWindowMode()) {
            useSortTabs = getResources().getBoolean(R.bool.threads_sort_tabs_multiwindow);
        } else {
            useSortTabs = getResources().getBoolean(R.bool.threads_sort_tabs);
        }
    }

    /**
     * Turns pinch gestures on the grid into column count changes. While pinching, the recycler
     * view is scaled horizontally as a preview; crossing 1.5 or 0.66 commits one column fewer or
     * one column more. Quick scale is disabled, so only two-finger pinches count.
     */
    private void setupPinchZoom() {
        final ScaleGestureDetector.OnScaleGestureListener pinchListener = new ScaleGestureDetector.OnScaleGestureListener() {
            // Maps the gesture factor to a displayed scale that is 1 at factor 1 and equals the
            // ratio of old to new column counts at the commit thresholds. Spreading with 3 columns
            // gives pinchFactor 3/2 = 1.5, and factor 1.25 gives 0.5 + 1.5*0.25/0.5 = 1.25.
            // Pinching with 3 columns gives pinchFactor 3/4, factor 0.83 gives 0.5 +
            // 0.75*(-0.17)/(-0.34) = 0.875, and factor 0.66 gives 0.75.
            private void applyScale(float scaleFactor) {
                float pinchFactor;
                float dampenIn;
                float dampenIn2;
                if (scaleFactor > 1) {
                    pinchFactor = columnCount > 1 ? (1f * columnCount / (columnCount - 1)) : 1.5f;
                    dampenIn = ((scaleFactor - 1.5f) * 1f / -0.5f);
                    dampenIn2 = 0.5f;
                } else {
                    pinchFactor = 1f * columnCount / (columnCount + 1);
                    dampenIn = (1f * (scaleFactor - 0.66f) / (1f - 0.66f));
                    dampenIn2 = (0.66f - 1f);
                }
                mRecyclerView.setScaleX((dampenIn + pinchFactor * (scaleFactor - 1f) / dampenIn2));
                float inverseScale = 1f / mRecyclerView.getScaleX();
                layoutOffsets.setScale(inverseScale);
                // With the default centre pivot, a scale of s pushes the left edge out by (w*s -
                // w)/2. Translating by that amount keeps the edge in place, and the inset term
                // corrects for the inset growing with the scale: width 1000, scale 1.25 and inset
                // 8 give 125 + (8 - 10) = 123.
                float translateX = (mRecyclerView.getWidth() * mRecyclerView.getScaleX() - mRecyclerView.getWidth()) / 2;
                float insetPadding = getResources().getDimensionPixelOffset(R.dimen.threads_staggered_grid_item_inset);
                float insetTaken = mRecyclerView.getScaleX() * insetPadding;
                mRecyclerView.setTranslationX(translateX + (insetPadding - insetTaken));
                layoutOffsets.setOffsetX(-mRecyclerView.getTranslationX() * inverseScale);
            }
            // Undoes the preview on the view and in the offsets header. Called when a gesture
            // begins, when it ends and after each commit.
            private void resetScale() {
                mRecyclerView.setScaleX(1f);
                mRecyclerView.setTranslationX(0f);
                layoutOffsets.setScale(1f);
                layoutOffsets.setOffsetX(0f);
            }
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!useStaggeredLayout())
                    return false;
                float scaleFactor0 = detector.getScaleFactor();
                /* Disallow pinch-in when on one column */
                if (columnCount == 1 && scaleFactor0 > 1.05f) {
                    scaleFactor0 = 1.05f;
                }
                applyScale(scaleFactor0);
                // A commit returns true, so the next factor is measured afresh. Each further 1.5x
                // spread removes another column, and each further 0.66x pinch adds one. With 3
                // columns, spreading to 1.5 lowers the matching delta by one and leaves 2 columns.
                if (columnCount > 1 && scaleFactor0 >= 1.5f) {
                    // Decrease column count by one after scale gesture
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (wideScreen) {
                            if (isOnCurrentFeed()) {
                                portraitDetailColumnDelta -= 1;
                                getSettings().setColumnCountDeltaPortraitDetailPane(portraitDetailColumnDelta);
                            } else {
                                portraitListColumnDelta -= 1;
                                getSettings().setColumnCountDeltaPortraitListPane(portraitListColumnDelta);
                            }
                        } else {
                            portraitColumnDelta -= 1;
                            getSettings().setColumnCountDeltaPortrait(portraitColumnDelta);
                        }
                    } else {
                        if (wideScreen) {
                            if (isOnCurrentFeed()) {
                                landscapeDetailColumnDelta -= 1;
                                getSettings().setColumnCountDeltaLandscapeDetailPane(landscapeDetailColumnDelta);
                            } else {
                                landscapeListColumnDelta -= 1;
                                getSettings().setColumnCountDeltaLandscapeListPane(landscapeListColumnDelta);
                            }
                        } else {
                            landscapeColumnDelta -= 1;
                            getSettings().setColumnCountDeltaLandscape(landscapeColumnDelta);
                        }
                    }
                    // All deltas are persisted, then the count is recomputed and applied, and the
                    // preview scale is removed because the grid now shows the real layout.
                    getSettings().saveColumnCountDeltas();
                    setColumnCount(computeColumnCount());
                    resetScale();
                    return true;
                } else if (scaleFactor0 <= 0.66f) {
                    // Increase column count by one after scale gesture
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (wideScreen) {
                            if (isOnCurrentFeed()) {
                                portraitDetailColumnDelta += 1;
                                getSettings().setColumnCountDeltaPortraitDetailPane(portraitDetailColumnDelta);
                            } else {
                                portraitListColumnDelta += 1;
                                getSettings().setColumnCountDeltaPortraitListPane(portraitListColumnDelta);
                            }
                        } else {
                            portraitColumnDelta += 1;
                            getSettings().setColumnCountDeltaPortrait(portraitColumnDelta);
                        }
                    } else {
                        if (wideScreen) {
                            if (isOnCurrentFeed()) {
                                landscapeDetailColumnDelta += 1;
                                getSettings().setColumnCountDeltaLandscapeDetailPane(landscapeDetailColumnDelta);
                            } else {
                                landscapeListColumnDelta += 1;
                                getSettings().setColumnCountDeltaLandscapeListPane(landscapeListColumnDelta);
                            }
                        } else {
                            landscapeColumnDelta += 1;
                            getSettings().setColumnCountDeltaLandscape(landscapeColumnDelta);
                        }
                    }
                    // Mirror of the decrease branch: the matching delta goes up by one, for
                    // example 2 columns become 3.
                    getSettings().saveColumnCountDeltas();
                    setColumnCount(computeColumnCount());
                    resetScale();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Linear mode declines the gesture, so the detector ignores the rest of it.
                if (useStaggeredLayout()) {
                    resetScale();
                    scaling = true;
                    return true;
                }
                return false;
            }
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                resetScale();
            }
        };
        final ScaleGestureDetector pinchDetector = new ScaleGestureDetector(getContext(), pinchListener);
        ScaleGestureDetectorCompat.setQuickScaleEnabled(pinchDetector, false);
        // Pinch is to scale column count
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // A fresh single-finger down starts a new touch sequence, so the flag left by the
                // last pinch is cleared.
                if (ev.getPointerCount() == 1 && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    scaling = false;
                }

                // The event is copied and mapped through the view's own matrix into parent
                // coordinates, so the preview scale on the recycler view doesn't distort the
                // measured span. The copy is recycled and the original is left alone.
                MotionEvent transformed = MotionEvent.obtain(ev);
                transformed.transform(v.getMatrix());
                pinchDetector.onTouchEvent(transformed);
                transformed.recycle();

                // Consuming touches during a pinch keeps the recycler view from scrolling under
                // the fingers; other touches fall through.
                return pinchDetector.isInProgress() || scaling;
            }
        });
    }

    /**
     * Tells the host activity that the threads view exists; called at the end of onCreateView.
     */
    private void setupMainActivity() {
        MainActivity mainActivity = getMainActivity();
        mainActivity.onThreadsViewCreated();
    }

    /**
     * Order of precedence: a name in the bundle, then SearchSort.fromValue of the URI's sort
     * parameter, then the saved setting. A bundle value must be an exact enum name, or valueOf
     * throws.
     */
    private void restoreSearchSort(Bundle savedInstanceState, Uri uri) {
        String option = BundleUtils.getString(savedInstanceState,
                "com.syrevo.android.reddit.searchSortOption", null);
        if (!TextUtils.isEmpty(option)) {
            searchSort = SearchSort.valueOf(option);
            return;
        }
        searchSort = SearchSort.fromValue(uri.getQueryParameter("sort"));
        if (searchSort != null)
            return;
        searchSort = getSettings().getSearchSort();
    }

    /**
     * Same precedence for time, using the t parameter and ending at ALL instead of a setting.
     */
    private void restoreSearchTime(Bundle savedInstanceState, Uri uri) {
        String option = BundleUtils.getString(savedInstanceState,
                "com.syrevo.android.reddit.searchTimeOption", null);
        if (!TextUtils.isEmpty(option)) {
            searchTime = SearchTime.valueOf(option);
            return;
        }
        searchTime = SearchTime.fromValue(uri.getQueryParameter("t"));
        if (searchTime != null)
            return;
        searchTime = SearchTime.ALL;
    }

    /**
     * Front page means neither a subreddit nor a galnonia.
     */
    private boolean isDefaultFeed() {
        return subreddit == null && multi == null;
    }

    /**
     * True only when the tab count equals the set size and each tab's tag equals the set's next
     * option in iteration order. A null tab counts as a mismatch.
     */
    private boolean tabsMatchSort(TabLayout tabLayout, EnumSet<ThreadSort> sortOptions) {
        int tabCount = tabLayout.getTabCount();
        if (tabCount != sortOptions.size()) {
            return false;
        }
        Iterator<ThreadSort> it = sortOptions.iterator();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getTag() != it.next()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check against the SearchSort array, position by position.
     */
    private boolean tabsMatchSearchSort(TabLayout tabLayout, SearchSort[] searchSorts) {
        int tabCount = tabLayout.getTabCount();
        if (tabCount != searchSorts.length) {
            return false;
        }
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null || tab.getTag() != searchSorts[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whether the list path still names the random subreddit as a whole segment:
     * /r/random/hot and /r/random match, but /r/randomness doesn't. False when there is no list
     * URI, no path or no random name.
     */
    private boolean isRandomSubreddit() {
        return getListUri() != null && getListUri().getPath() != null && randomSubreddit != null
                && (getListUri().getPath().contains("r/" + randomSubreddit + "/")
                    || getListUri().getPath().endsWith("r/" + randomSubreddit));
    }

    /**
     * Hands the current subreddit to SubmitActivity; it is null on the front page.
     */
    private void openSubmit() {
        Intent i = new Intent(getActivity(), SubmitActivity.class);
        i.putExtra("subreddit", subreddit);
        startActivity(i);
    }

    /**
     * Stores the bare search URI plus the sort and time enum names; restoreSearchSort and
     * restoreSearchTime read those names back. initListUri strips any sort from the URI, and
     * setUri applies sort and time again.
     */
    public static ThreadItemFragment newSearchFragment(Uri searchUri, SearchSort searchSort, SearchTime searchTime) {
        Timber.tag(TAG).e("new instance with uri %s", searchTime.applyToUri(searchSort.applyToUri(searchUri)));
        ThreadItemFragment f = new ThreadItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", searchUri);
        bundle.putString("com.syrevo.android.reddit.searchSortOption", searchSort.name());
        bundle.putString("com.syrevo.android.reddit.searchTimeOption", searchTime.name());
        f.setArguments(bundle);
        return f;
    }

    /**
     * Same as newSearchFragment, plus the galnonia, which makes initListUri restrict the search to
     * it.
     */
    public static ThreadItemFragment newMultiSearchFragment(Uri searchUri, LabeledMulti multi,
                                                            SearchSort searchSort, SearchTime searchTime) {
        Timber.tag(TAG).e("new instance with uri %s", searchTime.applyToUri(searchSort.applyToUri(searchUri)));
        ThreadItemFragment f = new ThreadItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", searchUri);
        bundle.putString("com.syrevo.android.reddit.searchSortOption", searchSort.name());
        bundle.putString("com.syrevo.android.reddit.searchTimeOption", searchTime.name());
        bundle.putParcelable("com.syrevo.android.reddit.labeledMulti", multi);
        f.setArguments(bundle);
        return f;
    }

    /**
     * The sort and sub option go into the arguments as they are; setUri applies them to the URI
     * later.
     */
    public static ThreadItemFragment newThreadsFragment(Uri threadsUri, ThreadSort threadSort, String threadSortSub) {
        Timber.tag(TAG).e("new instance with uri %s", threadSort.applyToUri(threadsUri, threadSortSub));
        ThreadItemFragment f = new ThreadItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", threadsUri);
        bundle.putString("com.syrevo.android.reddit.threadSortOption", threadSort.name());
        bundle.putString("com.syrevo.android.reddit.threadSortOptionSub", threadSortSub);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Builds the galnonia listing URI from the base URI and the galnonia's path.
     */
    public static ThreadItemFragment newMultiThreadsFragment(LabeledMulti multi, ThreadSort threadSort, String threadSortSub) {
        Uri threadsUri = RedditUrls.BASE_URI.buildUpon()
                .path(UrlUtils.getMultiPath(multi))
                .build();
        Timber.tag(TAG).e("new instance with uri %s", threadSort.applyToUri(threadsUri, threadSortSub));
        ThreadItemFragment f = new ThreadItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.syrevo.android.reddit.ThingItemFragment.KEY_URI", threadsUri);
        bundle.putString("com.syrevo.android.reddit.threadSortOption", threadSort.name());
        bundle.putString("com.syrevo.android.reddit.threadSortOptionSub", threadSortSub);
        bundle.putParcelable("com.syrevo.android.reddit.labeledMulti", multi);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Grid mode returns early. Otherwise the parent check skips views that aren't list rows, and
     * the row's adapter position and current top edge are passed to the layout manager.
     */
    private void scrollToView(View thumbnailImageView) {
        if (useStaggeredLayout()) {
            return;
        }
        View threadView = findRecyclerChild(thumbnailImageView);
        if (threadView.getParent() == mRecyclerView && getLayoutManager() != null) {
            int position = mRecyclerView.getChildAdapterPosition(threadView);
            int top = threadView.getTop();
            ((androidx.recyclerview.widget.t) getLayoutManager())
                    .c(position, top);
        }
    }

    /**
     * Keeps the floating tab frame attached to the list. While position 0 is on screen, the frame
     * follows that item's top plus the toolbar height: top -50 and toolbar 56 give 6. Further down
     * it sits above the screen when the app bar is collapsed and follows the app bar's translation
     * otherwise. Returns early when there are no children.
     */
    void updateFloatingTabPosition() {
        if (mRecyclerView == null || mRecyclerView.getChildCount() == 0) return;
        View topView = mRecyclerView.getChildAt(0);
        if (mRecyclerView.getChildAdapterPosition(topView) == 0) {
            mFloatingTabLayoutFrame.setTranslationY(topView.getTop() + getMainActivity().getToolbar().getHeight());
        } else {
            AppBarLayout topAppBarLayout = getMainActivity().getAppBarLayout();
            if (ActivityWindowHelper.isCollapsed(topAppBarLayout)) {
                mFloatingTabLayoutFrame.setTranslationY(-topAppBarLayout.getHeight());
            } else {
                mFloatingTabLayoutFrame.setTranslationY(topAppBarLayout.getTranslationY());
            }
        }
    }

    /**
     * Header offsets are recomputed first. The refresh circle is then placed below the app bar
     * plus the floating frame: 168 + 48 gives a top padding of 216.
     */
    private void updateFloatingTabs(int appBarHeight) {
        if (isAdded()) {
            updateHeaderOffsets();
            int topPadding = appBarHeight + mFloatingTabLayoutFrame.getHeight();
            updateSwipeRefreshOffset(topPadding);
        }
    }

    /**
     * When the count changed in grid mode, setColumnCount has already queued a refresh, so the
     * visible items are refreshed directly only when the count stayed the same.
     */
    private void updateColumns() {
        int previousColumnCount = columnCount;
        int newColumnCount = computeColumnCount();
        setColumnCount(newColumnCount);
        boolean countChanged = (newColumnCount != previousColumnCount && useStaggeredLayout());
        if (useStaggeredLayout() && !countChanged) {
            updateVisibleItems();
        }
    }

    /**
     * Tapping the selected row in linear mode deselects it. For a comment, the tap expands a
     * truncated body, opens the comment when it can't be collapsed, or otherwise collapses it; the
     * position is then handed to the adapter. Other kinds of thing get no handling here.
     */
    private void handleItemClick(int position) {
        if (!useStaggeredLayout() && getThingAdapter().getSelectedPosition() == position) {
            deselectThing();
        } else {
            Thing thing = getThingAdapter().getThing(position);
            if (thing instanceof CommentThing) {
                CommentThing commentThing = (CommentThing) thing;
                if (!useStaggeredLayout()) {
                    removeThingAnimated(thing);
                }
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
                if (!commentThing.isExpanded() && holder instanceof CommentCardItemViewHolder
                        && ((CommentCardItemViewHolder) holder).isBodyTruncated()) {
                    commentThing.setExpanded(true);
                } else if (!commentThing.canCollapse()) {
                    openComment(thing);
                } else {
                    commentThing.setExpanded(false);
                }
                getThingAdapter().u(position);
            }
        }
    }

    /**
     * Removing before posting leaves at most one pending run from this method.
     */
    private void scheduleHeaderUpdate() {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(headerPaddingUpdater);
            view.post(headerPaddingUpdater);
        }
    }

    private void scheduleAppBarRelayout() {
        View view = getView();
        if (view != null) {
            view.removeCallbacks(appBarRelayoutRunnable);
            view.post(appBarRelayoutRunnable);
        }
    }

    /**
     * Uses mainHandler, so it works without a fragment view.
     */
    private void scheduleVisibleItemsUpdate() {
        mainHandler.removeCallbacks(visibleItemsUpdater);
        mainHandler.post(visibleItemsUpdater);
    }

    /**
     * The delay equals the move animation duration, so the move is ended after it has played; any
     * earlier pending end is cancelled.
     */
    private void scheduleMoveAnimationEnd() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(moveAnimationEndRunnable);
            mRecyclerView.postDelayed(moveAnimationEndRunnable,
                    getResources().getInteger(R.integer.recycler_view_animate_move_duration));
        }
    }

    /**
     * Refreshes every item between the two positions read from the layout manager. A -1 from
     * either one means nothing is laid out.
     */
    private void updateVisibleItems() {
        androidx.recyclerview.widget.t layoutManager = (androidx.recyclerview.widget.t) getLayoutManager();
        if (isAdded() && layoutManager != null) {
            int first = layoutManager.b();
            int last = layoutManager.d();
            // First and last are inclusive
            if (first != -1 && last != -1) {
                for (int i = first; i <= last; i++) {
                    refreshItemAt(i);
                }
            }
        }
    }

    /**
     * Switches between linear and grid by replacing both the adapter and the layout manager.
     * Headers, footers, adapter state and the after ids used for paging move to the new adapter,
     * so the offsets header and the next-page position survive. The old adapter is released only
     * after the new one is in place, the resume event is replayed if the fragment is already
     * resumed, and the old first position goes to the new manager with offset 0.
     */
    private void setCardsMode(boolean cards) {
        if (cardsMode == cards)
            return;
        cardsMode = cards;
        ErrorLogger.setKey("ThreadItemFragment.isGrid()", useStaggeredLayout());
        updateDecorations();

        androidx.recyclerview.widget.t originalLayoutManager = (androidx.recyclerview.widget.t) getLayoutManager();
        // Stays 0 when there was no layout manager yet.
        int previousTopPosition = 0;
        if (originalLayoutManager != null) {
            previousTopPosition = originalLayoutManager.b();
        }
        ThingAdapter oldAdapter = getThreadsAdapter();
        ThingAdapter newAdapter = createAdapter();
        attachAdapter(newAdapter);
        int oldHeaders = oldAdapter.getHeaderCount();
        int oldFooters = oldAdapter.getFooterCount();
        for (int i = 0; i < oldHeaders; i++) {
            newAdapter.addHeader(oldAdapter.getHeader(i));
        }
        for (int i = 0; i < oldFooters; i++) {
            newAdapter.addFooter(oldAdapter.getFooter(i));
        }
        newAdapter.copyStateFrom(oldAdapter);
        newAdapter.setAfterIds(oldAdapter.getAfterIds());
        mRecyclerView.setAdapter(newAdapter);
        mRecyclerView.setLayoutManager(null);

        // Create grid layout only if using grid
        RecyclerView.LayoutManager layoutManager;
        androidx.recyclerview.widget.t scrollToPositionLayoutManager;
        if (useStaggeredLayout()) {
            RifStaggeredGridLayoutManager staggeredLayoutManager = new RifStaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
            layoutManager = staggeredLayoutManager;
            scrollToPositionLayoutManager = staggeredLayoutManager;
        } else {
            RifLinearLayoutManager linearLayoutManager = new RifLinearLayoutManager(getContext());
            layoutManager = linearLayoutManager;
            scrollToPositionLayoutManager = linearLayoutManager;
        }
        mRecyclerView.setLayoutManager(layoutManager);
        // Header offsets depend on grid mode through the extra padding, so they are recomputed for
        // the new layout.
        updateHeaderOffsets();
        oldAdapter.release();

        if (isResumed()) {
            newAdapter.onLifecycleEvent(BrowserArgs.RESUME);
        }

        scrollToPositionLayoutManager.c(previousTopPosition, 0);
    }

    /**
     * Keeps the sort-free URI for later sort or search changes. The list URI gets the thread sort
     * and sub option normally, or the search sort and then the time when a query is present.
     */
    public void setUri(Uri uri) {
        uriWithoutSort = uri;
        setListUri(searchQuery == null ? threadSort.applyToUri(uri, threadSortSub)
                : searchTime.applyToUri(searchSort.applyToUri(uri)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Required for onPrepareOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);

        refreshActivity();
    }

    /**
     * Galnonia feeds open the dialog scoped to the galnonia; otherwise it is scoped to the
     * subreddit, which is null on the front page.
     */
    public void showSearchDialog() {
        SearchFilterDialogFragment editUrlFragment = multi != null
                ? SearchFilterDialogFragment.newMultiInstance(multi, searchSort, searchQuery)
                : SearchFilterDialogFragment.newInstance(subreddit, searchSort, searchQuery);
        editUrlFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Toggles the sidebar: an open one is closed; otherwise the sidebar frame gets a new fragment
     * and opens. commitAllowingStateLoss lets this run after state has been saved, at the cost of
     * the change not being restored.
     */
    public void showSidebar() {
        getMainActivity().closeNavigationDrawer();
        if (getMainActivity().isSidebarOpen()) {
            getMainActivity().closeSidebar();
        } else {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            SidebarDialogFragment sidebarFragment = SidebarDialogFragment.newInstance(subreddit);
            fragmentTransaction.replace(R.id.sidebar_drawer_frame, sidebarFragment, "sidebar");
            fragmentTransaction.commitAllowingStateLoss();
            getMainActivity().openSidebar();
        }
    }

    public void setSearchSort(@NonNull SearchSort searchSort) {
        // Keeps the current search time.
        applySearchFilters(searchSort, searchTime);
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // Dispatches on the group ids set in onCreateContextMenu: 1 for sort sub options and 15
        // for search times, whose item ids are array indices, then 2 for share, 3 for post and 14
        // for comment menus. Items that don't match go to the superclass.
        if (item.getGroupId() == 1) {
            if (threadSort.getSubValues() != null) {
                String[] subValues = threadSort.getSubValues();
                for (int i = 0; i < subValues.length; i++) {
                    if (item.getItemId() == i) {
                        // Item id 2 picks the third entry of getSubValues, and the choice is also
                        // remembered for this sort in the shared static array.
                        threadSortSub = threadSort.getSubValues()[i];
                        sortOptionSubs[threadSort.ordinal()] = threadSortSub;
                        applySort(threadSort, threadSortSub);
                        return true;
                    }
                }
            }
            return super.onContextItemSelected(item);
        } else if (item.getGroupId() == 15) {
            SearchTime[] searchTimes = SearchTime.values();
            for (int i = 0; i < searchTimes.length; i++) {
                if (item.getItemId() == i) {
                    searchTime = SearchTime.values()[i];
                    applySearchFilters(searchSort, searchTime);
                    return true;
                }
            }
            return super.onContextItemSelected(item);
        } else if (item.getGroupId() == 2) {
            return handleShareMenu(item) || super.onContextItemSelected(item);
        } else if (item.getGroupId() == 3) {
            // Opens the thing's subreddit as a new threads fragment in the threads frame, using
            // the saved sort passed through forSubreddit; the transaction is tagged with the
            // open-reddit event name.
            if (item.getItemId() == R.id.menu_view_subreddit) {
                ThreadItemFragment f = newThreadsFragment(UrlUtils.getSubredditUri(contextMenuThing.getSubreddit())
                        , getSettings().getThreadSort().forSubreddit()
                        , getSettings().getThreadSortSub());
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.threads_frame, f, "threads");
                transaction.f(BrowserEvent.FROM_THREADS_OPEN_REDDIT.name());
                transaction.commit();
                return true;
            }
            return handlePostMenu(item) || super.onContextItemSelected(item);
        } else if (item.getGroupId() == 14) {
            return handleCommentMenu(item) || super.onContextItemSelected(item);
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Rebuilds the search URI from the sort-free base with its query stripped. It then adds sort,
     * time and q, plus restrict_sr=on for a subreddit or galnonia: with query cat on a subreddit
     * this ends with q=cat&restrict_sr=on. The load starts before the fields and the saved search
     * sort are updated.
     */
    public void applySearchFilters(SearchSort searchSort, SearchTime searchTime) {
        Uri.Builder uri = UrlUtils.stripQuery(getSearchUri()).buildUpon();
        searchSort.applyToBuilder(uri);
        searchTime.applyToBuilder(uri);
        uri.appendQueryParameter("q", searchQuery);
        // Searches within a subreddit or galnonia stay limited to it.
        if (subreddit != null || multi != null) {
            // Restrict results to the subreddit or galnonia
            uri.appendQueryParameter("restrict_sr", "on");
        }
        loadThings(uri.build());

        this.searchSort = searchSort;
        this.searchTime = searchTime;
        getSettings().setSearchSort(searchSort);
        getSettings().saveSearchSort();
    }

    public boolean setSortOption(@NonNull ThreadSort threadSort) {
        // Reuses the sub option last chosen for this sort, or its default.
        return applySort(threadSort, sortOptionSubs[threadSort.ordinal()]);
    }

    /**
     * A sort that needs login prompts for it and returns false without changing anything. For
     * random feeds the new URI is built from the resolved subreddit instead of the random path, so
     * a sort change stays on the current subreddit. The choice is stored in the fields, the static
     * per-sort array and the saved settings, and the title is refreshed.
     */
    public boolean applySort(@NonNull ThreadSort threadSort, @Nullable String threadSortSub) {
        if (threadSort.requiresLogin() && !getSettings().isLoggedIn()) {
            promptLogin(R.string.requires_login);
            return false;
        }
        Uri newThreadSortUri = threadSort.applyToUri(
                randomSubreddit == null
                        ? UrlUtils.stripQuery(getSearchUri())
                        : UrlUtils.getSubredditUri(subreddit), threadSortSub);
        loadThings(newThreadSortUri);
        this.threadSort = threadSort;
        this.threadSortSub = threadSortSub;
        sortOptionSubs[threadSort.ordinal()] = threadSortSub;
        getSettings().setThreadSort(threadSort);
        getSettings().setThreadSortSub(threadSortSub);
        getSettings().saveThreadSort();
        updateTitle();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates and binds the views, so mRecyclerView and mFastScroller are
        // usable from here on.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        updateDecorations();
        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setViewProvider(new FastScrollViewProvider());
        // With fast scroll on, the recycler view's own scrollbar is turned off so only one
        // indicator shows.
        if (getSettings().isFastScrollEnabled()) {
            mFastScroller.setVisibility(View.VISIBLE);
            mRecyclerView.setVerticalScrollBarEnabled(false);
        } else {
            mFastScroller.setVisibility(View.GONE);
            mRecyclerView.setVerticalScrollBarEnabled(true);
        }

        setEmptyText(R.string.noThreads);
        setupPinchZoom();
        setupMainActivity();

        return rootView;
    }

    void dismissSnackbar() {
        // Calls within 700 ms of showing are ignored: shown at 10000 ms, a call at 10500 does
        // nothing and a call at 10800 dismisses.
        if (snackbar != null && SystemClock.uptimeMillis() - snackbarShownAt > 700L) {
            snackbar.dismiss();
        }
    }

    void setSortTabsVisible(boolean sortTabsVisible) {
        this.sortTabsVisible = sortTabsVisible;
    }

    boolean isSortTabsVisible() {
        return sortTabsVisible;
    }

    @Override
    protected RecyclerView.ItemAnimator createItemAnimator() {
        // clickThread sets a moved position on this animator type, and moveAnimationEndRunnable
        // ends the move.
        return new ThreadItemAnimator();
    }

    @Override
    protected InfiniteScrollListener createScrollListener() {
        // onConfigurationChanged casts infiniteScrollListener to ThreadScrollListener, which
        // relies on this factory.
        return new ThreadScrollListener(this);
    }

    /**
     * Removes the listeners and decorations this fragment added and releases the offsets header
     * before the superclass tears down the views. The app bar belongs to the activity and outlives
     * this view, so its listener has to be removed here.
     */
    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            view.removeOnLayoutChangeListener(viewLayoutListener);
        }

        getMainActivity().getAppBarLayout().removeOnLayoutChangeListener(appBarLayoutListener);

        if (dividerDecoration != null) {
            mRecyclerView.removeItemDecoration(dividerDecoration);
            dividerDecoration = null;
        }
        if (insetDecoration != null) {
            mRecyclerView.removeItemDecoration(insetDecoration);
            insetDecoration = null;
        }
        layoutOffsets.release();
        layoutOffsets = null;
        snackbar = null;

        super.onDestroyView();
    }

    @Override
    protected ThingAdapter createAdapter() {
        // The adapter type follows the layout mode. Each starts empty; setCardsMode fills a new
        // one from the old adapter.
        if (useStaggeredLayout()) {
            return new ThreadStaggeredAdapter(this, new ArrayList<>(), getThemeManifest());
        } else {
            return new ThreadLinearAdapter(this, new ArrayList<>(), getThemeManifest());
        }
    }

    public MainActivity getMainActivity() {
        // Cast of the host activity; null when detached, which several callers check.
        return (MainActivity) getActivity();
    }

    @Override
    protected RenderAction createBodyRenderAction(Thing thing, int bodyWidthPx) {
        // Thread rows in linear mode get no body render action; grid cards and other things use
        // the superclass one.
        if (thing instanceof ThreadThing && !useStaggeredLayout()) {
            return null;
        }
        return super.createBodyRenderAction(thing, bodyWidthPx);
    }

    @NonNull
    ThreadsAdapter getThreadsAdapter() {
        return (ThreadsAdapter) getThingAdapter();
    }

    /**
     * The sort-free base URI, for every kind of feed; applySort, applySearchFilters and onLogin
     * rebuild from it.
     */
    public Uri getSearchUri() {
        return uriWithoutSort;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_search) {
            showSearchDialog();
            return true;
        } else if (itemId == R.id.menu_submit_link) {
            openSubmit();
            return true;
        } else if (itemId == R.id.menu_open_threads_browser) {
            // Opens the web form of the current list URI, including sort and query.
            IntentLauncher.openInBrowser(UrlUtils.toWebUri(getListUri()), getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setListUri(Uri listUri) {
        super.setListUri(listUri);
        // Every URI change also refreshes the title and calls clearPendingUpdates.
        updateTitle();
        clearPendingUpdates();
    }

    @Override
    protected int getScrollThreshold() {
        return R.string.loading_more_posts;
    }

    @Override
    public CharSequence getSubtitle() {
        // Checked in order: search in a subreddit, search in a galnonia, saved (no subtitle),
        // galnonia owner, random subreddit name, otherwise none. For a random feed the title shows
        // the resolved name and the subtitle the random one.
        if (searchQuery != null && subreddit != null) {
            return getString(R.string.r_subreddit, subreddit);
        }
        if (searchQuery != null && multi != null) {
            return multi.getDisplayName();
        }
        if (threadSort == ThreadSort.SAVED) {
            return null;
        }
        if (multi != null) {
            return getString(R.string.curated_by_user, multi.getOwner());
        }
        if (randomSubreddit != null) {
            return getString(R.string.r_subreddit, randomSubreddit);
        }
        return null;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu != null) {
            // Sidebar items show when a subreddit is set and either the feed is random or
            // SubredditHistoryTask doesn't class the name as pseudo.
            boolean hasSidebar = (subreddit != null && (randomSubreddit != null || !SubredditHistoryTask.isPseudoSubreddit(subreddit)));
            MenuUtils.setVisible(menu, R.id.menu_subreddit_sidebar_ab, hasSidebar);
            MenuUtils.setVisible(menu, R.id.menu_subreddit_sidebar_overflow, hasSidebar);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_threaditem_list;
    }

    @Override
    public void clickThread(View hitView) {
        // The selected position is compared before and after removeThingWithNotify. If it is
        // unchanged, the selected row is refreshed in place; if it changed, the selection is
        // animated. The animator then gets the new position as the moved item, and its move is
        // ended after the animation duration.
        ThreadThing thingThatWasClicked = (ThreadThing) hitView.getTag(R.id.TAG_VIEW_CLICK);
        int topPosition = getThreadsAdapter().getSelectedPosition();
        removeThingWithNotify(thingThatWasClicked);
        int newTopPosition = getThreadsAdapter().getSelectedPosition();
        if (topPosition == newTopPosition) {
            getThreadsAdapter().refreshSelectedItem();
        } else {
            getThreadsAdapter().setAnimateSelection(true);
        }
        scrollToView(hitView);
        if (mRecyclerView.getItemAnimator() instanceof ThreadItemAnimator) {
            ((ThreadItemAnimator) mRecyclerView.getItemAnimator()).setMovedPosition(newTopPosition);
            scheduleMoveAnimationEnd();
        }
    }

    @Override
    public void clickThumbnail(View hitView) {
        // Selection animation is turned off before the thread is handed on. Self posts open their
        // comments, and other threads open their link.
        ThreadThing thingThatWasClicked = (ThreadThing) hitView.getTag(R.id.TAG_VIEW_CLICK);
        getThreadsAdapter().setAnimateSelection(false);
        removeThingAnimated(thingThatWasClicked);
        scrollToView(hitView);
        if (thingThatWasClicked.isSelfPost()) {
            // Open comments instead of image / web page
            openComments(hitView);
        } else {
            openThread(thingThatWasClicked);
        }
    }

    @Override
    public void context(View hitView) {
        // Opens the comment in a new MainActivity, with context=3 added to its URI.
        CommentThing commentThing = (CommentThing) hitView.getTag(R.id.TAG_VIEW_CLICK);

        Uri contextContextUri = UrlUtils.getCommentUri(commentThing).buildUpon()
                .appendQueryParameter("context", "3")
                .build();

        // Open a new MainActivity
        Intent i = new Intent(Intent.ACTION_VIEW, contextContextUri, getActivity().getApplicationContext(), MainActivity.class);
        getActivity().startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sort tabs are reset to visible except in the narrow two-pane case, where
        // onConfigurationChanged decides. Cards mode and decorations are re-read so changes to the
        // cards or divider settings apply on return.
        if (wideScreen || !twoPaneEnabled) {
            setSortTabsVisible(true);
        }
        getMainActivity().updateAccountViews();
        updateRedditsSubreddit();
        updateCardsMode();
        updateDecorations();
    }

    public void moreActionsThread(View hitView) {
        CommentActionUtils.showMoreActions(this, hitView);
    }

    @Override
    public void openComments(View view) {
        // In grid mode, a tap that RedditBodyLinkSpan reports as a link click is left to the link.
        if (useStaggeredLayout()) {
            if (RedditBodyLinkSpan.wasClicked()) {
                // Don't open comments when a link was clicked
                return;
            }
        }
        // Self posts are marked visited and recorded in history here. The row is then queued for a
        // refresh, earlier comments or browser entries are popped, and a CommentItemFragment
        // replaces the comments frame.
        ThreadThing thingThatWasClicked = (ThreadThing) view.getTag(R.id.TAG_VIEW_CLICK);
        if (thingThatWasClicked.isSelfPost()) {
            thingThatWasClicked.setVisited(true);
            HistoryUtils.addThreadVisit(thingThatWasClicked.getUrl()
                    , subreddit
                    , thingThatWasClicked.getId()
                    , thingThatWasClicked.isOver18());
        }
        // Unset any clicked threads
        getThreadsAdapter().setAnimateSelection(false);
        // Immediately update the thread item
        View threadView = findRecyclerChild(view);
        if (threadView.getParent() == mRecyclerView) {
            int position = mRecyclerView.getChildAdapterPosition(threadView);
            if (position != RecyclerView.NO_POSITION) {
                queuePositionUpdate(position);
            }
        }
        // Keeps popping for as long as popBackStackEntry returns true.
        if (getActivity() instanceof MainActivity) {
            while (getMainActivity().popBackStackEntry(BrowserEvent.FROM_THREADS_OPEN_COMMENTS, BrowserEvent.FROM_THREADS_OPEN_BROWSER));
        }
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        CommentItemFragment commentsFragment = CommentItemFragment.newInstance(thingThatWasClicked);
        fragmentTransaction.replace(R.id.comments_frame, commentsFragment, "comments");
        fragmentTransaction.f(BrowserEvent.FROM_THREADS_OPEN_COMMENTS.name());
        fragmentTransaction.commitAllowingStateLoss();
        // Pending transactions run at once unless transaction deferral is on.
        if (!getSettings().isDeferTransactions()) {
            getFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Marks the thread visited, records it, pops earlier comments or browser entries, and then
     * opens the link.
     */
    private void openThread(ThreadThing thingThatWasClicked) {
        thingThatWasClicked.setVisited(true);
        HistoryUtils.addThreadVisit(thingThatWasClicked.getUrl()
                , subreddit
                , thingThatWasClicked.getId()
                , thingThatWasClicked.isOver18());
        // Pop the threads back stack entries
        MainActivity activity = getMainActivity();
        if (activity != null) {
            while (activity.popBackStackEntry(BrowserEvent.FROM_THREADS_OPEN_COMMENTS, BrowserEvent.FROM_THREADS_OPEN_BROWSER)) {}
        }
        String url;
        String refererUrl = null;
        // The direct URL is preferred, with the thread URL sent as referer; without a direct URL
        // the thread URL is opened with no referer.
        if (!TextUtils.isEmpty(thingThatWasClicked.getDirectUrl())) {
            url = thingThatWasClicked.getDirectUrl();
            refererUrl = thingThatWasClicked.getUrl();
        } else {
            url = thingThatWasClicked.getUrl();
        }
        thingThatWasClicked.markOpened();
        IntentLauncher.openLink(url, refererUrl, thingThatWasClicked.getThingName(),
                thingThatWasClicked.getDomain(),
                thingThatWasClicked.getTitle(),
                thingThatWasClicked.isOver18(),
                AdsWhitelistStatus.fromValue(thingThatWasClicked.getWhitelistStatus()),
                getFragmentManager(), activity, BrowserEvent.FROM_THREADS_OPEN_BROWSER);
        if (!getSettings().isDeferTransactions()) {
            getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    protected void populateCommentMenu(ContextMenu menu, View v, int groupId) {
        // Records whether the adapter put save or unsave into the menu before the superclass adds
        // its own items. In grid mode, whichever of the two wasn't there beforehand is removed
        // again.
        getThreadsAdapter().prepareContextMenu(menu, v, groupId);

        boolean shouldShowSave = menu.findItem(R.id.menu_save) != null;
        boolean shouldShowUnsave = menu.findItem(R.id.menu_unsave) != null;
        menu.add(14, R.id.menu_view_thread, Menu.NONE, R.string.view_thread);
        super.populateCommentMenu(menu, v, groupId);
        menu.removeItem(R.string.edit);
        if (useStaggeredLayout()) {
            if (!shouldShowSave) {
                menu.removeItem(R.id.menu_save);
            }
            if (!shouldShowUnsave) {
                menu.removeItem(R.id.menu_unsave);
            }
        }
    }

    @Override
    protected void populateThreadMenu(ContextMenu menu, View v, int groupId) {
        getThreadsAdapter().prepareContextMenu(menu, v, groupId);
        super.populateThreadMenu(menu, v, groupId);
        // View subreddit is dropped when the thing is already in the subreddit on screen, compared
        // ignoring case.
        if (subreddit != null && subreddit.equalsIgnoreCase(contextMenuThing.getSubreddit())) {
            menu.removeItem(R.id.menu_view_subreddit);
        }
    }

    @Override
    protected Uri getInitialUri() {
        // Always the JSON form of buildSubredditUri, so the initial load of a random feed uses the
        // random path.
        return UrlUtils.toJsonUri(buildSubredditUri());
    }

    @Override
    protected void onRefreshEvent(@NonNull BrowserArgs args) {
        super.onRefreshEvent(args);
        // Grid mode recomputes the column count on refresh.
        if (useStaggeredLayout()) {
            updateColumns();
        }
    }

    /**
     * Restores all feed state from one bundle, falling back to savedInstanceState when
     * untypedState is null. Column count and deltas default to the settings, and cards mode to the
     * setting plus the package or unlock check. When both bundles are the same object, the URI
     * comes from the factory key with its sort removed and the subreddit is parsed from it;
     * otherwise they come from the keys written by onSaveInstanceState. The result ends in setUri.
     */
    @Override
    protected void initListUri(Bundle savedInstanceState, Bundle untypedState) {
        if (untypedState == null) {
            untypedState = savedInstanceState;
        }
        columnCount = untypedState.getInt("com.syrevo.android.reddit.ThingItemFragment.column-count", computeColumnCount());
        portraitColumnDelta = untypedState.getInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT", getSettings().getColumnCountDeltaPortrait());
        portraitListColumnDelta = untypedState.getInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_LIST_PANE", getSettings().getColumnCountDeltaPortraitListPane());
        portraitDetailColumnDelta = untypedState.getInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_DETAIL_PANE", getSettings().getColumnCountDeltaPortraitDetailPane());
        landscapeColumnDelta = untypedState.getInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE", getSettings().getColumnCountDeltaLandscape());
        landscapeListColumnDelta = untypedState.getInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_LIST_PANE", getSettings().getColumnCountDeltaLandscapeListPane());
        landscapeDetailColumnDelta = untypedState.getInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_DETAIL_PANE", getSettings().getColumnCountDeltaLandscapeDetailPane());
        boolean riflePackage = "com.syrevo.android.redditdonation".equals(RedditIsFunApplication.getInstance().getPackageName())
                || getSettings().isUnlocked();
        cardsMode = untypedState.getBoolean("com.syrevo.android.reddit.ThingItemFragment.KEY_CARDS", getSettings().isThreadsCardsEnabled() && riflePackage);
        ErrorLogger.setKey("ThreadItemFragment.isGrid()", useStaggeredLayout());
        autoEnabledCards = untypedState.getBoolean("com.syrevo.android.reddit.KEY_AUTO_ENABLED_THREADS_CARDS");

        Uri defaultUri = RedditUrls.BASE_URI;
        Uri listUri;
        if (untypedState == savedInstanceState) {
            listUri = UrlUtils.removeSort(BundleUtils.getParcelable(untypedState,
                    "com.syrevo.android.reddit.ThingItemFragment.KEY_URI", defaultUri));
        } else {
            listUri = BundleUtils.getParcelable(untypedState,
                    "com.syrevo.android.reddit.KEY_URI_WITHOUT_SORT", defaultUri);
        }
        multi = untypedState.getParcelable("com.syrevo.android.reddit.labeledMulti");
        searchQuery = listUri.getQueryParameter("q");
        if (untypedState == savedInstanceState) {
            subreddit = UrlUtils.getSubredditName(listUri);
            // A random or randnsfw feed keeps that name separately; onLoadFinished later replaces
            // subreddit with the resolved name.
            if ("random".equalsIgnoreCase(subreddit) || "randnsfw".equalsIgnoreCase(subreddit)) {
                randomSubreddit = subreddit;
            } else {
                randomSubreddit = null;
            }
        } else {
            subreddit = untypedState.getString("com.syrevo.android.reddit.KEY_SUBREDDIT");
            randomSubreddit = untypedState.getString("com.syrevo.android.reddit.KEY_RANDOM_SUBREDDIT");
        }
        // Searches inside a subreddit or galnonia get restrict_sr=on once. An existing "on"
        // value is not appended again.
        if (!isDefaultFeed() && searchQuery != null
                && !"on".equals(listUri.getQueryParameter("restrict_sr"))) {
            // For example, ?q=cat on a subreddit search becomes ?q=cat&restrict_sr=on.
            listUri = listUri.buildUpon()
                    .appendQueryParameter("restrict_sr", "on")
                    .build();
        }
        // A missing name falls back to the saved sort; an unknown name makes valueOf throw.
        threadSort = ThreadSort.valueOf(BundleUtils.getString(untypedState,
                "com.syrevo.android.reddit.threadSortOption", getSettings().getThreadSort().name()));
        threadSortSub = BundleUtils.getString(untypedState,
                "com.syrevo.android.reddit.threadSortOptionSub", threadSort.getDefaultSub());
        // This falls through into the BEST check below, so a non-moderator ends on HOT: MODQUEUE
        // becomes BEST, then HOT because a subreddit isn't the front page.
        if (threadSort == ThreadSort.MODQUEUE && !ModUtils.isModerator(getActivity(), subreddit)) {
            // Don't request Modqueue for subreddits where the user is not a mod
            threadSort = ThreadSort.BEST;
            threadSortSub = threadSort.getDefaultSub();
        }
        if (threadSort == ThreadSort.BEST && !(isDefaultFeed() && getSettings().isLoggedIn())) {
            // Sort by hot if user isn't logged in, or isn't on default frontpage
            threadSort = ThreadSort.HOT;
            threadSortSub = threadSort.getDefaultSub();
        }
        // Stores the restored sub option so setSortOption reuses it.
        sortOptionSubs[threadSort.ordinal()] = threadSortSub;
        restoreSearchSort(untypedState, listUri);
        restoreSearchTime(untypedState, listUri);
        setUri(listUri);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ((ThreadScrollListener) infiniteScrollListener).onConfigurationChanged(newConfig);

        // In two-pane mode, sort tabs stay visible only while listPaneTop holds. The tab flag is
        // then re-read and, in grid mode, the column count is recomputed for the new
        // configuration.
        if (twoPaneEnabled) {
            androidx.recyclerview.widget.t layoutManager = (androidx.recyclerview.widget.t) getLayoutManager();
            if (isVisible() && layoutManager != null) {
                boolean listPaneTop = layoutManager.b() == 0;
                setSortTabsVisible(listPaneTop);
            }
        } else {
            setSortTabsVisible(true);
        }
        updateSortTabsFlag();
        if (useStaggeredLayout()) {
            updateColumns();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Object tag = v.getTag(R.id.TAG_VIEW_CLICK);
        View fragmentView = getView();
        // A long press on the fragment view itself lists sort sub options (group 1) outside a
        // search, or search times (group 15) during one, each as a single-choice group with the
        // current entry checked. Share buttons and more-actions buttons on threads or comments get
        // groups 2, 3 and 14, matching onContextItemSelected.
        if (v == fragmentView && searchQuery == null && threadSort.getSubValues() != null) {
            int length = threadSort.getSubValues().length;
            // The labels array must have at least as many entries as getSubValues, since it is
            // indexed up to that length.
            String[] labels = getResources().getStringArray(threadSort.getSubLabelsRes());
            for (int i = 0; i < length; i++) {
                menu.add(1, i, i, labels[i]).setChecked(TextUtils.equals(threadSortSub, threadSort.getSubValues()[i]));
            }
            menu.setGroupCheckable(1, true, true);
        } else if (v == getView() && searchQuery != null) {
            int length = SearchTime.values().length;
            String[] labels = getResources().getStringArray(R.array.search_time_filters);
            for (int i = 0; i < length; i++) {
                menu.add(15, i, i, labels[i]).setChecked(searchTime == SearchTime.values()[i]);
            }
            menu.setGroupCheckable(15, true, true);
        } else if (v.getId() == R.id.share) {
            populateShareMenu(menu, v, 2);
        } else if (v.getId() == R.id.more_actions && tag instanceof ThreadThing) {
            populateThreadMenu(menu, v, 3);
        } else if (v.getId() == R.id.more_actions && tag instanceof CommentThing) {
            populateCommentMenu(menu, v, 14);
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Acts only on non-empty results of loader 0, and only while an adapter exists.
        super.onLoadFinished(loader, data);
        List<Thing> things;
        if (data != null) {
            things = new ArrayList<>((List<Thing>) data);
        } else {
            things = null;
        }
        if (getThingAdapter() == null) {
            return;
        }
        if (loader.getId() != 0) {
            return;
        }
        if (things == null || things.isEmpty()) {
            return;
        }
        // Parse out the proper subreddit name, capitalization
        String thingSubreddit = null;
        if (subreddit != null) {
            // Saved listings and non-random feeds keep the name they already have.
            if (randomSubreddit == null || threadSort == ThreadSort.SAVED) {
                thingSubreddit = subreddit;
            } else {
                // For a random feed, the first thread's subreddit becomes the name: a random feed
                // whose first thread is in pics turns subreddit into pics, and the title and
                // activity are refreshed.
                for (Thing thing : things) {
                    if (thing instanceof ThreadThing) {
                        thingSubreddit = ((ThreadThing) thing).getSubreddit();
                        break;
                    }
                }
                // If the page holds no thread, the name stays as it was.
                if (thingSubreddit != null) {
                    subreddit = thingSubreddit;
                    updateTitle();
                    refreshActivity();
                }
            }
            // Update history item with the proper subreddit name
            SubredditHistoryTask historyEntry = new SubredditHistoryTask(
                    subreddit,
                    getContext());
            AsyncTaskUtils.execute(historyEntry, new Void[0]);
        } else if (multi != null) {
            MultiHistoryUtils.addVisit(multi, getActivity().getContentResolver());
            GalnoNiaPickerDialogFragment.invalidateMultis();
        }
        // Store subreddit NSFW flag
        saveIncludeOver18(UrlUtils.isIncludeOver18(getContext(), getListUri()));
        // Considered after every non-empty main load, so a feed can switch to cards once images
        // dominate.
        autoEnableCards();
    }

    @Override
    public String getSubredditName() {
        return subreddit;
    }

    @Override
    public LabeledMulti getLabeledMulti() {
        return multi;
    }

    @Override
    public Uri getBaseUri() { return getListUri(); }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that initListUri reads on its restore path, including the sort-free URI
        // rather than the sorted list URI. searchSort and searchTime are dereferenced here, so
        // they must already be set, which the restore methods do.
        super.onSaveInstanceState(outState);
        outState.putInt("com.syrevo.android.reddit.ThingItemFragment.column-count", columnCount);
        outState.putBoolean("com.syrevo.android.reddit.ThingItemFragment.KEY_CARDS", cardsMode);
        outState.putParcelable("com.syrevo.android.reddit.labeledMulti", multi);
        outState.putString("com.syrevo.android.reddit.KEY_SUBREDDIT", subreddit);
        outState.putString("com.syrevo.android.reddit.KEY_RANDOM_SUBREDDIT", randomSubreddit);
        outState.putString("com.syrevo.android.reddit.threadSortOption", threadSort.name());
        outState.putString("com.syrevo.android.reddit.threadSortOptionSub", threadSortSub);
        outState.putString("com.syrevo.android.reddit.searchSortOption", searchSort.name());
        outState.putString("com.syrevo.android.reddit.searchTimeOption", searchTime.name());
        outState.putParcelable("com.syrevo.android.reddit.KEY_URI_WITHOUT_SORT", uriWithoutSort);
        outState.putBoolean("com.syrevo.android.reddit.KEY_AUTO_ENABLED_THREADS_CARDS", autoEnabledCards);
        outState.putInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT", portraitColumnDelta);
        outState.putInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_LIST_PANE", portraitListColumnDelta);
        outState.putInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_PORTRAIT_DETAIL_PANE", portraitDetailColumnDelta);
        outState.putInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE", landscapeColumnDelta);
        outState.putInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_LIST_PANE", landscapeListColumnDelta);
        outState.putInt("com.syrevo.android.reddit.KEY_COLUMN_COUNT_USER_DELTA_LANDSCAPE_DETAIL_PANE", landscapeDetailColumnDelta);
    }

    @Override
    protected Uri nextPageUri() {
        // For random feeds, the last stored after id is removed and the next page is built from
        // the resolved subreddit path, so paging doesn't draw a new random subreddit. With last id
        // X and /r/random/hot resolved to pics, the JSON form of /r/pics/hot gets after=X. Other
        // feeds use the superclass.
        if (randomSubreddit != null) {
            Uri initialRandomUri = buildRandomSubredditUri();
            String lastId = (String) getThingAdapter().getAfterIds().remove(getThingAdapter().getAfterIds().size() - 1);
            return UrlUtils.toJsonUri(initialRandomUri).buildUpon()
                    .appendQueryParameter("after", lastId)
                    .build();
        } else {
            return super.nextPageUri();
        }
    }

    @Override
    public String getTitle() {
        // Checked in order: search query, saved, galnonia, subreddit, then front page.
        if (searchQuery != null) {
            return getString(R.string.title_search_result, searchQuery);
        }
        if (threadSort == ThreadSort.SAVED) {
            return getString(R.string.saved_by_user, getSettings().getUsername());
        }
        if (multi != null) {
            return getString(R.string.m_galnonia, multi.getName());
        }
        if (subreddit != null) {
            return getString(R.string.r_subreddit, subreddit);
        }
        return getString(R.string.title_frontpage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the app bar and view listeners that onDestroyView removes. The current app bar
        // height is applied once here, because the listener only fires on later changes.
        updateSortTabsFlag();
        LinearLayout appBarLayout = getMainActivity().getAppBarLayout();
        appBarLayout.addOnLayoutChangeListener(appBarLayoutListener);
        updateFloatingTabs(appBarLayout.getHeight());
        view.addOnLayoutChangeListener(viewLayoutListener);
    }

    @Override
    public void onSortControlsReady(TabLayout tabLayout, Spinner spinner) {
        // A wide-screen list pane that isn't on the current feed always uses tabs in the floating
        // frame. On the current feed with tabs enabled, the tabs go into the app bar when
        // sortTabsVisible, otherwise into the floating frame with an app bar relayout. Without
        // tabs the spinner is set up in the action bar, which is skipped when there is no
        // AppCompatActivity. A header update is posted last.
        boolean onCurrentFeed = !wideScreen || isOnCurrentFeed();
        if (!onCurrentFeed) {
            setupTabs(tabLayout);
            spinner.setVisibility(View.GONE);
            // Move the sort tabs to the floating list pane frame
            moveTabsToFloatingFrame(tabLayout);
        } else if (useSortTabs) {
            setupTabs(tabLayout);
            spinner.setVisibility(View.GONE);
            if (isSortTabsVisible()) {
                moveTabsToAppBar(tabLayout);
            } else {
                moveTabsToFloatingFrame(tabLayout);
                scheduleAppBarRelayout();
            }
        } else {
            AppCompatActivity activity = getActivityCompat();
            if (activity == null) return;
            ActionBar actionBar = activity.getSupportActionBar();
            setupSpinner(spinner, actionBar);
            tabLayout.setVisibility(View.GONE);
        }
        scheduleHeaderUpdate();
    }

    @Override
    public void openProfile(String commentAuthor) {
        // Opens the profile screen for the given author name.
        Intent i = new Intent(requireActivity().getApplicationContext(), ProfileActivity.class);
        i.putExtra("com.syrevo.android.reddit.username", commentAuthor);
        startActivity(i);
    }

    @Override
    public void saveThread(View hitView) {
        // Toggles the thread's saved state and redraws the tapped button.
        ThreadThing thingThatWasClicked = (ThreadThing) hitView.getTag(R.id.TAG_VIEW_CLICK);
        toggleSaveThread(thingThatWasClicked);
        updateSaveButton(hitView);
    }

    @Override
    public void shareThread(View anchor) {
        // Shows the same more-actions popup as moreActionsThread.
        CommentActionUtils.showMoreActions(this, anchor);
    }

    @Override
    protected boolean useStaggeredLayout() {
        // The grid requires cards mode and no theme manifest; most layout choices in this class go
        // through this check.
        return cardsMode && getThemeManifest() == null;
    }

    @Subscribe
    public void onLinkFlairChanged(FlairChangeEvent event) {
        // The event carries a prefixed name, which is stripped before the id lookup. Threads not
        // in this list are ignored.
        ThreadThing thing = (ThreadThing) findThingById(ThingIds.withoutPrefix(event.thingName));
        if (thing != null) {
            thing.setLinkFlair(event.flair);
            refreshThingDisplay(thing);
        }
    }

    @Override
    public void onListItemClick(View clickedView) {
        View recyclerChild = findRecyclerChild(clickedView);
        // Only taps on direct rows of the recycler view are handled.
        if (recyclerChild.getParent() == mRecyclerView) {
           handleItemClick(mRecyclerView.getChildAdapterPosition(recyclerChild));
        }
    }

    @Override
    public void onLogin(LoginEvent event) {
        // Saved listings reload for the new user. A HOT feed switches to the saved sort when that
        // differs, so a setting of BEST replaces the logged-out HOT. setUri runs before the
        // superclass handles the login.
        if (threadSort == ThreadSort.SAVED) {
            setUri(getSearchUri());
        } else if (threadSort == ThreadSort.HOT) {
            if (getSettings().getThreadSort() != ThreadSort.HOT) {
                threadSort = getSettings().getThreadSort();
                threadSortSub = threadSort.getDefaultSub();
                setUri(getSearchUri());
            }
        }
        super.onLogin(event);
        getMainActivity().updateAccountViews();
    }

    @Override
    public void onLogout(LogoutEvent event) {
        super.onLogout(event);
        getMainActivity().updateAccountViews();
    }

    @Subscribe
    public void onOpenCommentsForThread(OpenCommentsForThreadEvent event) {
        // The matching thread in this list loses its selection animation and goes through
        // removeThingAnimated; threads not in the list are ignored.
        ThreadThing thing = (ThreadThing) findThingById(event.thread.getId());
        if (thing != null) {
            getThreadsAdapter().setAnimateSelection(false);
            removeThingAnimated(thing);
        }
    }

    @Subscribe
    public void onSaveThread(SaveThreadEvent event) {
        // Copies the saved flag from the event's thread onto this list's own instance and redraws
        // it.
        ThreadThing thing = (ThreadThing) findThingById(event.thread.getId());
        if (thing != null) {
            thing.setSaved(event.thread.isSaved());
            refreshThingDisplay(thing);
        }
    }

    @Subscribe
    public void onVisit(VisitEvent event) {
        // Marks this list's matching thread visited and redraws it.
        ThreadThing thing = (ThreadThing) findThingById(event.thread.getId());
        if (thing != null) {
            thing.setVisited(true);
            refreshThingDisplay(thing);
        }
    }

    @Override
    protected void onLoadFailed(Loader loader) {
        ThingLoader threadLoader = (ThingLoader) loader;
        // A 403 marked quarantined on a named subreddit asks a visible, logged-in user to opt in,
        // or prompts a logged-out user to log in. Any other 403 shows the private-subreddit toast,
        // and other failures go to the superclass.
        if (threadLoader.getResponseCode() == 403) {
            if ("quarantined".equals(threadLoader.getErrorReason())
                    && !TextUtils.isEmpty(subreddit)) {
                if (isVisible()) {
                    if (getSettings().isLoggedIn()) {
                        new AlertDialog.Builder(getContext())
                                .setTitle(R.string.quarantined_subreddit_title)
                                .setMessage(R.string.quarantined_subreddit_message)
                                .setPositiveButton(R.string.yes_opt_in,
                                        (dialog, which) -> AsyncTaskUtils.execute(new OptInSubredditTask(subreddit, this), new String[0]))
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    } else {
                        promptLogin(R.string.quarantined_subreddit_requires_login);
                    }
                }
            } else {
                Toast.makeText(getContext(), R.string.error_private_subreddit_toast, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            super.onLoadFailed(loader);
        }
    }

    @Override
    protected void setupSubclassViews() {
        // The offsets header is added to the adapter here; setCardsMode copies headers, so it
        // carries over to the next adapter.
        layoutOffsets = new HeaderOffsets();
        getThreadsAdapter().addHeader(layoutOffsets);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Uses the URI from the loader args, or the current list URI when none is given.
        Uri uri = BundleUtils.getParcelable(args, "com.syrevo.android.reddit.ThingItemFragment.KEY_URI", getListUri());
        return new ThreadLoader(getActivity(), uri);
    }

}
