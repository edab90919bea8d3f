/*
 * Scroll listener that tracks the list's total vertical offset and the length of the current run
 * in one direction, and uses them to hide the app bar after scrolling down and show it after
 * scrolling back up. It acts only while the owner's shouldShowHeader is true. The offsets at which
 * the bar was last hidden or shown act as reference marks. Those marks survive instance state
 * through the Bundle keys.
 */
package app.imagealbum;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppBarAnimations;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

public class ImageAlbumScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Read back with getInt, which yields 0 for any key missing from the Bundle.
     */
    private static final String KEY_TOTAL_SCROLLED_Y =
            "com.example.android.reddit.StandardImageAlbumRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_HIDE =
            "com.example.android.reddit.StandardImageAlbumRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_HIDE";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_SHOW =
            "com.example.android.reddit.StandardImageAlbumRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_SHOW";
    private final BaseImageAlbumFragment owner;
    private int totalScrolledY;
    // What the value of totalScrolledY was when we started showing the Header.
    private int totalScrolledYWhenShow;
    // What the value of totalScrolledY was when we started hiding the Header.
    private int totalScrolledYWhenHide;
    private int hideDistance;
    private int showDistance;
    /**
     * Length of the current run in one direction: for dy 10, 20 and then -5, it becomes 10, 30 and
     * then -5. A dy of 0 resets it to 0.
     */
    private int scrollDeltaSign;
    /**
     * Sentinel for "never hidden"; it is chosen so that subtracting showDistance from it cannot
     * overflow.
     */
    private int lastShowY;

    public ImageAlbumScrollListener(final BaseImageAlbumFragment owner) {
        this.owner = owner;
        resetDistances(owner);
    }

    @Override
    public void onScrolled(final RecyclerView rv, final int dx, final int dy) {
        totalScrolledY += dy;

        if (scrollDeltaSign * dy > 0) {
            // Same direction still
            scrollDeltaSign += dy;
        } else {
            // Direction changed
            scrollDeltaSign = dy;
        }

        if (owner.shouldShowHeader()) {
            final AppBarLayout ablv = owner.getMainActivity().getAppBarLayout();

            // A zero dy, such as the fragment's posted re-check, takes this branch, so the bar can
            // be shown at the top without real movement.
            if (dy <= 0) {
                // Scrolling up
                final boolean reachedTop = !rv.canScrollVertically(-1);

                boolean scrollingUpALot = true;
                // While the hide mark is still the sentinel and the total is negative, any upward
                // scroll shows the bar.
                if (totalScrolledY >= 0 || totalScrolledYWhenHide != lastShowY) {
                    // Still within the show distance of the hide point, both overall and lately
                    scrollingUpALot =
                            !(totalScrolledY > totalScrolledYWhenHide - showDistance
                                    && scrollDeltaSign > -showDistance);
                }

                if (reachedTop || scrollingUpALot) {
                    if (!AppBarAnimations.isAppBarShown(ablv)) {
                        AppBarAnimations.showAppBar(ablv);
                    }
                    totalScrolledYWhenShow = totalScrolledY;
                }

            } else {
                // Scrolling down
                if (totalScrolledY >= totalScrolledYWhenShow + hideDistance) {
                    if (AppBarAnimations.isAppBarShown(ablv)) {
                        AppBarAnimations.hideAppBar(ablv);
                    }
                    totalScrolledYWhenHide = totalScrolledY;
                }
            }
        }
        super.onScrolled(rv, dx, dy);
    }

    /**
     * Refresh the cached distance values for show and hide.
     */
    private void resetDistances(final BaseImageAlbumFragment owner) {
        final Resources r = owner.getResources();
        hideDistance = r.getDimensionPixelOffset(R.dimen.image_album_scroll_hide_appbar_distance);
        showDistance = r.getDimensionPixelOffset(R.dimen.image_album_scroll_show_appbar_distance);

        // Also resets both marks, so a configuration change drops the prior hide and show points.
        lastShowY = Integer.MIN_VALUE + showDistance;
        totalScrolledYWhenHide = lastShowY;
        totalScrolledYWhenShow = 0;
    }

    /**
     * Refresh the cached distance values for show and hide.
     */
    void onConfigurationChanged(final Configuration newConfig) {
        resetDistances(owner);
    }

    /**
     * Restore the saved state of the listener.
     */
    void restoreState(final Bundle savedInstanceState) {
        totalScrolledY = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y);
        totalScrolledYWhenHide = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE);
        totalScrolledYWhenShow = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW);
    }

    /**
     * Save the state of this listener to the provided Bundle.
     */
    void saveState(final Bundle outState) {
        outState.putInt(KEY_TOTAL_SCROLLED_Y, totalScrolledY);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE, totalScrolledYWhenHide);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW, totalScrolledYWhenShow);
    }
}
