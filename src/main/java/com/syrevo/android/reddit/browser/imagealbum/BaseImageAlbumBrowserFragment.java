/*
 * Shows an image album as a vertical RecyclerView under the activity's app bar, with
 * swipe-to-refresh, a fast scroller and an empty-state view, plus an ad-wrapping adapter when an
 * ad helper class can be loaded. onCreateView binds the views and builds the adapter, store and
 * scroll listener. onActivityCreated hooks the app bar and starts the first load through the
 * subclass's loadAlbum. The app bar height flows through updateHeaderOffset into both the
 * adapter's header row and the swipe indicator's offsets, and is applied again whenever the app
 * bar's top or bottom moves. The scroll listener is detached in onFragmentStarted and re-attached
 * by a posted runnable after onFragmentStopped; listeners, adapter and store are released in
 * onDestroyView before the views are unbound.
 */
package com.syrevo.android.reddit.browser.imagealbum;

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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.advertising.AdHelper;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.reddit.layout.fastscroll.FastScrollViewProvider;
import com.syrevo.android.reddit.layout.list.EmptyStateObserver;
import com.syrevo.android.reddit.layout.list.SpacingItemDecoration;
import com.syrevo.android.reddit.navigation.BrowserArgs;
import com.syrevo.android.reddit.theme.ThemeColors;
import com.syrevo.android.reddit.things.ImageAlbumStore;
import com.syrevo.android.reddit.util.DeviceUtils;
import com.syrevo.android.reddit.util.FeatureUtils;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseImageAlbumBrowserFragment extends BaseBrowserFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and used in onDestroyView to null the bound view fields below, so those
     * fields are null before the view is created and after it is destroyed.
     */
    private Unbinder unbinder;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.progressContainer)
    View mProgressContainer;
    @BindView(R.id.listContainer)
    View mListContainer;
    @BindView(R.id.fastscroll)
    FastScroller mFastScroller;
    @BindView(R.id.empty_view_container)
    View mEmptyViewContainer;
    @BindView(R.id.empty_text)
    TextView mEmptyText;

    /**
     * Read from dimension resources in onCreateView; updateSwipeOffset uses them to place the
     * refresh circle relative to the header height.
     */
    private int swipeRefreshDistance;
    private int swipeRefreshDiameter;

    private EmptyStateObserver refreshHelper;
    private AdHelper adHelper;

    /**
     * This is the plain album adapter. The RecyclerView may hold an ad-wrapped version of it,
     * which is why rebindViewAt goes through mRecyclerView.getAdapter() instead of this field.
     */
    private ImageAlbumAdapter adapter;
    private ImageAlbumStore imageListStore;
    private ImageAlbumScrollListener scrollListener;

    /**
     * True means the list container is shown and the progress container hidden; setProgressShown
     * returns early when asked for the state recorded here.
     */
    private boolean isProgressShown;

    /**
     * Cached result of DeviceUtils.isWideScreen(), refreshed in onActivityCreated,
     * onFragmentStopped and onConfigurationChanged, and read by isLandscapeAndVisible.
     */
    private boolean isWideScreen;

    /**
     * Prevents adding scrollListener twice. The attach runnable sets it, and it is cleared
     * wherever the listener is removed.
     */
    private boolean isScrollListenerAttached;

    private final HeaderLayoutChangeListener headerLayoutListener = new HeaderLayoutChangeListener();
    private final Runnable headerUpdateRunnable = new HeaderUpdateRunnable();
    /**
     * Runs posted on the RecyclerView, so the views may be unbound or the listener already
     * attached by the time it runs; each guard is checked at run time.
     */
    private final Runnable scrollListenerAttachRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips when the views or the listener are gone, when the listener is already
            // attached, when s1() is false or when u1() is true.
            if (mRecyclerView == null || scrollListener == null
                    || isScrollListenerAttached || !s1() || u1())
                return;
            mRecyclerView.addOnScrollListener(scrollListener);
            isScrollListenerAttached = true;
            // A zero-delta onScrolled call lets the listener act on the current scroll position at
            // once instead of waiting for the user to scroll.
            scrollListener.onScrolled(mRecyclerView, 0, 0);
        }
    };
    private final RootLayoutChangeListener rootLayoutListener = new RootLayoutChangeListener();

    protected abstract int getEmptyTextResId();

    /**
     * Does nothing here; the header height reaches the list through updateHeaderOffset instead of
     * a top margin.
     */
    @Override
    protected void updateTopMargin(int topMargin) {
    }

    /**
     * Registered on the app bar in onActivityCreated and removed in onDestroyView.
     */
    private class HeaderLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v,
                                   int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Ignores changes that leave top and bottom alone, and does nothing once the
            // fragment's view is gone. The height passed on is bottom - top, e.g. top 0 and bottom
            // 168 gives 168.
            if (getView() == null
                    || (top == oldTop && bottom == oldBottom)) {
                return;
            }

            updateHeaderOffset(bottom - top);
        }
    }

    /**
     * Posted by postHeaderUpdate, so the app bar height is read on a later pass of the view's
     * message queue instead of inside hideToolbarTabs.
     */
    private class HeaderUpdateRunnable implements Runnable {
        @Override
        public void run() {
            if (!isAdded()
                    || getMainActivity().getAppBarLayout() == null) {
                return;
            }

            int containerHeight = getMainActivity().getAppBarLayout().getHeight();
            updateHeaderOffset(containerHeight);
        }
    }

    /**
     * Watches the fragment's root view. Only a change of width triggers rebinding of the visible
     * rows.
     */
    private class RootLayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if ((right - left) != (oldRight - oldLeft)) {
                onRootLayoutChanged();
            }
        }
    }

    /**
     * The app bar must exist here, or requireNonNull throws. The offset is applied once with the
     * current height because the layout listener fires only on later changes.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isWideScreen = DeviceUtils.isWideScreen();

        AppBarLayout appBarLayout = Objects.requireNonNull(getMainActivity().getAppBarLayout());
        appBarLayout.addOnLayoutChangeListener(headerLayoutListener);
        updateHeaderOffset(appBarLayout.getHeight());

        // Shows a loading indicator, then loads without clearing the adapter, unlike
        // refreshContent, which passes true.
        refreshContent2();
        loadAlbum(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ad helper must exist before wrapWithAds runs below, or the plain adapter is used.
        initAdHelper();
        View v = inflater.inflate(R.layout.fragment_image_album_browser, container, false);
        unbinder = ButterKnife.bind(this, v);

        swipeRefreshDistance = getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
        swipeRefreshDiameter = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);

        adapter = createAdapter();
        // The empty-state observer is registered on the plain adapter, not on the wrapped one.
        attachRefreshHelper(adapter);
        RecyclerView.Adapter wrappedAdapter = wrapWithAds(adapter);

        mRecyclerView.setAdapter(wrappedAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        scrollListener = new ImageAlbumScrollListener(this);
        if (savedInstanceState != null) {
            scrollListener.restoreState(savedInstanceState);
        }

        // Each view gets a fresh store; onDestroyView clears it and drops the reference.
        imageListStore = new ImageAlbumStore();
        adapter.setImageListStore(imageListStore);

        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));
        mFastScroller.setRecyclerView(mRecyclerView);
        mFastScroller.setViewProvider(new FastScrollViewProvider());

        mSwipeRefreshLayout.setColorSchemeResources(ThemeColors.getColorScheme());
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(ThemeColors.getProgressBackgroundColor());
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Syncs the flag with the inflated layout, so the first setProgressShown call compares
        // against the real visibility.
        isProgressShown = mRecyclerView.getVisibility() == View.VISIBLE;
        mEmptyText.setText(getEmptyTextResId());
        mEmptyViewContainer.setOnClickListener(view -> refreshContent());
        v.addOnLayoutChangeListener(rootLayoutListener);
        return v;
    }

    protected abstract ImageAlbumAdapter createAdapter();

    protected abstract void loadAlbum(boolean shouldClearAdapter);

    /**
     * Registers an EmptyStateObserver on the adapter and calls refresh once straight away, before
     * any adapter change has been observed.
     */
    protected void attachRefreshHelper(ImageAlbumAdapter adapter) {
        this.refreshHelper = new EmptyStateObserver(adapter, mSwipeRefreshLayout, mEmptyViewContainer);
        adapter.registerObserver(this.refreshHelper);
        this.refreshHelper.refresh();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        hideBrowserMenuItems(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // scrollListener is still null if state is saved before onCreateView has run.
        if (scrollListener != null) {
            scrollListener.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the call in onStop(), which runs before super.onStop() so the two calls mirror each
        // other.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Control whether the list is being displayed.
     * <p/>
     * Do nothing if given the current state.
     */
    protected final void setProgressShownInstant(boolean progressShown) {
        setProgressShown(progressShown, false);
    }

    protected final void setProgressShownAnimated(boolean progressShown) {
        setProgressShown(progressShown, true);
    }

    /**
     * Control whether the list is being displayed.
     * <p/>
     * Do nothing if given the current state.
     */
    private void setProgressShown(boolean progressShown, boolean animate) {
        // mProgressContainer is null once the views are unbound, so this throws if called after
        // onDestroyView.
        if (mProgressContainer == null)
            throw new IllegalStateException("Can't be used with a custom content view");
        // The swipe spinner is stopped whenever the list is to be shown, even when the flag
        // already matches and the method returns early below.
        if (progressShown) {
            setRefreshing(false);
        }
        if (isProgressShown == progressShown) {
            return;
        }
        isProgressShown = progressShown;
        // Showing the list fades the progress container out and the list in. The instant path
        // clears any running animation so that a half-finished fade does not stay.
        if (progressShown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            } else {
                mProgressContainer.clearAnimation();
                mListContainer.clearAnimation();
            }
            mProgressContainer.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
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

    /*
     * Implements SwipeRefreshLayout.OnRefreshListener.
     */
    @Override
    public void onRefresh() {
        this.refreshContent();
    }

    @Override
    public void hideToolbarTabs(TabLayout tabLayout, Spinner actionBarSpinner) {
        super.hideToolbarTabs(tabLayout, actionBarSpinner);
        postHeaderUpdate();
    }

    @Override
    public void onDestroyView() {
        // Tears down in reverse: layout listeners, scroll listener, adapter and observer, then the
        // store. unbinder.unbind nulls the view fields, so every view access must come before it.
        final View view = getView();
        if (view != null) {
            view.removeOnLayoutChangeListener(rootLayoutListener);
        }
        AppBarLayout appBarLayout = getMainActivity().getAppBarLayout();
        if (appBarLayout != null) {
            appBarLayout.removeOnLayoutChangeListener(headerLayoutListener);
        }
        // Resetting the flag lets the attach runnable add the listener again on a later view.
        mRecyclerView.removeOnScrollListener(scrollListener);
        isScrollListenerAttached = false;
        // Detaches the list from the adapter before the store the adapter was given is cleared.
        mRecyclerView.setAdapter(null);
        adapter.unregisterObserver(refreshHelper);
        imageListStore.clear();
        imageListStore = null;
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Shows the refresh indicator and reloads the album.
     */
    @Override
    public void refreshContent() {
        refreshContent2();
        loadAlbum(true);
    }

    protected final SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    protected final ImageAlbumAdapter getAdapter() {
        return adapter;
    }

    /**
     * Swaps in the plain adapter when the list holds a different one, such as the ad-wrapped
     * adapter; calling it again does nothing.
     */
    protected final void ensureAdapterAttached() {
        if (mRecyclerView.getAdapter() != adapter) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Loads the ad helper by class name. If the class cannot be found or instantiated, the
     * exception is swallowed and adHelper stays null, which makes wrapWithAds return the plain
     * adapter.
     */
    private void initAdHelper() {
        try {
            adHelper = (AdHelper) Class.forName("com.syrevo.android.reddit.ads.ImageAlbumAdHelper").newInstance();
        } catch (Exception e) {
            // ignored
        }
    }

    private boolean shouldLoadAds() {
        return !isNsfw && !(getAppSettings().isAdsEnabled() && FeatureUtils.isAdsAllowed());
    }

    private void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Picks the indicator by state: the swipe spinner when the fragment is added and the list is
     * on screen, an animated switch to the progress container when added but the list is hidden,
     * and an instant switch when not added.
     */
    private void refreshContent2() {
        if (isAdded()) {
            if (mRecyclerView.isShown()) {
                setRefreshing(true);
            } else {
                setProgressShownAnimated(false);
            }
        } else {
            setProgressShownInstant(false);
        }
    }

    /**
     * Sends an ACTION_CANCEL event stamped with the current uptime so the list drops any gesture
     * in progress. The event is recycled after dispatch because obtain takes it from a pool.
     */
    private void cancelTouchEvent() {
        if (mRecyclerView == null) return;

        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mRecyclerView.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Null while the views are not bound. The cast holds because onCreateView sets a
     * LinearLayoutManager.
     */
    private LinearLayoutManager getLinearLayoutManager() {
        return mRecyclerView != null
                ? (LinearLayoutManager) mRecyclerView.getLayoutManager()
                : null;
    }

    /**
     * Stores the height in the store the adapter was given, then asks the adapter to update its
     * header at position 0.
     */
    private void updateAdapterHeader(int hheight) {
        imageListStore.setHeaderHeight(hheight);
        adapter.updateHeader(0);
    }

    /**
     * The circle starts one diameter above the header height and travels swipeRefreshDistance
     * down; e.g. header 168, diameter 40 and distance 64 give start 128 and end 192.
     */
    private void updateSwipeOffset(int hheight) {
        int startTop = hheight - swipeRefreshDiameter;
        int endTop = startTop + swipeRefreshDistance;

        mSwipeRefreshLayout.setProgressViewOffset(
                false, // scale
                startTop, // start
                endTop // end
        );
    }

    /**
     * Cancels any touch and detaches the scroll listener before the base class handles the start.
     */
    @Override
    protected void onFragmentStarted(BrowserArgs args) {
        cancelTouchEvent();
        if (mRecyclerView != null && scrollListener != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
            isScrollListenerAttached = false;
        }
        super.onFragmentStarted(args);
    }

    /**
     * Re-reads the screen width check and re-attaches the scroll listener on the list's next
     * message-queue pass.
     */
    @Override
    protected void onFragmentStopped(BrowserArgs args) {
        super.onFragmentStopped(args);
        isWideScreen = DeviceUtils.isWideScreen();
        postAttachScrollListener();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isWideScreen = DeviceUtils.isWideScreen();
        if (scrollListener != null) {
            scrollListener.onConfigurationChanged(newConfig);
        }
    }

    private void updateHeaderOffset(int hheight) {
        updateAdapterHeader(hheight);
        updateSwipeOffset(hheight);
    }

    private void onRootLayoutChanged() {
        rebindVisibleViews();
    }

    boolean isLandscapeAndVisible() {
        return isVisible() && isWideScreen;
    }

    /**
     * Removing pending callbacks first means several calls before the next pass lead to a single
     * attach attempt.
     */
    private void postAttachScrollListener() {
        if (mRecyclerView == null) return;
        mRecyclerView.removeCallbacks(scrollListenerAttachRunnable);
        mRecyclerView.post(scrollListenerAttachRunnable);
    }

    /**
     * Coalesces calls the same way as postAttachScrollListener, but posts on the root view; it
     * does nothing once the view is gone.
     */
    private void postHeaderUpdate() {
        final View view = getView();
        if (view == null) {
            return;
        }

        view.removeCallbacks(headerUpdateRunnable);
        view.post(headerUpdateRunnable);
    }

    /**
     * Only the image view gets a menu, and its URL comes from the tag stored under TAG_IMAGE_URL.
     * A URL that UrlUtils treats as media gets the gifv menu with the parsed Uri; any other URL
     * gets the image menu with the raw string.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        switch (v.getId()) {
            case R.id.image:
                String mediaLinkUrl = (String) v.getTag(R.id.TAG_IMAGE_URL);
                Uri mediaLinkUri = Uri.parse(mediaLinkUrl);

                if (UrlUtils.isMediaUri(mediaLinkUri)) {
                    addGifvMenu(menu, mediaLinkUri);
                } else {
                    addImageMenu(menu, mediaLinkUrl);
                }

                break;

        }
    }

    /**
     * Delivered by EventBus only while registered, between onStart and onStop. It scrolls so the
     * selected page's row sits just below the app bar; e.g. page 2 with one header row maps to
     * position 2 + 1 + 1 = 4, offset by the app bar height.
     */
    @Subscribe
    public void onImagePageSelected(com.syrevo.android.reddit.browser.imagealbum.pager.PageSelectedEvent pageSelectedEvent) {
        if (getLinearLayoutManager() == null || adapter == null
                || getMainActivity().getAppBarLayout() == null) {
            return;
        }
        int position = pageSelectedEvent.position + adapter.getHeaderCount() + 1;
        int headerHeight = getMainActivity().getAppBarLayout().getHeight();
        getLinearLayoutManager().scrollToPositionWithOffset(position, headerHeight);
    }

    /**
     * Rebinds each row in place, from the first to the last visible position, after a width
     * change. It returns early when the layout manager reports NO_POSITION, meaning nothing is
     * laid out.
     */
    private void rebindVisibleViews() {
        LinearLayoutManager layoutManager = getLinearLayoutManager();
        if (!isAdded() || layoutManager == null) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) {
            return;
        }

        for (int i = firstVisible; i <= lastVisible; i++) {
            rebindViewAt(i);
        }
    }

    /**
     * Looks up the holder by position in whatever adapter the list currently holds, which may be
     * ad-wrapped. Rows with no holder laid out are skipped.
     */
    private void rebindViewAt(int childPosition) {
        if (!isAdded()) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(childPosition);
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (viewHolder == null || adapter == null) {
            return;
        }

        adapter.onBindViewHolder(viewHolder, childPosition);
    }

    /**
     * Wraps only when an ad helper was loaded and shouldLoadAds returns true; otherwise the list
     * gets the plain adapter.
     */
    private RecyclerView.Adapter wrapWithAds(RecyclerView.Adapter adapter) {
        return (adHelper != null && shouldLoadAds())
                ? adHelper.wrapAdapter(getActivity(), adapter)
                : adapter;
    }

    /**
     * These three overrides give the base class album-specific labels for opening, copying and
     * sharing.
     */
    @Override
    protected int getOpenBrowserLabelResId() {
        return R.string.open_album_browser;
    }

    @Override
    protected int getCopyLabelResId() {
        return R.string.copy_album_url;
    }

    @Override
    protected int getShareLabelResId() {
        return R.string.share_album_url;
    }
}
