/*
 * Hides the activity's app bar while a conversation list scrolls down, shows it again on scrolling
 * back up, and reports the first visible item to the fragment after each scroll. Every dy is added
 * to totalScrolledY, and the totals at the last hide and the last show are recorded. A hide needs
 * hideDistance of downward travel since the last show, and a show needs showDistance of upward
 * travel since the last hide. These three totals survive recreation through saveState and
 * restoreState. The fragment is held weakly, and each callback returns early once it is gone.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ScrollOffsetLayoutManager;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

import app.util.AppBarAnimations;

public class RaldevanThreadScrollListener extends RecyclerView.OnScrollListener {

    private final WeakReference<RaldevanConversationFragment> fragmentRef;

    private int showDistance;
    private int hideDistance;
    private int hideThreshold;

    private int totalScrolledY;
    private int scrollDelta;
    private int totalScrolledYWhenHide;
    private int totalScrolledYWhenShow;
    private int minScrollY;

    public RaldevanThreadScrollListener(RaldevanConversationFragment frag) {
        fragmentRef = new WeakReference<>(frag);
        initDistances(frag);
    }

    private void initDistances(Fragment fragment) {
        Resources res = fragment.getResources();
        hideDistance = res.getDimensionPixelOffset(R.dimen.threads_scroll_hide_appbar_distance);
        showDistance = res.getDimensionPixelOffset(R.dimen.threads_scroll_show_appbar_distance);
        hideThreshold = AppBarAnimations.getActionBarHeight(fragment.getActivity());
        // minScrollY marks "never hidden". Adding showDistance keeps totalScrolledYWhenHide -
        // showDistance at exactly Integer.MIN_VALUE instead of wrapping to a large positive
        // number. This method also runs on configuration change, which resets the hide and show
        // marks.
        minScrollY = Integer.MIN_VALUE + showDistance;
        totalScrolledYWhenHide = minScrollY;
        totalScrolledYWhenShow = 0;
    }

    private void updateAppBarVisibility(RecyclerView rv, int dy) {
        RaldevanConversationFragment frag = fragmentRef.get();
        if (frag == null) return;
        RaldevanActivity raldevanActivity = frag.getRaldevanActivity();
        AppBarLayout appBarLayout = raldevanActivity.getAppBarLayout();
        if (raldevanActivity.getSupportActionBar() == null) {
            return;
        }

        // The bar must show near the top: when the list cannot scroll up any further, or when the
        // total is below one action bar height.
        boolean appBarVisibleRequired1 = !(rv.canScrollVertically(-1) &&
                totalScrolledY >= hideThreshold);
        // It must also show on a negative total before any hide, after showDistance of upward
        // travel from the hide point, or after one upward run of showDistance. For example, hidden
        // at 1000 with showDistance 48, it shows at 952 or less.
        boolean appBarVisibleRequired2 = (totalScrolledY < 0 && totalScrolledYWhenHide == minScrollY) ||
                (totalScrolledY <= totalScrolledYWhenHide - showDistance ||
                        scrollDelta <= -showDistance);
        boolean appBarVisibleRequired = appBarVisibleRequired1 || appBarVisibleRequired2;
        // Scrolled up
        if (dy <= 0
                && (appBarVisibleRequired)
                ) {
            if (!AppBarAnimations.isAppBarShown(appBarLayout)) {
                AppBarAnimations.showAppBar(appBarLayout);
            }
            // This is updated on every qualifying upward event, so the next hide distance counts
            // from the latest one.
            totalScrolledYWhenShow = totalScrolledY;
        } else {
            // Scrolled down
            if (dy > 0
                    && totalScrolledY >= totalScrolledYWhenShow + hideDistance
                    ) {
                // Reached once the total is hideDistance past the last show. For example, a show
                // at 200 with hideDistance 100 hides at 300 or more.
                if (AppBarAnimations.isAppBarShown(appBarLayout)) {
                    AppBarAnimations.hideAppBar(appBarLayout);
                }
                totalScrolledYWhenHide = totalScrolledY;
            }
        }
    }

    private void checkLoadMore(RecyclerView rv) {
        RaldevanConversationFragment frag = fragmentRef.get();
        if (frag == null) return;
        ScrollOffsetLayoutManager m = (ScrollOffsetLayoutManager) rv.getLayoutManager();
        if (m == null) return;
        int firstVisibleItem = m.findFirstVisibleItemPosition();
        // The position is passed only while the fragment is still added and has a conversation
        // adapter.
        if (frag.getConversationAdapter() == null || !frag.isAdded()) return;
        frag.setScrolledFirstVisibleItem(firstVisibleItem);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);

        // Total vertical scroll so far
        totalScrolledY += dy;

        // Accumulate scroll while the direction stays the same; restart on a direction change
        if (scrollDelta * dy > 0) {
            // A same-direction run keeps growing: dy 10 and then 15 gives 25.
            scrollDelta += dy;
        } else {
            // A change of direction starts a new run: after 25, a dy of -5 sets -5, and a dy of 0
            // sets 0.
            scrollDelta = dy;
        }

        updateAppBarVisibility(rv, dy);
        checkLoadMore(rv);
    }

    /**
     * Re-reads the dimensions for the new configuration, which also resets the hide and show
     * marks.
     */
    void onConfigurationChanged(Configuration newConfig) {
        RaldevanConversationFragment frag = fragmentRef.get();
        if (frag != null) initDistances(frag);
    }

    /**
     * Only the three totals are restored. The distances keep the values read from resources.
     */
    void restoreState(@NonNull Bundle savedState) {
        totalScrolledY =
                savedState.getInt(KEY_TOTAL_SCROLLED_Y);
        totalScrolledYWhenHide =
                savedState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE);
        totalScrolledYWhenShow =
                savedState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW);
    }

    void saveState(@NonNull Bundle outState) {
        outState.putInt(KEY_TOTAL_SCROLLED_Y, totalScrolledY);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE, totalScrolledYWhenHide);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW, totalScrolledYWhenShow);
    }

    private static final String KEY_TOTAL_SCROLLED_Y =
            "RaldevanThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_HIDE =
            "RaldevanThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_HIDE";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_SHOW =
            "RaldevanThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_SHOW";
}
