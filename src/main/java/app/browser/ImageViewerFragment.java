/*
 * Shows one image in a zoomable, tiled SubsamplingScaleImageView inside the browser pane, with a
 * caption bottom sheet for album items. onCreateView configures the view and starts ImageLoadTask,
 * which either shows a cached file directly or downloads one through Glide with a progress view.
 * If loading fails while online, the fragment replaces itself with a WebBrowserFragment; offline
 * it only shows a toast. A touch layer forwards every event to the image and to a gesture
 * detector, so long presses open the image context menu. Callbacks that can arrive late, such as
 * the load task, layout listener and gesture handlers, check binding first, since it exists only
 * between onCreateView and onDestroyView.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.binding.ImageBrowserBinding;
import com.facebook.device.yearclass.YearClass;
import app.image.ImageFileTask;
import app.image.ProgressImageTarget;
import app.imagealbum.AlbumDataSource;
import app.imagealbum.AlbumItem;
import app.imagealbum.ImageAlbumHeadlessFragment;
import app.log.AppLog;
import app.ixdavan.PaneTransition;
import app.util.AppBarAnimations;
import app.util.BundleArgs;
import app.util.FragmentMenus;
import app.util.MenuUtils;
import app.util.NetworkStatus;
import app.util.TaskExecutors;
import app.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageViewerFragment extends BaseBrowserFragment
	implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Kept as single instances so later removeOnLayoutChangeListener and removeCallbacks calls
     * match the same objects that were added or posted.
     */
    private final LayoutChangeListener layoutChangeListener3 = new LayoutChangeListener();
    private final RemoveLayoutListenerTask removeLayoutListenerTask = new RemoveLayoutListenerTask();

    /**
     * Also held once, so the schedule methods can cancel a pending post before reposting, leaving
     * at most one queued run of each.
     */
    private final Runnable actionBarTitleTask = new ActionBarTitleTask();
    private final OverlayUpdateTask overlayUpdateTask = new OverlayUpdateTask();

    /**
     * Set in onCreateView and cleared in onDestroyView; code that may run outside that window
     * checks it for null.
     */
    private ImageBrowserBinding binding;

    /**
     * Runs ImageFileTask for modifiedUri; the fragment is held weakly so a pending task does not
     * keep a destroyed fragment reachable.
     */
    private static class ImageLoadTask extends ImageFileTask {
        private final WeakReference<ImageViewerFragment> viewerRef;

        ImageLoadTask(Uri downloadUri, ImageViewerFragment viewer) {
            super(downloadUri, viewer);
            this.viewerRef = new WeakReference<>(viewer);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            ImageViewerFragment viewer = viewerRef.get();
            // The fragment may be collected, or fail the isAdded() check, by the time the lookup
            // returns. Then nothing is touched.
            if (viewer == null || !viewer.isAdded() || viewer.binding == null) {
                return;
            }
            if (file != null) {
                // Cache hit
                AppLog.verbose("Image cache hit");
                // The progress view is hidden here because no download happens; on the Glide path
                // it is handed to ProgressImageTarget instead.
                viewer.binding.browserProgress.getRoot().setVisibility(View.GONE);
                viewer.binding.image.setImage(ImageSource.uri(Uri.fromFile(file)));
            } else {
                AppLog.verbose("Image cache miss");
                // On a miss, Glide only downloads the file without decoding it, and the scale view
                // then decodes it itself from the file URI.
                final Uri downloadUri = viewer.modifiedUri;
                final CustomViewTarget<SubsamplingScaleImageView, File> target =
                    new CustomViewTarget<SubsamplingScaleImageView, File>(viewer.binding.image) {
                        @Override
                        protected void onResourceCleared(Drawable errorDrawable) {
                            // Clearing or a failed load recycles the view, releasing its bitmaps
                            // so it shows nothing.
                            view.recycle();
                        }

                        @Override
                        public void onResourceReady(
                            File file,
                            Transition<? super File> transition) {
                            view.setImage(
                                ImageSource.uri(Uri.fromFile(file)));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            view.recycle();
                        }
                    };
                // Glide.with(viewer) ties the request to the fragment's lifecycle, so the request
                // is cancelled when the fragment is destroyed.
                Glide.with(viewer)
                                .downloadOnly()
                                .load(downloadUri)
                                .into(new ProgressImageTarget<>(
                        downloadUri, target,
                        viewer.binding.browserProgress.getRoot()))
                ;
            }
        }
    }

    /**
     * Zooming changes the scaled image height, so the top alignment offset is recomputed on every
     * scale change.
     */
    private class StateChangedListener implements SubsamplingScaleImageView.OnStateChangedListener {

        @Override
        public void onScaleChanged(float scale, int origin) {
            updateImageTranslation();
        }

        @Override
        public void onCenterChanged(PointF center, int origin) {

        }
    }

    private class ImageEventListener implements SubsamplingScaleImageView.OnImageEventListener {

        @Override
        public void onReady() {

        }

        @Override
        public void onImageLoaded() {
            // Source width and height are known only once the image has loaded, so the first real
            // translation is computed here.
            updateImageTranslation();
        }

        @Override
        public void onPreviewLoadError(Exception e) {

        }

        @Override
        public void onImageLoadError(Exception e) {
            AppLog.logException(e);
            // While online, the swap is posted through handler rather than run inside this image
            // callback; with no handler nothing is replaced.
            if (NetworkStatus.isConnected(requireContext())) {
                // General image loading error.
                // replace self with web view fragment
                if (handler != null) {
                    handler.post(new ReplaceFragmentTask());
                }
            } else {
                // Image loading error likely caused by no internet connection.
                // Show error message and leave self alone.
                ToastUtils.showToast(
                    getContext(),
                    R.string.error_no_network_connectivity,
                    Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onTileLoadError(Exception e) {

        }

        @Override
        public void onPreviewReleased() {

        }
    }

    /**
     * Replaces this fragment with a WebBrowserFragment that gets a copy of getArguments(). The transition
     * chosen depends on whether getParentFragment() is null.
     */
    private class ReplaceFragmentTask implements Runnable {
        @Override
        public void run() {
            // The posted task may run after the fragment has failed the isAdded() check. Then no
            // transaction is attempted.
            if (!isAdded()) {
                return;
            }
            FragmentManager manager = getParentFragmentManager();
            Fragment webViewFragment = new WebBrowserFragment();
            // The new fragment gets a copy of the arguments, so the two fragments do not share one
            // Bundle.
            webViewFragment.setArguments(new Bundle(getArguments()));
            PaneTransition paneTransition = getParentFragment() == null
                    ? PaneTransition.FROM_BROWSER_REPLACE_SELF
                    : PaneTransition.FROM_BROWSER_DETAIL_REPLACE_SELF;
            // Replacing under the same container id and tag keeps the pane slot's identity,
            // setMaxLifecycle caps the new fragment at this fragment's current state, and the back
            // stack entry is named after the chosen transition. commitAllowingStateLoss avoids the
            // exception a plain commit throws once state has been saved, which a posted task can
            // reach.
            manager.beginTransaction()
                    .replace(getId(), webViewFragment, getTag())
                    .setMaxLifecycle(webViewFragment, getLifecycle().getCurrentState())
                    .addToBackStack(paneTransition.name())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Posted so the title is set after the view is attached. It skips when isAdded() fails.
     */
    private class ActionBarTitleTask implements Runnable {
        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }
            updateActionBar();
        }
    }

    private class OverlayUpdateTask implements Runnable {
        @Override
        public void run() {
            updateImageTranslation();
        }
    }

    /**
     * Runs one second after the last layout change, ending the layout listening that
     * updateOverlayVisibility started.
     */
    private class RemoveLayoutListenerTask implements Runnable {
        @Override
        public void run() {
            View view = getView();
            if (view == null) {
                return;
            }
            view.removeOnLayoutChangeListener(layoutChangeListener3);
        }
    }

    /**
     * Reads the source size, swapping width and height when orientation is 90 or 270, and compares
     * aspect ratios with the root. Example: a 2000x1000 image in a 1080x1920 root at scale 0.54
     * has ratio 2 > 0.5625, scaled height 540, offsetY (1920-540)/2 = 690, translation -690, so
     * the image sits at the top. min(0, ...) keeps translation at 0 once the scaled image is
     * taller than the root.
     */
    private void updateImageTranslation() {
        // Images wider than the view are letterboxed; shift them up to the top edge.
        if (binding == null) {
            return;
        }
        View root = binding.getRoot();
        SubsamplingScaleImageView image = binding.image;
        int orientation = image.getAppliedOrientation();
        final boolean swapDimens = orientation == 0 || orientation == 180;
        final float imageWidth = swapDimens ? image.getSWidth() : image.getSHeight();
        final float imageHeight = swapDimens ? image.getSHeight() : image.getSWidth();

        if (imageWidth / imageHeight > (float) root.getWidth() / root.getHeight()) {
            float scale = image.getScale();
            int offsetY = (int) ((root.getHeight() - imageHeight * scale) / 2.0F);
            binding.image.setTranslationY(Math.min(0, -offsetY));
        } else {
            binding.image.setTranslationY(0);
        }
    }

    /**
     * Shows the caption sheet only for album images: it needs an album source site, view-model
     * arguments and a position, each -1 or null when absent. Album data is observed with the view
     * lifecycle owner, so updates stop after onDestroyView.
     */
    private void setupAlbumOverlay() {
        int site = getAlbumSourceSite();
        Bundle args = getAlbumVmArgs();
        int position = BundleArgs.getInt(getArguments(), "com.example.android.reddit.KEY_ALBUM_IMAGE_POSITION", -1);
        if (site == -1 || args == null || position == -1) {
            binding.descriptionBottomsheet.getRoot().setVisibility(View.GONE);
            return;
        }
        binding.descriptionBottomsheet.collapseButton.setOnClickListener(this::hideOverlay);
        ImageAlbumHeadlessFragment.getOrCreate(requireActivity())
            .getViewModel(site, args)
            .getAlbumData(site, args)
            .observe(getViewLifecycleOwner(), dataSource -> onAlbumDataChanged(position, dataSource));
    }

    /**
     * Used by the collapse button; it hides the sheet through its behavior while the sheet view
     * stays VISIBLE, so a later image tap can reopen it.
     */
    private void hideOverlay(View view) {
        BottomSheetBehavior.from(binding.descriptionBottomsheet.getRoot())
            .setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(
            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
            if (binding == null) {
                return;
            }
            // Re-layout the bottom sheet; stop listening once layout has settled for a second.
            binding.descriptionBottomsheet.getRoot().requestLayout();
            // Removing before reposting restarts the one-second timer; for example, layout changes
            // at 0 ms and 600 ms remove the listener at 1600 ms.
            v.removeCallbacks(removeLayoutListenerTask);
            v.postDelayed(removeLayoutListenerTask, 1000L);
        }
    }

    /**
     * Runs for every album data emission; the sheet is hidden when the list is empty or the item
     * at position has no caption. The item is stored under TAG_VIEW_CLICK on the text view, and
     * LinkMovementMethod makes links in the caption respond to taps. The final call applies the
     * fullscreen rule to the newly shown sheet.
     */
    private void onAlbumDataChanged(int position, AlbumDataSource dataSource) {
        if (dataSource.isEmpty()) {
            binding.descriptionBottomsheet.getRoot().setVisibility(View.GONE);
            return;
        }
        AlbumItem item = dataSource.getItem(position);
        CharSequence caption = item.getCaption();
        if (TextUtils.isEmpty(caption)) {
            binding.descriptionBottomsheet.getRoot().setVisibility(View.GONE);
            return;
        }
        binding.descriptionBottomsheet.getRoot().setVisibility(View.VISIBLE);
        binding.descriptionBottomsheet.descriptionText.setText(caption);
        binding.descriptionBottomsheet.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.descriptionBottomsheet.descriptionText.setTag(R.id.TAG_VIEW_CLICK, item);
        updateOverlayVisibility();
    }

    private void configureBitmapConfig() {
        // Devices rated year class 2013 or later get ARGB_8888; older ones keep the library
        // default. The setter is static, so it applies to every scale view in the process.
        if (YearClass.get(requireContext()) >= 2013) {
            SubsamplingScaleImageView.setPreferredBitmapConfig(Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * doubleTapped together with lastDownTime suppresses the long click that would otherwise
     * follow holding down the second tap of a double tap.
     */
    private void setupGestureHandling() {
        final GestureDetectorCompat detector =
            new GestureDetectorCompat(requireContext(), new GestureDetector.SimpleOnGestureListener() {
                /**
                 * Indicates last down touch event was a double tap
                 */
                private boolean doubleTapped;
                /**
                 * Indicates unique value for latest down touch event
                 */
                private long lastDownTime;

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    doubleTapped = true;
                    lastDownTime = e.getDownTime();
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // Events of a double-tap gesture share its down time, so only a strictly later
                    // down time, meaning a new gesture, clears the flag.
                    long currentDownTime = e.getDownTime();
                    if (currentDownTime > lastDownTime) {
                        doubleTapped = false;
                        lastDownTime = 0;
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (binding == null) {
                        return;
                    }
                    if (!doubleTapped) {
                        binding.touchHandler.performLongClick();
                    }
                }

            });
        // Every touch goes both to the image, for pan and zoom, and to the detector. Returning
        // true keeps this layer receiving the rest of each gesture.
        binding.touchHandler.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (binding != null) {
                    binding.image.dispatchTouchEvent(event);
                }
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    private void loadImage() {
        // Each call starts a fresh cache lookup on the write executor, so reloadContent repeats
        // the cache-or-download path.
        TaskExecutors.executeOnWrite(new ImageLoadTask(modifiedUri, this), new Void[0]);
    }

    private void updateActionBar() {
        ActionBar ab = getMainActivity().getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getTitle());
            ab.setSubtitle(getSubtitle());
        }
    }

    /**
     * Posts to the view so the title is set after attachment; with no view there is no update.
     */
    private void scheduleTitleUpdate() {
        View v = getView();
        if (v != null) {
            v.removeCallbacks(actionBarTitleTask);
            v.post(actionBarTitleTask);
        }
    }

    /**
     * Cancelling first means a burst of visibility changes runs the translation update only once.
     */
    private void scheduleOverlayUpdate() {
        if (handler != null) {
            handler.removeCallbacks(overlayUpdateTask);
            handler.post(overlayUpdateTask);
        }
    }

    @Override
    protected void updateMenuVisibility(Menu menu) {
        super.updateMenuVisibility(menu);
        // The two branches hide different menu item ids, depending on whether getParentFragment() is null.
        if (getParentFragment() == null) {
            MenuUtils.setItemVisibleById(menu, R.id.menu_fit_width, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_unfit_width, false);
            // Refresh is shown in the action bar and hidden in the overflow, so only one copy
            // appears.
            MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_ab, true);
            MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_overflow, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, false);
        } else {
            MenuUtils.setItemVisibleById(menu, R.id.menu_browser_detail_fit_width, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_browser_detail_unfit_width, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_detail_ab, true);
            MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_detail_overflow, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and listeners are set up before reloadContent starts loading, and the bitmap
        // config is also set before any decode begins.
        binding = ImageBrowserBinding.inflate(inflater, container, false);
        binding.image.setOnClickListener(this);
        binding.touchHandler.setOnLongClickListener(this);
        // Minimum dpi 32 caps the maximum zoom in density terms, tile dpi 160 sets the lowest
        // density tiles are decoded at, and CENTER_INSIDE lets the image shrink to fit fully
        // inside the view.
        binding.image.setMinimumDpi(32);
        binding.image.setMinimumTileDpi(160);
        binding.image.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        // Decoding runs on the shared CPU executor instead of the library's default one.
        binding.image.setExecutor(TaskExecutors.cpuExecutor);
        binding.image.setOnStateChangedListener(new StateChangedListener());
        binding.image.setOnImageEventListener(new ImageEventListener());

        setupAlbumOverlay();
        setupGestureHandling();
        configureBitmapConfig();

        reloadContent();
        return binding.getRoot();
    }

    @Override
    protected RotateScreenFloatingButton getFloatingButton() {
        return binding != null ? binding.rotateScreenButton : null;
    }

    @Override
    public void reloadContent() {
        loadImage();
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached before super and binding is nulled last, so late callbacks see a
        // null binding and return.
        binding.image.setOnClickListener(null);
        binding.image.setOnImageEventListener(null);
        binding.image.setOnStateChangedListener(null);
        binding.touchHandler.setOnLongClickListener(null);
        super.onDestroyView();
        binding = null;
    }

    @Override
    protected void setFloatingButtonVisible(boolean visible) {
        // The button stays hidden whenever getSettings().isFullScreenRotationUnlocked() is true. Any visibility change holds for 5000
        // ms.
        visible = visible
                && !getSettings().isFullScreenRotationUnlocked();
        if (getFloatingButton() != null) {
            getFloatingButton().setVisibleForDelay(visible, 5000);
        }
    }

    @Override
    protected boolean usesImmersiveMode() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the top alignment using the current root and image sizes.
        updateImageTranslation();
    }

    @Override
    protected void onBrowserShown() {
        super.onBrowserShown();
        // force app bar open
        AppBarAnimations.showAppBar(getMainActivity().getAppBarLayout());
        // update action bar title
        if (getParentFragment() == null) {
            scheduleTitleUpdate();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The translation is deferred through handler, while the sheet state follows fullscreen at
        // once.
        scheduleOverlayUpdate();
        updateOverlayVisibility();
    }

    @Override
    public void onClick(View view) {
        if (binding == null) {
            return;
        }
        if (view == binding.image) {
            // Toggle floating button visibility in full screen mode
            if (isFullscreenFlag()
                    && getFloatingButton() != null
                    && !getSettings().isFullScreenRotationUnlocked()) {
                getFloatingButton().toggleVisibilityDelayed(5000);
            }
            if (binding == null) {
                return;
            }
            // Image taps toggle the caption sheet between hidden and expanded. Dragging or
            // settling states are left unchanged, and a sheet set to GONE is not touched.
            if (binding.descriptionBottomsheet.getRoot().getVisibility() == View.VISIBLE) {
                final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior
                    .from(binding.descriptionBottomsheet.getRoot());
                final int state = bottomSheetBehavior.getState();
                if (state == BottomSheetBehavior.STATE_EXPANDED
                    || state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Long clicks reach here through FragmentMenus with the image view, which adds the image
        // menu for modifiedUri; other views use the base menu.
        if (v == binding.image) {
            addImageMenu(menu, modifiedUri.toString());
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (binding == null) {
            return false;
        }
        FragmentMenus.showContextMenuFor(this, binding.image);
        return true;
    }

    @Override
    public void setFullscreenFlag(boolean newFullscreenFlag) {
        super.setFullscreenFlag(newFullscreenFlag);
        // Entering fullscreen hides the caption sheet, and leaving fullscreen expands it again.
        updateOverlayVisibility();
    }

    /**
     * Acts only while the sheet view is VISIBLE, which is when a caption exists. Expanding starts
     * layout listening, so the sheet is laid out again until layout stays unchanged for a second.
     */
    private void updateOverlayVisibility() {
        if (binding != null
            && binding.descriptionBottomsheet.getRoot().getVisibility() == View.VISIBLE) {
            if (isFullscreenFlag()) {
                // full screen mode and showing overlay
                BottomSheetBehavior.from(binding.descriptionBottomsheet.getRoot())
                    .setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                BottomSheetBehavior.from(binding.descriptionBottomsheet.getRoot())
                    .setState(BottomSheetBehavior.STATE_EXPANDED);
                requireView()
                    .addOnLayoutChangeListener(layoutChangeListener3);
            }
        }
    }

    @Override
    public boolean onBrowserMenuItem(final MenuItem item) {
        // Both save item ids, top-level and detail, save uri; any other item goes to the base
        // class.
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_save_file
            || itemId == R.id.menu_browser_detail_save_file) {
            saveFile(uri);
            return true;
        } else {
            return super.onBrowserMenuItem(item);
        }
    }
}
