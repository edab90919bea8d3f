/*
 * Shows one image in a zoomable big-image view, with an optional album description in a bottom
 * sheet, and swaps itself for a detail browser fragment when loading fails. On view creation it
 * binds views, installs click, progress and loader callbacks, loads the description from an
 * activity-scoped album view model, relays touches from a handler view to the image, and starts a
 * background cache lookup. That lookup feeds either the cached file or the embed URI into the
 * image view. Cache hit or miss then attaches scale-view listeners and decoders once per view, and
 * load and zoom events recompute a vertical translation. onDestroyView detaches these and resets
 * the attach flag.
 */
package com.syrevo.android.reddit.browser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.browser.imagealbum.AlbumViewModel;
import com.syrevo.android.reddit.browser.imagealbum.AlbumViewModelFactory;
import com.syrevo.android.reddit.browser.imagealbum.ImageAlbumItem;
import com.syrevo.android.reddit.BrowserArgs;
import com.syrevo.android.reddit.http.glide.GlideImageTask;
import com.syrevo.android.reddit.navigation.BrowserEvent;
import com.syrevo.android.reddit.util.ActivityWindowHelper;
import com.syrevo.android.reddit.util.BundleUtils;
import com.syrevo.android.reddit.util.CommentActionUtils;
import com.syrevo.android.reddit.util.MenuUtils;
import com.syrevo.android.reddit.util.TaskExecutor;
import com.syrevo.android.redditdonation.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder;
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder;
import com.github.piasy.biv.view.BigImageView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

public class ImageBrowserFragment extends BaseBrowserFragment
		implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Added to the root view whenever the sheet is expanded, and removed by
	 * removeLayoutListenerTask once layout has been quiet for one second.
	 */
	private final LayoutChangeListener layoutChangeListener2 = new LayoutChangeListener();
	private final RemoveLayoutListenerTask removeLayoutListenerTask = new RemoveLayoutListenerTask();
	private final Runnable updateActionBarTask = new UpdateActionBarTask();
	private final UpdateTranslationTask updateTranslationTask = new UpdateTranslationTask();

	/**
	 * Set once the scale-view listeners and decoders are installed, so repeated cache callbacks
	 * don't reinstall them; reset in onDestroyView.
	 */
	private boolean listenersAttached;

	@BindView(R.id.image)
	BigImageView mImageView;

	@BindView(R.id.touch_handler)
	View mTouchHandlerView;

	@BindView(R.id.description_bottomsheet)
	ViewGroup mDescriptionBottomSheet;
	@BindView(R.id.description_bottomsheet_text)
	TextView mDescriptionBottomSheetTextView;
	@BindView(R.id.collapse_bottomsheet_button)
	View mCollapseBottomSheetButton;

	@BindView(R.id.progressBar1)
	ProgressBar mProgressBar;

	private Unbinder unbinder;

	/**
	 * Pins a relatively wide image to the top instead of centring it. Example: root 1080x1920
	 * (ratio 0.5625), image 2000x1000 (ratio 2) at scale 0.54 gives displayHeight 540, topMarginPx
	 * (1920-540)/2 = 690, translationY -690. If the scaled height exceeds the root height, the
	 * margin is negative and min clamps the translation to 0.
	 */
	private void updateImageTranslation() {

		final View rootView = getView();
		if (rootView == null)
			return;

		final SubsamplingScaleImageView bigView = mImageView.getSSIV();
		if (bigView == null)
			return;

		int appliedOrientation = bigView.getAppliedOrientation();
		// For orientations 0 and 180 the source sizes are used as stored; for other orientations
		// width and height swap, so the ratio matches what is drawn.
		boolean rotated = appliedOrientation == 0 || appliedOrientation == 180;
		float sourceWidth = rotated ? bigView.getSWidth() : bigView.getSHeight();
		float sourceHeight = rotated ? bigView.getSHeight() : bigView.getSWidth();

		float viewAspectRatio = (float) rootView.getWidth() / rootView.getHeight();
		float imageAspectRatio = sourceWidth / sourceHeight;

		if (imageAspectRatio <= viewAspectRatio) {
			mImageView.setTranslationY(0);
		} else {
			float displayHeight = sourceHeight * bigView.getScale();
			int topMarginPx = (int) ((rootView.getHeight() - displayHeight) / 2);
			mImageView.setTranslationY(Math.min(0, -topMarginPx));
		}
	}

	/**
	 * The sheet is shown only when the site id, view-model args and position are all present; -1
	 * or null marks a missing one, and any missing value hides the sheet.
	 */
	private void loadAlbumDescription() {
		int albumSiteId = BundleUtils.getInt(getArguments(),
				"com.example.android.reddit.KEY_ALBUM_SOURCE_SITE", -1);
		Bundle vmArgs = BundleUtils.getBundle(getArguments(),
				"com.example.android.reddit.KEY_ALBUM_VM_ARGS");
		int position = BundleUtils.getInt(getArguments(),
				"com.example.android.reddit.KEY_ALBUM_IMAGE_POSITION", -1);
		if (albumSiteId == -1 || vmArgs == null || position == -1) {
			mDescriptionBottomSheet.setVisibility(View.GONE);
			return;
		}

		mCollapseBottomSheetButton.setOnClickListener(v -> {
			BottomSheetBehavior.from(mDescriptionBottomSheet)
					.setState(BottomSheetBehavior.STATE_HIDDEN);
		});

		// Scoped to the activity and keyed by site id and args, so fragments for other images of
		// the same album get the same view model instance.
		AlbumViewModel vm = new ViewModelProvider(requireActivity(),
				new AlbumViewModelFactory(requireActivity().getApplication(), albumSiteId, vmArgs))
				.get(AlbumViewModel.createKey(albumSiteId, vmArgs), AlbumViewModel.class);

		// The callback reads this fragment's position from each delivered list; an empty
		// description hides the sheet, otherwise the text gets clickable links and the album item
		// is stored as the view's click tag.
		vm.getItems().h(this, albumItems -> {
			ImageAlbumItem albumItem = albumItems.getItem(position);
			CharSequence description = albumItem.getDescription();
			if (!TextUtils.isEmpty(description)) {
				mDescriptionBottomSheet.setVisibility(View.VISIBLE);
				mDescriptionBottomSheetTextView.setText(description);
				mDescriptionBottomSheetTextView.setMovementMethod(LinkMovementMethod.getInstance());
				mDescriptionBottomSheetTextView.setTag(R.id.TAG_VIEW_CLICK, albumItem);
				showDescriptionSheet();
			} else {
				mDescriptionBottomSheet.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected boolean supportsImmersive() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Binding must come before every field use below; refreshContent runs last, after the
		// callbacks it relies on are set.
		View v = inflater.inflate(R.layout.fragment_image_browser, container, false);
		unbinder = ButterKnife.bind(this, v);
		mImageView.setOnClickListener(this);
		mImageView.setOnLongClickListener(this);
		// A long press on the root also opens the image context menu.
		v.setOnLongClickListener(this);
		mImageView.setProgressIndicator(new ProgressIndicatorAdapter());
		mImageView.setImageLoaderCallback(new ImageCacheCallback());
		loadAlbumDescription();
		setupTouchForwarding();
		refreshContent();
		return v;
	}

	private void setupTouchForwarding() {
		// Returning true keeps the whole gesture coming to the handler view, which relays each
		// event to the image view.
		mTouchHandlerView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Forward touch events to the image view
				if (mImageView != null) {
					mImageView.dispatchTouchEvent(motionEvent);
				}
				return true;
			}
		});
	}

	@Override
	public void onDestroyView() {
		mImageView.setOnClickListener(null);
		mImageView.setOnLongClickListener(null);
		mImageView.setProgressIndicator(null);

		SubsamplingScaleImageView bigView = mImageView.getSSIV();
		if (bigView != null) {
			bigView.setOnImageEventListener(null);
			bigView.setOnStateChangedListener(null);
		}

		// Reset so a recreated view attaches listeners to its own new scale view.
		listenersAttached = false;

		View view = getView();
		if (view != null)
			view.setOnLongClickListener(null);

		// Runs after the cleanups above because they still read bound fields; afterwards all bound
		// fields are null.
		unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Both the top-level and the detail menu ids save the same file.
			case R.id.menu_save_file:
			case R.id.menu_browser_detail_save_file:
				saveFile(uri);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Top-level browser menu ids are adjusted when there is no parent fragment, detail ids
		// when nested; width-fit items are hidden and refresh moves to the action bar in both
		// cases.
		if (getParentFragment() == null) {
			MenuUtils.setMenuItemVisible(menu, R.id.menu_fit_width, false);
			MenuUtils.setMenuItemVisible(menu, R.id.menu_unfit_width, false);
			MenuUtils.setMenuItemVisible(menu, R.id.menu_refresh_browser_ab, true);
			MenuUtils.setMenuItemVisible(menu, R.id.menu_refresh_browser_overflow, false);
			MenuUtils.setMenuItemVisible(menu, R.id.menu_desktop_mode_enabled, false);
			MenuUtils.setMenuItemVisible(menu, R.id.menu_desktop_mode_disabled, false);
		} else {
			MenuUtils.setMenuItemVisible(menu, R.id.menu_browser_detail_fit_width, false);
			MenuUtils.setMenuItemVisible(menu, R.id.menu_browser_detail_unfit_width, false);
			MenuUtils.setMenuItemVisible(menu, R.id.menu_refresh_browser_detail_ab, true);
			MenuUtils.setMenuItemVisible(menu, R.id.menu_refresh_browser_detail_overflow, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root size may have changed while paused, so the translation is recomputed.
		updateImageTranslation();
	}

	@Override
	public void setFullScreen(boolean fullScreen) {
		super.setFullScreen(fullScreen);
		scheduleTranslationUpdate();
		// In fullscreen the description sheet is hidden; leaving fullscreen expands it again.
		showDescriptionSheet();
	}

	@Override
	public void setFullScreenState(boolean fullScreen) {
		super.setFullScreenState(fullScreen);
		showDescriptionSheet();
	}

	@Override
	protected void onFragmentStopped(BrowserArgs args) {
		super.onFragmentStopped(args);
		// requireNonNull makes a null result throw here rather than later inside reset.
		ActivityWindowHelper.reset(Objects.requireNonNull(getHostActivity().F0()));
		// Only the top-level browser restores the action bar title and subtitle when it stops.
		if (getParentFragment() == null) {
			scheduleActionBarUpdate();
		}
	}

	@Override
	public void onClick(View view) {
		if (mImageView == null) {
			return;
		}
		// Clicks on either the big image view or its inner scale view count; other views are
		// ignored.
		if (view != mImageView && view != mImageView.getSSIV()) {
			return;
		}
		// The rotate button is touched only in fullscreen, when it exists and the settings don't
		// hide it.
		if (isFullScreen() && mRotateScreenButton != null && !getSettings().isRotateScreenButtonHidden()) {
			mRotateScreenButton.c(5000);
		}
		if (mDescriptionBottomSheet == null || mDescriptionBottomSheet.getVisibility() != View.VISIBLE)
			return;
		// bottom sheet may be showing
		BottomSheetBehavior behavior = BottomSheetBehavior.from(mDescriptionBottomSheet);
		int sheetState = behavior.getState();
		// A tap toggles a visible sheet: collapsed or expanded becomes hidden, hidden becomes
		// expanded, and dragging or settling states are left as they are.
		if (sheetState == BottomSheetBehavior.STATE_COLLAPSED
				|| sheetState == BottomSheetBehavior.STATE_EXPANDED) {
			behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
		} else if (sheetState == BottomSheetBehavior.STATE_HIDDEN) {
			behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
		}
	}

	private void configureTileDecoder() {
		if (mImageView == null) {
			return;
		}
		SubsamplingScaleImageView bigView = mImageView.getSSIV();
		if (bigView == null) {
			return;
		}
		int deviceLevel = c.b.a.a.b_2.d(getContext());
		// At level 2013 or above, both whole-image and region decoding use Skia decoders with
		// ARGB_8888.
		if (deviceLevel >= 2013) {
			bigView.setBitmapDecoderFactory(new CompatDecoderFactory<>(SkiaImageDecoder.class,
					Bitmap.Config.ARGB_8888));
			bigView.setRegionDecoderFactory(new CompatDecoderFactory<>(SkiaImageRegionDecoder.class,
					Bitmap.Config.ARGB_8888));
		}

		int minimumTileDpi;
		// Tile dpi by level: 2014 and up gives 240, 2013 gives 160, 2012 gives 320, lower gives
		// 240. For example, level 2013 yields 160 together with the ARGB_8888 decoders.
		if (deviceLevel >= 2014) {
			minimumTileDpi = 240;
		} else if (deviceLevel >= 2013) {
			minimumTileDpi = 160;
		} else if (deviceLevel >= 2012) {
			minimumTileDpi = 320;
		} else {
			minimumTileDpi = 240;
		}
		bigView.setMinimumTileDpi(minimumTileDpi);
	}

	/**
	 * Called on every cache hit or miss but attaches at most once per view; if the scale view is
	 * not there yet it returns without setting the flag, so a later callback can retry.
	 */
	private void configureImageView() {
		if (mImageView == null) {
			return;
		}
		if (listenersAttached) {
			return;
		}
		SubsamplingScaleImageView bigView = mImageView.getSSIV();
		if (bigView == null) {
			return;
		}
		bigView.setOnImageEventListener(new ImageEventListener());
		bigView.setOnStateChangedListener(new ScaleStateListener());
		bigView.setMinimumDpi(32);
		bigView.setExecutor(TaskExecutor.EXECUTOR);
		configureTileDecoder();
		listenersAttached = true;
	}

	/**
	 * Only a visible sheet is changed; when expanding, the layout listener keeps the sheet's
	 * layout refreshed while the root view settles.
	 */
	private void showDescriptionSheet() {
		if (mDescriptionBottomSheet != null && mDescriptionBottomSheet.getVisibility() == View.VISIBLE) {
			if (isFullScreen()) {
				BottomSheetBehavior.from(mDescriptionBottomSheet)
						.setState(BottomSheetBehavior.STATE_HIDDEN);
			} else {
				BottomSheetBehavior.from(mDescriptionBottomSheet)
						.setState(BottomSheetBehavior.STATE_EXPANDED);
				requireView().addOnLayoutChangeListener(layoutChangeListener2);
			}
		}
	}

	/**
	 * Any pending run is dropped before posting, so repeated fullscreen toggles leave at most one
	 * queued recompute; nothing happens without a handler.
	 */
	private void scheduleTranslationUpdate() {
		if (handler != null) {
			handler.removeCallbacks(updateTranslationTask);
			handler.post(updateTranslationTask);
		}
	}

	private void scheduleActionBarUpdate() {
		final View rootView = getView();
		if (rootView != null) {
			rootView.removeCallbacks(updateActionBarTask);
			rootView.post(updateActionBarTask);
		}
	}

	/**
	 * Each call starts a fresh lookup for embedUri on the shared executor, so a refresh resolves
	 * the image source again.
	 */
	private void checkImageCache() {
		CacheLookupTask cacheLookupTask = new CacheLookupTask(embedUri, this);
		TaskExecutor.execute(cacheLookupTask, new Void[0]);
	}

	private void updateActionBar() {
		ActionBar ab = getHostActivity().J();
		if (ab != null) {
			ab.setTitle(getTitle());
			ab.setSubtitle(getSubtitle());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the image view gets the image menu, built from the embed URI rather than a cached
		// file path.
		if (v == mImageView) {
			addImageMenu(menu, embedUri.toString());
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		CommentActionUtils.showContextMenu(this, mImageView);
		return true;
	}

	@Override
	public void refreshContent() {
		checkImageCache();
	}

	/**
	 * The fragment is read back through a weak reference, so a lookup finishing after the fragment
	 * is collected has nothing to update.
	 */
	private static class CacheLookupTask extends GlideImageTask {

		private final WeakReference<ImageBrowserFragment> fragmentRef;

		CacheLookupTask(Uri uri, ImageBrowserFragment fragment) {
			super(uri, fragment);
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPostExecute(File file) {
			super.onPostExecute(file);

			final ImageBrowserFragment fragment = fragmentRef.get();
			// The result is dropped if the fragment has been collected, s1() is false, or the
			// views are already unbound.
			if (fragment == null || !fragment.isAdded() || fragment.mImageView == null) {
				return;
			}

			// A cached file is shown from its local path; on a miss the image view is given the
			// original embed URI to load.
			final Uri uri;
			if (file != null) {
				j.a.a_2.a("Image cache hit");
				uri = Uri.fromFile(file);
			} else {
				j.a.a_2.a("Image cache miss");
				uri = fragment.embedUri;
			}
			fragment.mImageView.showImage(uri);
		}
	}

	private class ProgressIndicatorAdapter implements c.d.a.a.c.a_2 {

		@Override
		public void onStart() {
			mProgressBar.setProgress(0);
		}

		@Override
		public void onProgress(int progress) {
			// Progress arrives in percent and is scaled to the bar's max; for example 40 with max
			// 1000 sets 400. Multiplying before dividing keeps integer precision.
			mProgressBar.setProgress(progress * mProgressBar.getMax() / 100);
		}

		@Override
		public void onFinish() {
			mProgressBar.setProgress(mProgressBar.getMax());
		}

		@Override
		public View a(BigImageView parent) {
			// Android refuses to add a view that already has a parent, so the bar is first removed
			// from its current one.
			if (mProgressBar.getParent() instanceof ViewGroup) {
				((ViewGroup) mProgressBar.getParent()).removeView(mProgressBar);
			}
			return mProgressBar;
		}
	}

	private class ImageEventListener implements SubsamplingScaleImageView.OnImageEventListener {

		@Override
		public void onReady() {
		}

		@Override
		public void onImageLoaded() {
			// The source size is known once the full image has loaded, so the translation can be
			// computed now.
			updateImageTranslation();
		}

		@Override
		public void onPreviewLoadError(Exception e) {
		}

		@Override
		public void onImageLoadError(Exception e) {
			j.a.a_2.e(e);
			if (handler != null) {
				// The self-replacement is posted, so the fragment transaction runs later on the
				// handler's thread rather than inside the load callback.
				handler.post(new ReplaceFragmentTask());
			}
		}

		@Override
		public void onTileLoadError(Exception e) {
		}

		@Override
		public void onPreviewReleased() {
		}
	}

	private class ImageCacheCallback implements c.d.a.a.d.a_2.a_3 {
		@Override
		public void onStart() {
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onCacheHit(int rc, File file) {
			// A hit and a miss both lead to the same one-time scale-view setup.
			configureImageView();
		}

		@Override
		public void onCacheMiss(int rc, File file) {
			configureImageView();
		}

		@Override
		public void onSuccess(File file) {
		}

		@Override
		public void onFail(Exception e) {
			j.a.a_2.e(e);
			if (handler != null) {
				handler.post(new ReplaceFragmentTask());
			}
		}
	}

	private class ReplaceFragmentTask implements Runnable {

		@Override
		public void run() {
			// Posted task, so it may run after the fragment was detached; it then does nothing.
			if (!isAdded()) return;
			FragmentManager fm = getFragmentManager();
			if (fm == null) return;
			Fragment detailFragment = new DetailBrowserFragment();
			// The replacement gets a new Bundle copied from the value L0 returns, not the same
			// Bundle object.
			detailFragment.setArguments(new Bundle(ImageBrowserFragment.this.L0()));
			// The event name passed to the transaction records whether this was the top-level
			// browser or one nested in a parent.
			BrowserEvent browserEvent = getParentFragment() == null
					? BrowserEvent.FROM_BROWSER_REPLACE_SELF
					: BrowserEvent.FROM_BROWSER_DETAIL_REPLACE_SELF;
			FragmentTransaction ft = fm.beginTransaction();
			ft.r(ImageBrowserFragment.this.U0(), detailFragment, getTag());
			// Caps the new fragment's lifecycle at this fragment's current state, so it doesn't
			// advance further than this one was.
			ft.setMaxLifecycle(detailFragment, getLifecycle().getCurrentState());
			ft.f(browserEvent.name());
			// Allowing state loss lets a commit after state saving go through instead of throwing;
			// the change may then be lost on restore.
			ft.commitAllowingStateLoss();
		}
	}

	private class UpdateTranslationTask implements Runnable {
		@Override
		public void run() {
			updateImageTranslation();
		}
	}

	private class UpdateActionBarTask implements Runnable {
		@Override
		public void run() {
			// Runs later from the root view's queue, so it is skipped once the fragment is no
			// longer added.
			if (!isAdded())
				return;
			updateActionBar();
		}

	}

	private class LayoutChangeListener implements View.OnLayoutChangeListener {
		@Override
		public void onLayoutChange(final View v, int left, int top, int right, int bottom,
								   int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (mDescriptionBottomSheet == null) {
				return;
			}
			// Each layout change re-lays the sheet and pushes the removal back by one second, so
			// the listener stays until layout has been quiet for 1000 ms.
			mDescriptionBottomSheet.requestLayout();
			v.removeCallbacks(removeLayoutListenerTask);
			v.postDelayed(removeLayoutListenerTask, 1000);
		}
	}

	private class RemoveLayoutListenerTask implements Runnable {
		@Override
		public void run() {
			// Nothing to detach from once the view is gone.
			if (getView() == null) {
				return;
			}
			final View rootView = getView();
			rootView.removeOnLayoutChangeListener(layoutChangeListener2);
		}
	}

	private class ScaleStateListener implements SubsamplingScaleImageView.OnStateChangedListener {
		@Override
		public void onScaleChanged(float newScale, int origin) {
			// Zooming changes the displayed height, so the translation is recomputed on every
			// scale change.
			updateImageTranslation();
		}

		@Override
		public void onCenterChanged(PointF newCenter, int origin) {
		}
	}

	@Override
	protected void updateRotateButton(boolean visible) {
		// The settings flag overrides the request: when the button is hidden in settings, b is
		// always given false.
		visible = visible && !getSettings().isRotateScreenButtonHidden();
		if (mRotateScreenButton != null) {
			mRotateScreenButton.b(visible, 5000);
		}
	}

}
