/*
 * Shows and hides the host activity's app bar as a comment list scrolls, then passes each scroll
 * event on to the infinite-scroll superclass. onScrolled keeps a running vertical offset and the
 * offsets at which the bar was last shown and hidden, and compares them with two distances read
 * from dimension resources. The three offsets survive through saveState and restoreState.
 * onConfigurationChanged re-reads the distances and resets both marks.
 */
package app.comments;

import com.syrevo.android.reddit.comments.CommentItemFragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.InfiniteScrollListener;
import app.util.AppBarAnimations;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

public class CommentItemScrollListener extends InfiniteScrollListener {
    /**
     * Sum of every dy since creation or restore. It goes negative when the list is scrolled up
     * past where tracking began.
     */
    private int totalScrolledY;
    /**
     * Offset at the last hide. It stays equal to showOriginY until the first hide, and onScrolled
     * reads that value as "never hidden yet".
     */
    private int scrolledYWhenHide;
    private int scrolledYWhenShow;
    private int hideDistance;
    private int showDistance;
    private int showOriginY;
    /**
     * Length of the current run of scrolling in one direction, signed like dy.
     */
    private int directionalDy;

    private final CommentItemFragment fragment;

    public CommentItemScrollListener(CommentItemFragment fragmentHost) {
        super(fragmentHost);
        fragment = fragmentHost;
        initScrollDistances(fragmentHost);
    }

    private void initScrollDistances(CommentItemFragment fragmentHost) {
        Resources res = fragmentHost.getResources();
        hideDistance = res.getDimensionPixelOffset(R.dimen.comments_scroll_hide_appbar_distance);
        showDistance = res.getDimensionPixelOffset(R.dimen.comments_scroll_show_appbar_distance);
        // Sentinel placed showDistance above Integer.MIN_VALUE, so scrolledYWhenHide -
        // showDistance in onScrolled lands exactly on MIN_VALUE instead of overflowing.
        showOriginY = Integer.MIN_VALUE + showDistance;
        scrolledYWhenHide = showOriginY;
        scrolledYWhenShow = 0;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        totalScrolledY += dy;
        // A positive product means dy has the same sign as the run so far, so the run grows. A
        // sign change, or a dy of 0, starts a new run at dy.
        if (directionalDy * dy > 0) {
            directionalDy += dy;
        }
        else {
            directionalDy = dy;
        }
        if (fragment.hasAppBar()) {
            AppBarLayout appBarLayout = fragment.getActivityHost().getAppBarLayout();

            if (dy <= 0) {
                // show at the top, before the first auto-hide, or after scrolling up far enough since the last hide
                boolean atTopNow = !recyclerView.canScrollVertically(-1);
                boolean scrolledUpWithoutAppBarAutoHide = totalScrolledY < 0
                        && scrolledYWhenHide == showOriginY;
                // Example with showDistance 50 and a hide at 400: the window stays closed while
                // the offset is above 350 and the current upward run is shorter than 50 px.
                // Reaching 350, or scrolling up 60 px in one run, reopens it and shows the bar.
                boolean scrollWindowClosing = totalScrolledY > scrolledYWhenHide - showDistance
                        && directionalDy > -showDistance;
                if (atTopNow || scrolledUpWithoutAppBarAutoHide || !scrollWindowClosing) {
                    if (!AppBarAnimations.isAppBarShown(appBarLayout)) {
                        AppBarAnimations.showAppBar(appBarLayout);
                    }
                    // The show mark moves on every qualifying upward step, so the hide distance
                    // counts from the lowest offset reached.
                    scrolledYWhenShow = totalScrolledY;
                }
            }
            else {
                // hide once scrolled down far enough since the app bar was last shown
                if (totalScrolledY >= scrolledYWhenShow + hideDistance) {
                    // Example: shown at 200 with hideDistance 100, the bar hides once the offset
                    // reaches 300. The hide mark updates even when the bar was already hidden.
                    if (AppBarAnimations.isAppBarShown(appBarLayout)) {
                        AppBarAnimations.hideAppBar(appBarLayout);
                    }
                    scrolledYWhenHide = totalScrolledY;
                }
            }
        }
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Only the three offsets are restored, so the directional run starts again from zero.
        totalScrolledY = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y);
        scrolledYWhenHide = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE);
        scrolledYWhenShow = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putInt(KEY_TOTAL_SCROLLED_Y, totalScrolledY);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE, scrolledYWhenHide);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW, scrolledYWhenShow);
    }

    private static final String KEY_TOTAL_SCROLLED_Y = "com.syrevo.android.reddit.comments.CommentItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_HIDE = "com.syrevo.android.reddit.comments.CommentItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_HIDE";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_SHOW = "com.syrevo.android.reddit.comments.CommentItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_SHOW";

    void onConfigurationChanged(Configuration newConfig) {
        // This also resets both marks to their initial values, so afterwards the bar is treated as
        // never hidden.
        initScrollDistances(fragment);
    }
}
