/*
 * Extends the infinite-scroll listener with three jobs on each scroll: feeding a Glide thumbnail
 * preloader, hiding or showing the app bar by scroll distance, and enabling sort tabs only while
 * the list is at its top. totalScrollY tracks the running offset, and hideScrollY and showScrollY
 * record where the bar was last hidden or shown. The bar hides after scrolling hideDistance down
 * past the last show point, and returns near the top or after scrolling showDistance back up.
 * saveState and restoreState carry these three values, and readDimensions resets the thresholds
 * and marks on construction and configuration change.
 */
package app.threads;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.InfiniteScrollListener;
import app.util.AppBarAnimations;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;

public class ThreadScrollListener extends InfiniteScrollListener {
    private final ThreadsFragment fragment;

    /*
     * Thread Scrolling
     */
    private int minScrollDistance;          // Distance from the top within which the appbar is always shown

    private int totalScrollY;               // Total scrolled Y distance

    private int scrollSentinel;             // Initial hide value, meaning the appbar has not been hidden yet
    private int hideScrollY;                // Y value when hide animation was last performed
    private int showScrollY;                // Y value when show animation was last performed

    private int pendingDy;                  // Distance scrolled in the current direction
    private int showDistance;               // Distance required to scroll before showing appbar again
    private int hideDistance;               // Distance from last show scroll Y to hide appbar

    private final RecyclerViewPreloader<ThreadThing> preloader;

    public ThreadScrollListener(final ThreadsFragment fragment) {
        super(fragment);
        this.fragment = fragment;
        ThreadThumbnailPreloader preloadSizeProvider = new ThreadThumbnailPreloader(fragment);
        // Preloads thumbnails up to 4 items ahead, with the same object supplying both the preload
        // models and the sizes.
        preloader = new RecyclerViewPreloader<>(
                Glide.with(fragment),
                preloadSizeProvider,
                preloadSizeProvider,
                4
        );
        readDimensions(fragment);
    }

    private void readDimensions(Fragment fragment) {
        Resources r = fragment.getResources();
        hideDistance = r.getDimensionPixelOffset(R.dimen.threads_scroll_hide_appbar_distance);
        showDistance = r.getDimensionPixelOffset(R.dimen.threads_scroll_show_appbar_distance);
        minScrollDistance = AppBarAnimations.getActionBarHeight(fragment.requireActivity());
        // The sentinel is offset by showDistance so that hideScrollY - showDistance in onScrolled
        // lands on Integer.MIN_VALUE instead of wrapping; with showDistance 48 the sentinel is
        // MIN_VALUE + 48 and the subtraction gives MIN_VALUE, so that test does not pass before a
        // real hide is recorded.
        hideScrollY = scrollSentinel = Integer.MIN_VALUE + showDistance;
        showScrollY = 0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Any scroll state change dismisses the auto-cards snackbar.
        fragment.dismissAutoCardsSnackbar();
        preloader.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int scrollDx, int scrollDy) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Preloading runs only under a linear layout manager.
            preloader.onScrolled(recyclerView, scrollDx, scrollDy);
        }

        totalScrollY += scrollDy;

        // Accumulate distance scrolled in the same direction
        if (pendingDy * scrollDy > 0) {
            pendingDy += scrollDy;
        } else {
            pendingDy = scrollDy;
        }

        if (fragment.shouldHideActionBar()) {
            MainActivity mainActivity = fragment.getMainActivity();
            AppBarLayout appBarLayout = mainActivity.getAppBarLayout();
            ActionBar ab = mainActivity.getSupportActionBar();
            Spinner spinner = mainActivity.getSubredditSpinner();
            TabLayout tabs = mainActivity.getTabLayout();
            // Without an action bar this returns early, skipping updateTabTranslation and the
            // superclass onScrolled for this event.
            if (ab == null) return;

            // True when the list can still scroll up, meaning it is not at its top.
            boolean isListScrolledFromTop = recyclerView.canScrollVertically(-1);
            boolean isNearTop = !isListScrolledFromTop || totalScrollY < minScrollDistance;
            // Any one of three cases counts: scrolled above the start before the bar was ever
            // hidden, back up at least showDistance from the last hide point, or showDistance of
            // unbroken upward scrolling. Example: with showDistance 100 and a hide at 2000, the
            // bar may show once totalScrollY falls to 1900.
            boolean isFarFromHiddenAppBar = (totalScrollY < 0 && hideScrollY == scrollSentinel)
                    || totalScrollY <= hideScrollY - showDistance
                    || pendingDy <= -showDistance;

            // Show hidden appbar
            if (scrollDy <= 0 && (isNearTop || isFarFromHiddenAppBar)) {
                if (!AppBarAnimations.isAppBarShown(appBarLayout)) {
                    AppBarAnimations.showAppBar(appBarLayout);
                }
                // Recorded even when the bar was already shown, so the hide threshold keeps moving
                // up with upward scrolling.
                showScrollY = totalScrollY;

            // Hide appbar
            } else if (scrollDy > 0 && totalScrollY >= showScrollY + hideDistance) {
                // Reached when scrolling down at least hideDistance past the last show point; with
                // showScrollY 500 and hideDistance 200, the bar hides once totalScrollY reaches
                // 700.
                if (AppBarAnimations.isAppBarShown(appBarLayout)) {
                    AppBarAnimations.hideAppBar(appBarLayout);
                }
                // Updated on every qualifying downward step, so the show check measures from the
                // latest hide point.
                hideScrollY = totalScrollY;
            }

            boolean tabsEnabledPrev = fragment.isSortTabsEnabled();
            // Sort tabs are enabled only while the list is at its very top.
            fragment.setSortTabsEnabled(!isListScrolledFromTop);
            // Toolbar views are rebuilt only when the enabled state changed, the fragment is not
            // hidden, and either night mode is off or it is the detail pane.
            if (fragment.isSortTabsEnabled() != tabsEnabledPrev
                    && !fragment.isHidden()
                    && (!fragment.isNightMode() || fragment.isDetailPane())
            ) {
                fragment.setupToolbarViews(tabs, spinner);
            }
        }

        fragment.updateTabTranslation();
        super.onScrolled(recyclerView, scrollDx, scrollDy);
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);
        // A missing key reads as 0, so restoring without saved values puts hideScrollY at 0 rather
        // than the sentinel.
        totalScrollY = state.getInt("com.example.android.reddit.threads.ThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y");
        hideScrollY = state.getInt("com.example.android.reddit.threads.ThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_HIDE");
        showScrollY = state.getInt("com.example.android.reddit.threads.ThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_SHOW");
    }

    @Override
    protected void saveState(Bundle state) {
        // pendingDy and the thresholds are not saved; the thresholds come from resources and
        // pendingDy restarts with the next scroll.
        super.saveState(state);
        state.putInt("com.example.android.reddit.threads.ThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y", totalScrollY);
        state.putInt("com.example.android.reddit.threads.ThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_HIDE", hideScrollY);
        state.putInt("com.example.android.reddit.threads.ThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_SHOW", showScrollY);
    }

    void onConfigChanged(Configuration config) {
        // The thresholds depend on resources and the action bar height, so they are re-read; this
        // also resets the hide and show marks.
        readDimensions(fragment);
    }
}
