/*
 * Shows an Imgur album or gallery as a vertical RecyclerView list loaded through an AlbumLoader,
 * whose arguments are the album id and the gallery flag. onActivityCreated shows the progress
 * state and starts the loader. onLoadFinished fills the adapter, keeps the image URIs and titles
 * that getImageUris and getTitles return, and switches back to the list; on a certificate error it
 * swaps this fragment for a FallbackBrowserFragment instead. The list and the swipe-refresh
 * spinner follow the toolbar container's height, and width changes rebind the visible rows. While
 * started, it listens for ImagePageSelectedEvent and scrolls to the image chosen in the pager.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BrowserHost;
import com.syrevo.android.reddit.advertising.AdHelper;
import com.syrevo.android.reddit.advertising.AdMode;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.reddit.browser.FallbackBrowserFragment;
import com.syrevo.android.reddit.layout.fastscroll.FastScrollViewProvider;
import com.syrevo.android.reddit.layout.recycler.EmptyStateHelper;
import com.syrevo.android.reddit.layout.recycler.SpacingItemDecoration;
import com.syrevo.android.reddit.navigation.ReturnTarget;
import com.syrevo.android.reddit.theme.ThemeColors;
import com.syrevo.android.reddit.things.ItemStateTracker;
import com.syrevo.android.reddit.util.DeviceUtils;
import com.syrevo.android.reddit.util.PrefsUtils;
import com.syrevo.android.reddit.util.UriUtils;
import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImgurAlbumBrowserFragment extends BaseBrowserFragment
		implements LoaderManager.LoaderCallbacks<AlbumLoader.AlbumData>, SwipeRefreshLayout.OnRefreshListener {

	@BindView(R.id.recycler_view) RecyclerView mRecyclerView;
	@BindView(R.id.fast_scroller) FastScroller mFastScroller;
	@BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.empty_text) TextView mEmptyText;
	@BindView(R.id.emptyViewContainer) View mEmptyViewContainer;
	/** list container (swipe refresh layout) */
	@BindView(R.id.listContainer) View mListContainer;
	/** progress bar container */
	@BindView(R.id.progressContainer) View mProgressContainer;
	private Unbinder unbinder;

	/**
	 * Registered on the host toolbar container in onActivityCreated and removed in onDestroyView.
	 * Only a change in top or bottom triggers an update, because the height passed on is bottom
	 * minus top.
	 */
	private final View.OnLayoutChangeListener layoutHeightListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
				int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// bail if view is destroyed.
			if(o1() == null) {
				return;
			}
			if(top != oldTop || bottom != oldBottom) {
				updateLayoutHeight(bottom-top);
			}

		}
	};

	private void cancelRecyclerTouch() {
		// Cancel any touch gesture in progress on the list.
		if (mRecyclerView != null) {
			// A synthetic ACTION_CANCEL at the current uptime makes the list drop any gesture it
			// is tracking. The event is recycled after dispatch because obtain takes it from a
			// shared pool.
			long now = SystemClock.uptimeMillis();
			MotionEvent event = MotionEvent.obtain(
					now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
			mRecyclerView.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Posted by scheduleLayoutHeightUpdate to read the toolbar height after queued layout work has
	 * run; it does nothing once the fragment is detached or the toolbar is gone.
	 */
	private class LayoutHeightUpdater implements Runnable {
		@Override
		public void run() {
			if(!isAdded() || getMainActivity().getToolbarContainer() == null) {
				return;
			}
			updateLayoutHeight(getMainActivity().getToolbarContainer().getHeight());
		}
	}
	private LayoutHeightUpdater layoutHeightUpdater = new LayoutHeightUpdater();

	private ItemStateTracker itemStateTracker;

	/**
	 * Adds scrollListener at most once per browser attach, and only when s1() is true and u1() is
	 * false. The scrollListenerAttached flag keeps it from being added twice, which would deliver
	 * every scroll callback twice.
	 */
	private final Runnable attachScrollListenerTask = new Runnable() {
		@Override
		public void run() {
			if (mRecyclerView == null || scrollListener == null || scrollListenerAttached
					|| !s1() || u1()) {
				return;
			}
			mRecyclerView.addOnScrollListener(scrollListener);
			scrollListenerAttached = true;
			// Trigger an initial scroll callback.
			scrollListener.onScrolled(mRecyclerView, 0, 0);
		}
	};

	private ImgurAlbumAdapter adapter;
	private AlbumScrollListener scrollListener;
	private EmptyStateHelper emptyStateHelper;
	private boolean scrollListenerAttached;

	private String albumId;
	private boolean isGallery;
	private boolean prefsEnabled;
	/** Whether the list content is currently shown instead of the progress bar. */
	private boolean showingProgress;
	private int swipeRefreshDistance;
	private int swipeRefreshDiameter;
	/**
	 * Compares old and new widths only, so a relayout that changes just the height causes no
	 * rebind.
	 */
	private final View.OnLayoutChangeListener widthChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if((right - left) != (oldRight - oldLeft)) {
				onWidthChanged();
			}
		}
	};
	private AdHelper adsHelper;

	private LinearLayoutManager getLinearLayoutManager() {
		return mRecyclerView != null ? (LinearLayoutManager) mRecyclerView.getLayoutManager() : null;
	}

	/**
	 * Uses the same keys onCreateLoader reads, so the two must change together; both initLoader
	 * and restartLoader use it.
	 */
	private Bundle buildArgs() {
		Bundle args = new Bundle();
		args.putString("com.syrevo.android.reddit.ARG_ALBUM_ID", albumId);
		args.putBoolean("com.syrevo.android.reddit.ARG_IS_GALLERY", isGallery);
		return args;
	}

	/**
	 * Null until the first successful load, then replaced by each later one.
	 */
	private ArrayList<Uri> imageUris;
	private ArrayList<String> titles;

	@Override
	protected ArrayList<Uri> getImageUris() {
		return imageUris;
	}

	@Override
	protected ArrayList<String> getTitles() {
		return titles;
	}

	@Override
	protected int getCopyUrlLabelRes() {
		return R.string.copy_album_url;
	}

	@Override
	protected int getShareLabelRes() {
		return R.string.share_album_url;
	}

	@Override
	protected int getOpenBrowserLabelRes() {
		return R.string.open_album_browser;
	}

	private void loadAdsHelperReflectively() {
		// The ad helper is optional; if the class can't be loaded, ads are skipped.
		try {
			// Class.newInstance needs a public no-argument constructor. Any failure, including a
			// failed cast to AdHelper, leaves adsHelper null, so wrapWithAds returns the plain
			// adapter.
			Class<?> cls = Class.forName("com.syrevo.android.reddit.ads.ImageAlbumAdHelper");
			adsHelper = (AdHelper) cls.newInstance();
		} catch (Exception ignore) {
		}
	}

	@Override
	protected void onMediaIndexChanged(int mediaIndex) {

	}

	private boolean shouldShowAds() {
		// Both conditions must hold: the album is not nsfw, and the device is not metered while
		// reduce-data-usage is on. For example, nsfw false with reduce-data on and a metered link
		// gives false.
		boolean adsEnabled = !nsfw;
		boolean expensiveMeteredNetwork = getSettings().isReduceDataUsage() && DeviceUtils.isMeteredConnection();
		return adsEnabled && !expensiveMeteredNetwork;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// updateLayoutHeight below uses itemStateTracker, adapter and mSwipeRefreshLayout, all
		// created in onCreateView, which the fragment lifecycle runs before this method. The
		// height is applied once right away because no layout change may follow if the toolbar is
		// already laid out.
		albumId = getArguments().getString("com.syrevo.android.reddit.ARG_ALBUM_ID");
		isGallery = getArguments().getBoolean("com.syrevo.android.reddit.ARG_IS_GALLERY");
		prefsEnabled = PrefsUtils.isEnabled();
		LinearLayout toolbarContainer = getMainActivity().getToolbarContainer();
		toolbarContainer.addOnLayoutChangeListener(layoutHeightListener);
		updateLayoutHeight(toolbarContainer.getHeight());
		startLoading();
		// initLoader reuses a loader with id 0 if one already exists, for example after
		// re-creation, instead of starting a new load.
		LoaderManager.getInstance(this).initLoader(0, buildArgs(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// This must come before wrapWithAds below so that adsHelper is already set when the
		// adapter is wrapped.
		loadAdsHelperReflectively();
		View v = inflater.inflate(R.layout.fragment_imgur_album_browser, container, false);
		unbinder = ButterKnife.bind(this, v);

		swipeRefreshDistance = getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
		swipeRefreshDiameter = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);

		adapter = new ImgurAlbumAdapter(this);
		// This runs after ButterKnife.bind because the helper needs mSwipeRefreshLayout and
		// mEmptyViewContainer.
		initEmptyStateHelper(adapter);

		// The adapter may be wrapped by the ad helper. onLoadFinished can later put the bare
		// adapter back for nsfw albums or NO_ADS mode.
		mRecyclerView.setAdapter(wrapWithAds(adapter));

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

		// The listener is created here but not attached; onBrowserAttached schedules
		// attachScrollListenerTask for that. Saved scroll state is restored into it before it is
		// ever attached.
		scrollListener = new AlbumScrollListener(this);
		if (savedInstanceState != null) {
			scrollListener.restoreInstanceState(savedInstanceState);
		}

		// The tracker passes the toolbar height from updateAdapterHeight to the adapter.
		itemStateTracker = new ItemStateTracker();
		adapter.setItemStateTracker(itemStateTracker);

		mRecyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));

		mFastScroller.setRecyclerView(mRecyclerView);
		mFastScroller.setViewProvider(new FastScrollViewProvider());

		mSwipeRefreshLayout.setColorSchemeResources(ThemeColors.getSwipeRefreshColors());
		mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeColors.getSwipeRefreshBackgroundColor());
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// showingProgress means the same as setLoadingState's show argument: true means the list
		// is visible. Seeding it from the recycler's current visibility lets the first call skip a
		// switch that would change nothing.
		showingProgress = mRecyclerView.getVisibility() == View.VISIBLE;

		mEmptyText.setText(R.string.empty_imgur_album);
		// Tapping the empty view reloads the album, because the empty view has no pull-to-refresh
		// (see onLoadFinished).
		mEmptyViewContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		v.addOnLayoutChangeListener(widthChangeListener);

		return v;
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void onDestroyView() {
		// Listeners and the adapter are detached before unbind, because unbind sets mRecyclerView
		// and the other bound views to null.
		View view = getView();
		if(view != null) {
			view.removeOnLayoutChangeListener(widthChangeListener);
		}
		LinearLayout toolbarContainer = getMainActivity().getToolbarContainer();
		if(toolbarContainer != null) {
			// Removing this listener matters: updateLayoutHeight dereferences itemStateTracker,
			// which is set to null just below.
			toolbarContainer.removeOnLayoutChangeListener(layoutHeightListener);
		}
		mRecyclerView.removeOnScrollListener(scrollListener);
		scrollListenerAttached = false;
		mRecyclerView.setAdapter(null);

		adapter.P(emptyStateHelper);
		itemStateTracker.release();
		itemStateTracker = null;

		unbinder.unbind();
		super.onDestroyView();
	}

	protected void initEmptyStateHelper(ImgurAlbumAdapter adapter) {
		// onChanged is called once right away so the helper reflects the adapter's current
		// contents without waiting for a data change.
		emptyStateHelper = new EmptyStateHelper(adapter, mSwipeRefreshLayout, mEmptyViewContainer);
		adapter.M(emptyStateHelper);
		emptyStateHelper.onChanged();
	}

	/**
	 * Switches between the list content and the progress container.
	 * @param show true to show the list content, false to show the progress container
	 * @param animated true for animating transitions, false for instant
	 */
	private void setLoadingState(boolean show, boolean animated) {
		if (mProgressContainer == null) {
			throw new IllegalStateException("Can't be used with a custom content view");
		}

		// Stop the refresh spinner once the list content is shown.
		if (show) {
			// This comes before the no-change return, so showing the list stops the spinner even
			// when the list is already visible.
			setRefreshing(false);
		}

		if (showingProgress == show) {
			// Don't change visibility if there is no change.
			return;
		}
		showingProgress = show;

		if (show) {
			// hide the progress bar, show list content.
			if (animated) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
			} else {
				// Without animation, clearAnimation stops any fade left running by an earlier
				// animated call before visibility flips.
				mProgressContainer.clearAnimation();
				mListContainer.clearAnimation();
			}
			mProgressContainer.setVisibility(View.GONE);
			mListContainer.setVisibility(View.VISIBLE);
		} else {
			// show the progress bar, hide list content.
			if (animated) {
				mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in));
				mListContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out));
			} else {
				mProgressContainer.clearAnimation();
				mListContainer.clearAnimation();
			}
			mProgressContainer.setVisibility(View.VISIBLE);
			mListContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets whether the swipe refresh indicator is shown.
	 * @param refreshing true if content is refreshing.
	 */
	private void setRefreshing(boolean refreshing) {
		if(mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(refreshing);
		}
	}

	/**
	 * Shows a loading indicator before the album is (re)loaded.
	 */
	private void startLoading() {
		if (isAdded()) {
			// If the list is already on screen, a reload shows the swipe spinner over the existing
			// rows. Otherwise the progress container fades in, and before attach the switch is
			// instant.
			if (mRecyclerView.isShown()) {
				setRefreshing(true);
			} else {
				setLoadingStateAnimated(false);
			}
		} else {
			setLoadingStateInstant(false);
		}
	}


	protected final void setLoadingStateAnimated(boolean show) {
		setLoadingState(show, true);
	}

	protected final void setLoadingStateInstant(boolean show) {
		setLoadingState(show, false);
	}

	@Override
	public void onLoaderReset(Loader<AlbumLoader.AlbumData> loader) {
	}

	@Override
	public Loader<AlbumLoader.AlbumData> onCreateLoader(int id, Bundle args) {
		// We only have one loader.
		return new AlbumLoader(getContext(), args.getString("com.syrevo.android.reddit.ARG_ALBUM_ID"),
				args.getBoolean("com.syrevo.android.reddit.ARG_IS_GALLERY"));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<AlbumLoader.AlbumData> imgurAlbumListingLoader, AlbumLoader.AlbumData data) {
		// The cast is needed because hasCertificateError and k() exist only on AlbumLoader.
		AlbumLoader loader = (AlbumLoader) imgurAlbumListingLoader;
		if (data != null) {
			// When the fragment was opened from a source thing, that thing's nsfw flag overrides
			// the album's own flag before the ad check below reads it.
			if(getSourceThing() != null) {
				data.album.setNsfw(nsfw);
			}
			// Ads are dropped by putting the bare adapter back; the identity check skips a
			// needless setAdapter, which would discard the list's current views.
			if (Boolean.TRUE.equals(data.album.getNsfw()) || adMode == AdMode.NO_ADS) {
				RecyclerView.Adapter active = mRecyclerView.getAdapter();
				if (active != adapter) {
					mRecyclerView.setAdapter(adapter);
				}
			}

			adapter.setAlbum(data.album);
			imageUris = data.imageUris;
			titles = data.titles;

		} else if (loader.hasCertificateError()) {
			if(isVisible()) {
				FragmentManager activity = getFragmentManager();
				if(activity != null) {
					Toast.makeText(getContext(), R.string.error_bad_https_cert_imgur_album, Toast.LENGTH_LONG).show();

					ReturnTarget target = getMainActivity().getNavigationState().getReturnTarget();

					// Replace this fragment with a fallback browser fragment for the same arguments.
					getMainActivity().onStateNotSaved();
					// The container id and tag are read before the pop, and the replacement goes
					// into the same container with the same tag and a copy of the arguments.
					// onStateNotSaved and commitAllowingStateLoss let this run from a loader
					// callback that can arrive after state is saved.
					int containerId = getId();
					String tag = getTag();
					activity.popBackStackImmediate();
					Fragment fragment = new FallbackBrowserFragment();
					fragment.setArguments(getArguments() != null ? new Bundle(getArguments()) : null);
					FragmentTransaction t = activity.beginTransaction();
					t.replace(containerId, fragment, tag);
					t.addToBackStack(target.name());
					t.commitAllowingStateLoss();
				}
			}
			// Returning here skips showing the list and the loader cleanup at the end, including
			// when the fragment is not visible.
			return;
		}

		// Reached on success and also on null data without a certificate error, in which case the
		// adapter keeps what it held. An empty adapter disables pull-to-refresh, leaving the empty
		// view's tap as the way to retry.
		mSwipeRefreshLayout.setEnabled(!adapter.isEmpty());

		if(isAdded()) {
			setLoadingStateAnimated(true);
		} else {
			setLoadingStateInstant(true);
		}

		// Destroy the loader.
		LoaderManager.getInstance(this).a(loader.k());
	}

	@Override
	public void refresh() {
		startLoading();
		// restartLoader, unlike initLoader, always starts a fresh load, so a refresh fetches again
		// rather than receiving earlier data.
		LoaderManager.getInstance(this).restartLoader(0, buildArgs(), this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration spans onStart to onStop, so onImagePageSelected only runs while the
		// fragment is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onTabSpinnerAttached(TabLayout own, Spinner spinner) {
		super.onTabSpinnerAttached(own, spinner);
		// The toolbar height is re-read from a posted task instead of now.
		scheduleLayoutHeightUpdate();
	}

	@Override
	protected void onBrowserDetached(BrowserHost.BrowserHostState state) {
		// The touch is cancelled first, then the listener is removed and the flag cleared so that
		// the next attach can add it again.
		cancelRecyclerTouch();
		// Detach scroll listener if it's attached
		if (mRecyclerView != null && scrollListener != null) {
			mRecyclerView.removeOnScrollListener(scrollListener);
			scrollListenerAttached = false;
		}
		super.onBrowserDetached(state);
	}

	@Override
	protected void onBrowserAttached(BrowserHost.BrowserHostState state) {
		super.onBrowserAttached(state);
		// prefsEnabled is read again on each attach and on configuration change, so canShowAds
		// sees the current setting.
		prefsEnabled = PrefsUtils.isEnabled();

		// Schedule attach of scroll listener.
		scheduleScrollListenerAttach();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		prefsEnabled = PrefsUtils.isEnabled();
		if(scrollListener != null) {
			scrollListener.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		prepareMenuItems(menu);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(scrollListener != null) {
			// This pairs with restoreInstanceState in onCreateView.
			scrollListener.saveInstanceState(outState);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if(v.getId() == R.id.image) {
			// The image view carries its URL as a tag under TAG_IMAGE_URL. Image URIs get the URI
			// menu; other links get the URL menu.
			String imageUrl = (String) v.getTag(R.id.TAG_IMAGE_URL);
			Uri imageUri = Uri.parse(imageUrl);
			if (UriUtils.isImageUri(imageUri)) {
				createContextMenuForUri(menu, imageUri);
			} else {
				createContextMenuForUrl(menu, imageUrl);
			}
		}
	}

	private RecyclerView.Adapter wrapWithAds(RecyclerView.Adapter inner) {
		if (adsHelper != null && shouldShowAds()) {
			return adsHelper.wrapAdapter(getActivity(), inner);
		} else {
			return inner;
		}
	}

	boolean canShowAds() {
		// True only while the fragment is visible and prefsEnabled holds, as last read in
		// onActivityCreated, onBrowserAttached or onConfigurationChanged.
		return isVisible() && prefsEnabled;
	}

	private void updateLayoutHeight(int layoutHeight) {
		updateAdapterHeight(layoutHeight);
		updateSwipeRefreshOffset(layoutHeight);
	}

	private void onWidthChanged() {
		rebindVisibleItems();
	}

	@Subscribe
	public void onImagePageSelected(ImagePageSelectedEvent event) {
		if(getLinearLayoutManager() == null) {
			return;
		}
		if(adapter == null) {
			return;
		}

		int relativeIndex = event.position;
		// The page index is shifted past the header items plus one. For example, 2 header items
		// and event position 3 give adapter index 6, and the toolbar height as offset puts that
		// row just below the toolbar.
		int index = adapter.getHeaderItemCount() + 1 + relativeIndex;

		int offset = getMainActivity().getToolbarContainer().getHeight();
		getLinearLayoutManager().scrollToPositionWithOffset(index, offset);
	}

	private void scheduleScrollListenerAttach() {
		if(mRecyclerView != null) {
			mRecyclerView.removeCallbacks(attachScrollListenerTask);
			// Removing first leaves at most one pending attach, however many times this is called.
			mRecyclerView.post(attachScrollListenerTask);
		}
	}

	private void scheduleLayoutHeightUpdate() {
		View view = getView();
		if (view != null) {
			view.removeCallbacks(layoutHeightUpdater);
			view.post(layoutHeightUpdater);
		}
	}

	private void rebindItem(int position) {
		if(!isAdded()) {
			return;
		}
		RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
		// This uses the recycler's current adapter, which may be the ad wrapper, so positions are
		// in that adapter's numbering. Binding directly into the existing holder redraws the row
		// in place without a notify call.
		RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
		if (holder != null && adapter != null) {
			adapter.onBindViewHolder(holder, position);
		}
	}

	private void rebindVisibleItems() {
		LinearLayoutManager layout = getLinearLayoutManager();
		if(!isAdded() || layout == null) {
			return;
		}
		int position = layout.findFirstVisibleItemPosition();
		int last = layout.findLastVisibleItemPosition();
		// Either end is NO_POSITION when no row is laid out; otherwise the loop covers the range
		// inclusively.
		if(position == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
			return;
		}
		for (int i = position; i <= last; i++) {
			rebindItem(i);
		}
	}

	private void updateAdapterHeight(int layoutHeight) {
		// The tracker gets the new height before adapter.u(0) runs.
		itemStateTracker.setLayoutHeight(layoutHeight);
		adapter.u(0);
	}

	private void updateSwipeRefreshOffset(int layoutHeight) {
		// The spinner starts one diameter above the toolbar's bottom edge and travels
		// swipeRefreshDistance further down. For example, height 200, diameter 40 and distance 64
		// give start 160 and end 224, with no scaling because of the false argument.
		int start = layoutHeight - swipeRefreshDiameter;
		int end = start + swipeRefreshDistance;
		mSwipeRefreshLayout.setProgressViewOffset(false, start, end);
	}
}
