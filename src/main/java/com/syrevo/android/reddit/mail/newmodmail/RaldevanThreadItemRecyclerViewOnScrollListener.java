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

import app.account.AppSettings;
import app.util.AppBarAnimations;

/**
 * Tracks total vertical scroll to show and hide the app bar with some slack, and asks the fragment
 * to page in more items near the end of the list. The fragment is held weakly, so every callback
 * first checks that it still exists.
 */
public class RaldevanThreadItemRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

	private static final String KEY_TOTAL_SCROLLED_Y = "RaldevanThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y";
	private static final String KEY_TOTAL_SCROLLED_Y_WHEN_HIDE = "RaldevanThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_HIDE";
	private static final String KEY_TOTAL_SCROLLED_Y_WHEN_SHOW = "RaldevanThreadItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_SHOW";

	private final WeakReference<RaldevanThreadFragment> fragmentRef;

	/** Store total Y-offset. (Positive = down, negative = up)*/
	private int totalScrolledY;
	private int totalScrolledYWhenHide;
	private int totalScrolledYWhenShow;
	private int scrollDelta;

	private int hideAppbarDistance;
	private int showAppbarDistance;
	private int scrollThreshold;
	private int scrollStartOffset;


	public RaldevanThreadItemRecyclerViewOnScrollListener(@NonNull RaldevanThreadFragment fragment) {
		fragmentRef = new WeakReference<>(fragment);
		initFromFragment(fragment);
	}

	private void maybeLoadMore(@NonNull RecyclerView recyclerView) {
		RaldevanThreadFragment fragment = fragmentRef.get();
		if (fragment == null)
			return;

		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (!(layoutManager instanceof ScrollOffsetLayoutManager))
			return;

		final int firstVisibleItem = ((ScrollOffsetLayoutManager) layoutManager).findFirstVisibleItemPosition();
		final int visibleItemCount = layoutManager.getChildCount();
		final RaldevanConversationAdapter adapter = fragment.getRaldevanAdapter();

		if (adapter == null || !fragment.isContentReady()) {
			return;
		}

		final int totalItemCount = adapter.getItemCount();
		// Recorded on every scroll, even when the end of the list is not yet in view.
		fragment.setScrolledFirstVisibleItem(firstVisibleItem);
		// Are we near the end of the list?
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Is there more data to load?
			if (fragment.hasNextPage()) {
				// Show the "Tap to load more" button when idle and automatic loading is not possible
				if (!fragment.isLoaderRunning()
						&& (fragment.hasLoadError() || !AppSettings.getInstance().isAutoLoadEnabled())) {
					fragment.showTapToLoad();
				} else {
					fragment.showNormalLoading();
					fragment.onLoadMore();
				}
			} else {
				if (!fragment.isLoaderRunning()) {
					// There is no more data
					fragment.showNoMoreItems();
				}
			}
		}
	}

	private void initFromFragment(@NonNull Fragment fragment) {
		Resources r = fragment.getResources();
		hideAppbarDistance = r.getDimensionPixelOffset(R.dimen.threads_scroll_hide_appbar_distance);
		showAppbarDistance = r.getDimensionPixelOffset(R.dimen.threads_scroll_show_appbar_distance);

		// The action bar height marks the band near the top where the bar is always shown on
		// upward scrolls.
		scrollThreshold = AppBarAnimations.getActionBarHeight(fragment.getActivity());

		// Start with triggers so tall they won't work immediately
		scrollStartOffset = showAppbarDistance + Integer.MIN_VALUE;
		totalScrolledYWhenHide = scrollStartOffset;
		totalScrolledYWhenShow = 0;
	}

	private void updateAppBar(@NonNull RecyclerView recyclerView, int dy) {
		RaldevanThreadFragment fragment = fragmentRef.get();
		if (fragment == null) return;

		RaldevanActivity activity = fragment.getRaldevanActivity();
		AppBarLayout appBarLayout = activity.getAppBarLayout();

		// Without a drawer layout the app bar is left alone.
		if (activity.getDrawerLayout() == null) return;

		boolean isClose;
		if (recyclerView.canScrollVertically(-1)) {
			// Not at top of list
			isClose = totalScrolledY < scrollThreshold;
		} else {
			isClose = true; // At top of list
		}

		// && binds tighter than ||. This is true if: the list is above its starting point and no
		// hide has happened yet; or it is showAppbarDistance above the last hide point; or a
		// single upward run has covered showAppbarDistance.
		boolean hasScrolledBackFromHidingPosition = totalScrolledY < 0
				&& totalScrolledYWhenHide == scrollStartOffset || totalScrolledY <= totalScrolledYWhenHide - showAppbarDistance
				|| scrollDelta <= -showAppbarDistance;


		// A zero dy counts as upward here, so a scroll event with no movement can still show the
		// bar.
		if (dy <= 0 && (isClose || hasScrolledBackFromHidingPosition)) {
			// Scrolling up & close to top of list
			// or scrolled up to a previous appbar hiding position
			if (!AppBarAnimations.isAppBarShown(appBarLayout)) {
				AppBarAnimations.showAppBar(appBarLayout);
			}
			// Hiding again needs hideAppbarDistance more scrolling down from this point.
			totalScrolledYWhenShow = totalScrolledY;
		} else if (dy > 0 && totalScrolledY >= totalScrolledYWhenShow + hideAppbarDistance) {
			// scrolled down far enough to hide the app bar
			if (AppBarAnimations.isAppBarShown(appBarLayout)) {
				AppBarAnimations.hideAppBar(appBarLayout);
			}
			// Anchor for the "scrolled back" test above.
			totalScrolledYWhenHide = totalScrolledY;
		}
	}

	@Override
	public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Track each scroll event so we know, for example, how far up the user scrolled
		totalScrolledY += dy;
		// track scrollDelta
		if (scrollDelta * dy > 0) {
			// scrolling in same direction as before, so keep counting
			scrollDelta += dy;
		} else {
			// scrolling in different direction, so reset
			scrollDelta = dy;
		}
		// The app bar is updated before paging, and both see the updated totals.
		updateAppBar(recyclerView, dy);
		maybeLoadMore(recyclerView);
	}

	/**
	 * Reloads dimensions and resets both trigger anchors to their start values. totalScrolledY is
	 * kept.
	 */
	void onConfigurationChanged(@NonNull Configuration newConfig) {
		RaldevanThreadFragment fragment = fragmentRef.get();
		if (fragment != null) {
			initFromFragment(fragment);
		}
	}

	/**
	 * Missing keys read as 0. scrollDelta is not saved and keeps its current value.
	 */
	void restoreState(@NonNull Bundle savedInstanceState) {
		totalScrolledY = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y);
		totalScrolledYWhenHide = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE);
		totalScrolledYWhenShow = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW);
	}

	void saveState(@NonNull Bundle outState) {
		outState.putInt(KEY_TOTAL_SCROLLED_Y, totalScrolledY);
		outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE, totalScrolledYWhenHide);
		outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW, totalScrolledYWhenShow);
	}
}
