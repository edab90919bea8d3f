/*
 * Abstract fragment that shows an album as a vertical RecyclerView inside a swipe-refresh layout,
 * switching between a progress view, an empty view and the list. onCreateView builds the adapter,
 * the optional ad wrapper, a HeaderPadding delegate and an ImageAlbumScrollListener. onViewCreated
 * triggers the first load through the subclass's loadAlbum. While the fragment is active, app bar
 * layout changes resize the header padding and move the refresh spinner, and scroll events hide or
 * show the app bar. onInactive undoes what onActive attaches. A PageSelectedEvent received between
 * onStart and onStop scrolls the list to the matching image.
 */
package app.imagealbum;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.zalmevex.HeaderPadding;
import app.binding.ImageAlbumBrowserBinding;
import app.browser.BaseBrowserFragment;
import app.album.PageSelectedEvent;
import app.fastscroll.FastScrollerViewProvider;
import app.util.ActionBarUtils;
import app.util.AllowedSubredditStore;
import app.util.RecyclerPoolFiller;
import app.util.RedditUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.syrevo.android.reddit.layout.recyclerview.AdapterEmptyViewToggler;
import com.syrevo.android.reddit.layout.recyclerview.ListDividerDecoration;
import com.syrevo.android.redditdonation.R;

import com.google.android.material.tabs.TabLayout;

import ads.AdapterWrapperHelper;

import theme.ThemeUtils;

public abstract class BaseImageAlbumFragment extends BaseBrowserFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Non-null only from onCreateView until the end of onDestroyView; posted tasks and helpers
     * check it because they can run outside that window.
     */
    private ImageAlbumBrowserBinding binding;
    private ImageAlbumAdapter adapter;
    /**
     * Delegate added to the adapter; its padding height follows the app bar height so the first
     * rows start below the bar.
     */
    private HeaderPadding loadingHelper;
    private ImageAlbumScrollListener scrollListener;

    /**
     * Attached to the app bar in onActive and removed in onInactive, so it reports heights only
     * while active.
     */
    private final HeightChangeListener heightChangeListener = new HeightChangeListener();
    private final Runnable updateHeightTask = new UpdateHeightTask();
    /**
     * Posted by scheduleScrollUpdate; re-attaches the scroll listener and feeds it a zero-delta
     * scroll so it re-checks the app bar state at the current position.
     */
    private final Runnable scrollStateTask = new Runnable() {
        @Override
        public void run() {
            if (binding != null && scrollListener != null) {
                binding.list.addOnScrollListener(scrollListener);
                scrollListener.onScrolled(binding.list, 0, 0);
            }
        }
    };
    /**
     * Like scrollStateTask but only re-evaluates, without adding the listener, and skips the check
     * once the fragment is detached.
     */
    private final Runnable scrollRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (binding != null && scrollListener != null && isAdded()) {
                scrollListener.onScrolled(binding.list, 0, 0);
            }
        }
    };

    /**
     * Registered on the root view for as long as the view exists.
     */
    private final WidthChangeListener widthChangeListener = new WidthChangeListener();

    /**
     * Registered as a data observer on the bare adapter in initFastScroll and unregistered in
     * onDestroyView.
     */
    private AdapterEmptyViewToggler fastScroll;
    private AdapterWrapperHelper adapterWrapper;
    /**
     * Together with swipeRefreshDistance, sets where the refresh spinner starts and ends relative
     * to the app bar height.
     */
    private int swipeRefreshCircleDiameter;
    private int swipeRefreshDistance;
    /**
     * Last visibility applied by setContentVisibleAnimated. It starts from the list's visibility
     * so that repeated calls with the same value do nothing.
     */
    private boolean contentVisible;
    /**
     * Cached setting, refreshed in onActive and onConfigurationChanged, that feeds
     * shouldShowHeader.
     */
    private boolean showHeader;

    /**
     * Get the title string resource for empty state.
     */
    protected abstract int getTitleStringRes();

    /**
     * Create the image album adapter.
     */
    protected abstract ImageAlbumAdapter createAdapter();

    @Override
    protected int getShareUrlLabel() {
        return R.string.share_album_url;
    }

    @Override
    protected int getOpenBrowserLabel() {
        return R.string.open_album_browser;
    }

    @Override
    protected int getCopyUrlLabel() {
        return R.string.copy_album_url;
    }

    @Override
    public void setupToolbarViews(final TabLayout tabs, final Spinner header) {
        // New toolbar content can change the app bar height, so a height re-read is posted for
        // after the next layout.
        super.setupToolbarViews(tabs, header);
        scheduleHeightUpdate();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Must run before wrapAdapter below, otherwise adapterWrapper is still null and the list
        // gets the bare adapter.
        initAdapterWrapper();
        binding = ImageAlbumBrowserBinding.inflate(inflater, container, false);

        swipeRefreshDistance = getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_distance);
        swipeRefreshCircleDiameter = getResources()
                .getDimensionPixelSize(R.dimen.swipe_refresh_circle_diameter);
        adapter = createAdapter();
        // Uses binding, so it must come after the inflate above.
        initFastScroll(adapter);
        // The list may hold an ad wrapper, while adapter keeps the bare instance used for
        // delegates, header counts and observers.
        binding.list.setAdapter(wrapAdapter(adapter));
        binding.list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        scrollListener = new ImageAlbumScrollListener(this);
        // Restores the scroll totals so the app bar hide/show thresholds continue from the saved
        // values.
        if (savedInstanceState != null) {
            scrollListener.restoreState(savedInstanceState);
        }
        loadingHelper = new HeaderPadding();
        // The first delegate added becomes the holder for view type 3 in ImageAlbumAdapter.
        adapter.addDelegate(loadingHelper);
        binding.list.addItemDecoration(new ListDividerDecoration(getContext()));

        configureRecyclerView(binding.list);

        binding.fastScroller.setRecyclerView(binding.list);
        binding.fastScroller.setViewProvider(new FastScrollerViewProvider());

        binding.swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getAccentColorArray());
        binding.swipeRefreshLayout
                .setProgressBackgroundColorSchemeResource(ThemeUtils.getSwipeRefreshBackgroundColor());
        binding.swipeRefreshLayout.setOnRefreshListener(this);

        // Seeds contentVisible so that the first setContentVisibleAnimated call only acts on a
        // real change.
        contentVisible = binding.list.getVisibility() == View.VISIBLE;

        binding.emptyText.setText(getTitleStringRes());
        binding.emptyViewContainer.setOnClickListener(this::onReloadClick);

        binding.getRoot().addOnLayoutChangeListener(widthChangeListener);
        return binding.getRoot();
    }

    /**
     * Reload button click listener.
     */
    private void onReloadClick(View v) {
        reloadContent();
    }

    @Override
    public void reloadContent() {
        // Shows a loading indicator first, then forces a reload that bypasses any cached album.
        updateLoadingState();
        loadAlbum(true);
    }

    /**
     * Load album data.
     */
    protected abstract void loadAlbum(boolean forceReload);

    /**
     * Initialize fast scroll.
     */
    protected void initFastScroll(ImageAlbumAdapter adapter) {
        // Observes the bare adapter; the onChanged call applies the current data state once,
        // before any change is posted.
        fastScroll = AdapterEmptyViewToggler.forAdapter(adapter, binding.swipeRefreshLayout,
                binding.emptyViewContainer);
        adapter.registerAdapterDataObserver(fastScroll);
        fastScroll.onChanged();
    }

    @Override
    public void onDestroyView() {
        // Detaches everything attached in onCreateView before the binding is dropped. The wrapper
        // is destroyed while the list still holds it, then the list adapter is cleared.
        binding.getRoot().removeOnLayoutChangeListener(widthChangeListener);
        binding.list.removeOnScrollListener(scrollListener);
        scrollListener = null;
        if (adapterWrapper != null) {
            adapterWrapper.destroy(binding.list.getAdapter());
        }
        binding.list.setAdapter(null);

        adapter.unregisterAdapterDataObserver(fastScroll);
        loadingHelper.clearItems();

        loadingHelper = null;

        super.onDestroyView();

        // Cleared after super so that code running during super.onDestroyView still sees the
        // binding; posted tasks then see null and do nothing.
        binding = null;
    }

    /**
     * Left empty; the list's top spacing comes from the HeaderPadding height set in
     * notifyHeightChanged.
     */
    @Override
    protected void applyTopMargin(int topMargin) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding cancels any gesture in progress so the list does not keep a half-finished
            // touch.
            cancelTouch();
        } else {
            // When the fragment is shown again, a zero-delta scroll check is posted so the app bar
            // matches the current position.
            scheduleScrollReset();
        }
    }

    private void cancelTouch() {
        if (binding != null) {
            // Down time and event time are both now. Cancel does not use the coordinates, so 0,0
            // is enough. The event is recycled after dispatch because obtain takes it from a pool.
            final long t0 = SystemClock.uptimeMillis();
            final MotionEvent cancelEvent = MotionEvent.obtain(t0, t0, MotionEvent.ACTION_CANCEL,
                    0, 0, 0);
            binding.list.dispatchTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }
    }

    @Override
    public void onRefresh() {
        reloadContent();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollListener != null) {
            scrollListener.saveState(outState);
        }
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateLoadingState();
        // The first load does not force a reload, unlike reloadContent.
        loadAlbum(false);
    }

    private LinearLayoutManager getLinearLayoutManager() {
        return binding != null ? (LinearLayoutManager) binding.list.getLayoutManager() : null;
    }

    /**
     * Reacts only to vertical changes of the app bar and passes bottom minus top; for example top
     * 0 and bottom 168 give a height of 168.
     */
    private final class HeightChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                int oldTop, int oldRight, int oldBottom) {
            if (getView() != null && (top != oldTop || bottom != oldBottom)) {
                onHeightChanged(bottom - top);
            }
        }
    }

    private void initAdapterWrapper() {
        if (adapterWrapper == null) {
            // Fetched once and kept across view recreation, because onDestroyView does not clear
            // it.
            adapterWrapper = getMainActivity().getImageAlbumAdViewHelper();
        }
    }

    private void onHeightChanged(int newHeight) {
        notifyHeightChanged(newHeight);
        updateSwipeRefreshOffset(newHeight);
    }

    private void notifyHeightChanged(int newHeight) {
        loadingHelper.setPaddingHeight(newHeight);
    }

    /**
     * For a height of 168, a diameter of 40 and a distance of 64: start is 168 - 40 = 128 and end
     * is 128 + 64 = 192. The spinner therefore appears just under the app bar's bottom edge.
     */
    private void updateSwipeRefreshOffset(int newHeight) {
        final int start = newHeight - swipeRefreshCircleDiameter;
        final int end = start + swipeRefreshDistance;
        binding.swipeRefreshLayout.setProgressViewOffset(false, start, end);
    }

    private void scheduleHeightUpdate() {
        final View fc = getView();
        if (fc != null) {
            // Removing before posting merges repeated requests into one pending run.
            fc.removeCallbacks(updateHeightTask);
            fc.post(updateHeightTask);
        }
    }

    private void scheduleScrollReset() {
        if (binding != null) {
            // Same remove-then-post merging as scheduleHeightUpdate, on the list's queue.
            binding.list.removeCallbacks(scrollRefreshTask);
            binding.list.post(scrollRefreshTask);
        }
    }

    private void scheduleScrollUpdate() {
        if (binding != null) {
            binding.list.removeCallbacks(scrollStateTask);
            binding.list.post(scrollStateTask);
        }
    }

    @Override
    protected void onInactive() {
        if (adapterWrapper != null) {
            // Pauses the wrapper that was resumed in onActive; it is called with the list's
            // current adapter, which may be the wrapper.
            adapterWrapper.pause(binding.list.getAdapter());
        }

        cancelTouch();
        // Listener removal is paired with scheduleScrollUpdate in onActive.
        if (binding != null && scrollListener != null) {
            // Removing the listener keeps scrolls made while inactive from changing the app bar;
            // onActive adds it back through the posted task.
            binding.list.removeOnScrollListener(scrollListener);
        }

        // Paired with the addOnLayoutChangeListener call in onActive, so the app bar holds at
        // most one reference to this listener.
        getMainActivity().getAppBarLayout().removeOnLayoutChangeListener(heightChangeListener);

        super.onInactive();
    }

    @Override
    protected void onActive() {
        super.onActive();
        // Reads the setting before the height update and before the posted scroll check, both of
        // which depend on shouldShowHeader.
        showHeader = ActionBarUtils.shouldHideActionBarOnScroll();
        final View fc = getMainActivity().getAppBarLayout();
        fc.addOnLayoutChangeListener(heightChangeListener);
        // Applies the current height right away; the listener added above only fires on later
        // layout changes.
        onHeightChanged(fc.getHeight());

        scheduleScrollUpdate();

        if (adapterWrapper != null) {
            adapterWrapper.resume(binding.list.getAdapter());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The setting can differ under the new configuration, so it is read again; the listener
        // also reloads its distance dimensions.
        showHeader = ActionBarUtils.shouldHideActionBarOnScroll();
        if (scrollListener != null) {
            scrollListener.onConfigurationChanged(newConfig);
        }
    }

    protected final SwipeRefreshLayout getSwipeRefreshLayout() {
        return binding.swipeRefreshLayout;
    }

    /**
     * Returns the bare adapter even when the list holds an ad wrapper.
     */
    protected final ImageAlbumAdapter getAlbumAdapter2() {
        return adapter;
    }

    private final class UpdateHeightTask implements Runnable {

        @Override
        public void run() {
            // Skips the update once the fragment is detached, since the task can run after the
            // view is gone.
            if (isAdded()) {
                final int height = getMainActivity().getAppBarLayout().getHeight();
                onHeightChanged(height);
            }
        }
    }

    /**
     * The header logic applies only while both isVisible() and the setting read in onActive or
     * onConfigurationChanged are true.
     */
    boolean shouldShowHeader() {
        return isVisible() && showHeader;
    }

    /**
     * True only when the inherited isNsfw flag is false and the wrapping setting is not both
     * activated and allowed for the current subreddit.
     */
    private boolean shouldWrapAdapter() {
        final boolean notNsfw = !isNsfw;
        final boolean wrappingActivated = getSettings().isWrappingActivated()
                && AllowedSubredditStore.isCurrentSubredditAllowed();
        return notNsfw && !wrappingActivated;
    }

    private RecyclerView.Adapter wrapAdapter(final RecyclerView.Adapter adapter) {
        // Without a wrapper from the activity, or when shouldWrapAdapter is false, the bare
        // adapter is returned unchanged.
        return (adapterWrapper != null && shouldWrapAdapter())
                ? adapterWrapper.wrap(getActivity(), adapter)
                : adapter;
    }

    private void configureRecyclerView(RecyclerView recyclerView) {
        RecyclerPoolFiller.prefillPool(recyclerView, 1, 5);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        // Only views with the subsampling image id get a menu; their URL comes from the
        // TAG_IMAGE_URL tag. GIF-like URLs get the gifv menu and all others the image menu.
        if (v.getId() == com.davemorrissey.labs.subscaleview.R.id.image) {
            final String url = (String) v.getTag(R.id.TAG_IMAGE_URL);
            final Uri uri = Uri.parse(url);
            if (RedditUrls.isGifLike(uri)) {
                addGifvMenu(menu, uri);
            } else {
                addImageMenu(menu, url);
            }
        }
    }

    protected final void showContentAnimated(final boolean shown) {
        setContentVisibleAnimated(shown, true);
    }

    protected final void showContent(final boolean shown) {
        setContentVisibleAnimated(shown, false);
    }

    private void setContentVisibleAnimated(final boolean visible, final boolean animate) {
        // The binding is checked first; calling this before onCreateView or after onDestroyView
        // throws.
        if (binding == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        // Showing content always stops the swipe spinner, even when the content is already visible
        // and the method returns early.
        if (visible) setRefreshing(false);
        if (contentVisible == visible) return;
        contentVisible = visible;

        if (visible) {
            final View progress = binding.recyclerViewProgress.getRoot();
            // When animated, the progress view and list container cross-fade. When not, any
            // running animation is cleared so the visibility change takes effect at once.
            if (animate) {
                progress.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                binding.listContainer
                        .startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                progress.clearAnimation();
                binding.listContainer.clearAnimation();
            }
            binding.recyclerViewProgress.getRoot().setVisibility(View.GONE);
            binding.listContainer.setVisibility(View.VISIBLE);
        } else {
            final View progress = binding.recyclerViewProgress.getRoot();
            if (animate) {
                progress.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                binding.listContainer
                        .startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                progress.clearAnimation();
                binding.listContainer.clearAnimation();
            }
            binding.recyclerViewProgress.getRoot().setVisibility(View.VISIBLE);
            binding.listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Listens on the root view and rebinds only when the width changes; height-only layout changes
     * are ignored.
     */
    private final class WidthChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(final View view, final int left, final int top, final int right,
                final int bottom, final int oldLeft, final int oldTop, final int oldRight,
                final int oldBottom) {
            final int width = right - left;
            final int oldWidth = oldRight - oldLeft;
            if (width != oldWidth) {
                rebindVisibleItems();
            }
        }
    }

    private void rebindVisibleItems() {
        rebindAllVisible();
    }

    private void rebindItem(final int i) {
        if (isAdded()) {
            // Binds the visible holder in place. If binding throws a RuntimeException, the code
            // falls back to notifyItemChanged so RecyclerView rebinds through its normal update
            // path.
            final RecyclerView.ViewHolder holder = binding.list.findViewHolderForAdapterPosition(i);
            final RecyclerView.Adapter adapter = binding.list.getAdapter();
            if (holder != null && adapter != null) {
                try {
                    adapter.onBindViewHolder(holder, i);
                } catch (final RuntimeException ex) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    private void rebindAllVisible() {
        final LinearLayoutManager lm = getLinearLayoutManager();
        if (isAdded() && lm != null) {
            final int firstVisiblePos = lm.findFirstVisibleItemPosition();
            final int lastVisiblePos = lm.findLastVisibleItemPosition();
            // Both ends are NO_POSITION when nothing is laid out, so an empty list skips the loop.
            // The loop includes both ends.
            if (firstVisiblePos != RecyclerView.NO_POSITION
                    && lastVisiblePos != RecyclerView.NO_POSITION) {
                for (int r = firstVisiblePos; r <= lastVisiblePos; r++) {
                    rebindItem(r);
                }
            }
        }
    }

    @Subscribe
    public void onImagePageSelected(final PageSelectedEvent ev) {
        if (getLinearLayoutManager() == null || adapter == null) return;
        // Turns a page index into an adapter row by adding the delegate count plus one; for
        // example, page 2 with one delegate gives 2 + 1 + 1 = 4.
        int absPosition = ev.position + adapter.getHeaderCount() + 1;
        if (adapterWrapper != null) {
            // Maps the row into the wrapper's positions when ad items may be interleaved.
            absPosition = adapterWrapper.getAdjustedPosition(binding.list.getAdapter(), absPosition);
        }
        final int padding = getMainActivity().getAppBarLayout().getHeight();
        // Offsetting by the app bar height puts the selected row just below the bar instead of
        // behind it.
        getLinearLayoutManager().scrollToPositionWithOffset(absPosition, padding);
    }

    /**
     * Shows the swipe spinner when the list is on screen, otherwise the full progress view,
     * animated only when isAdded() holds.
     */
    private void updateLoadingState() {
        if (isAdded()) {
            // isShown is false if the list or any ancestor is hidden, so a gone listContainer
            // leads to the progress view.
            if (binding.list.isShown()) {
                setRefreshing(true);
            } else {
                showContentAnimated(false);
            }
        } else {
            showContent(false);
        }
    }

    @Override
    protected void updateMenuVisibility(final Menu menu) {
        super.updateMenuVisibility(menu);
        hideOverflowItems(menu);
    }

    private void setRefreshing(final boolean refreshing) {
        if (binding != null) {
            binding.swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    protected final void ensureAdapterAttached() {
        // Compared against the bare adapter, so if the list holds the ad wrapper this replaces it
        // with the bare adapter.
        if (binding.list.getAdapter() != adapter) {
            binding.list.setAdapter(adapter);
        }
    }

}
