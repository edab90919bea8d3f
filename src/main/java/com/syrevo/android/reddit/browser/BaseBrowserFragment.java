/*
 * Provides the shared base for the app's in-app browser screens, from choosing which browser
 * subclass opens a link to the menus, full screen handling and saving of media. The static factory
 * normalizes a link, tests it against a fixed order of media and site checks to choose a subclass,
 * and packs the original and normalized URIs with thread, title and flags into an arguments
 * bundle. In onCreate that bundle is read back into fields, and setUri recomputes the normalized
 * embed URI and the media flags that drive the options menu. Full screen state and the activity's
 * original orientation survive recreation through the saved instance state. The context menu
 * builders turn a media link into alternative file URLs handed to the download controller or
 * download service.
 */
package com.syrevo.android.reddit.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.BrowserHost;
import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.ads.AdsWhitelistStatus;
import com.syrevo.android.reddit.backstack.BrowserEvent;
import com.syrevo.android.reddit.browser.download.DownloadController;
import com.syrevo.android.reddit.browser.download.DownloadOperation;
import com.syrevo.android.reddit.browser.download.DownloadService;
import com.syrevo.android.reddit.browser.zalnomex.GfyItem;
import com.syrevo.android.reddit.browser.imagealbum.ImageAlbumAdapter2;
import com.syrevo.android.reddit.browser.imagealbum.pager.MediaPagerBrowserFragment;
import com.syrevo.android.reddit.browser.imgur.ImgurAlbumBrowserFragment;
import com.syrevo.android.reddit.browser.imgur.LinkBrowserFragment;
import com.syrevo.android.reddit.browser.redditgallery.RedditGalleryBrowserFragment;
import com.syrevo.android.reddit.browser.youtube.YouTubeBrowserFragment;
import com.syrevo.android.reddit.browser.youtube.YouTubeIframeBrowserFragment;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import com.syrevo.android.reddit.intentfilter.IntentLauncher;
import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;
import app.account.AppSettings;
import com.syrevo.android.reddit.util.BundleUtils;
import com.syrevo.android.reddit.util.ClipboardUtils;
import com.syrevo.android.reddit.util.FragmentUtils;
import com.syrevo.android.reddit.util.MenuUtils;
import com.syrevo.android.reddit.util.ShareUtils;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.lang.ref.WeakReference;
import java.util.Objects;

import timber.log.Timber;

/**
 * Subclasses supply the content and call into the helpers here; fragments with a parent fragment
 * act as nested detail browsers and use a separate set of menu ids.
 */
public abstract class BaseBrowserFragment extends BaseFragment implements BrowserHost {
	private static final String TAG = BaseBrowserFragment.class.getSimpleName();

	/**
	 * Link as read from the arguments, after setUri has rewritten its scheme; embedUri below is
	 * always derived from it.
	 */
	protected Uri uri;
	/**
	 * Optional text shown and shared in place of uri when non-empty, see getDisplayUri.
	 */
	protected String displayUrl;
	/**
	 * Normalized form of uri from normalizeUri, recomputed by updateMediaFlags; the media flags
	 * below, from isStreamable on, are tested against it.
	 */
	protected Uri embedUri;
	protected boolean isNsfw;
	protected AdsWhitelistStatus adsWhitelistStatus;
	protected Uri threadUri;
	protected String title;
	/**
	 * Counts as downloadable media in hasDownloadableMedia; updateMediaFlags resets it to false on
	 * every new URI, so subclasses must set it again after setUri.
	 */
	protected boolean isMediaPending;
	protected boolean isImage;
	protected boolean isVideo;
	protected boolean isGif;
	protected boolean isGifv;
	protected boolean isDirectMp4;
	protected boolean isStreamable;
	protected boolean isDirectGif;
	protected boolean isZalnomex;
	protected boolean isRedditGif;
	protected boolean isVReddit;
	protected boolean isMp4Link;
	protected boolean isWebm;
	/**
	 * Switches the refresh and stop menu items in onPrepareOptionsMenu; only read here, so
	 * subclasses keep it current.
	 */
	protected boolean isLoading;

	/**
	 * Changed through setFullScreen, which also moves orientation, or setFullScreenState, which
	 * only records the value.
	 */
	private boolean fullScreen;
	/**
	 * Original activity orientation, restored when leaving full screen.
	 */
	private int originalOrientation;

	@Nullable
	protected Menu optionsMenu;

	/**
	 * Created in onCreate, so it is null before that callback runs.
	 */
	protected Handler handler;

	@BindView(R.id.rotate_screen_button)
	protected RotateScreenFloatingButton mRotateScreenButton;
	
	/**
	 * Kept in a field so onDestroyView can remove the exact listener instance that onViewCreated
	 * added to the tab container.
	 */
	private final View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

	/**
	 * Follows height changes of the main activity's tab container and turns them into this
	 * fragment's top margin.
	 */
	private class LayoutChangeListener implements View.OnLayoutChangeListener {

		@Override
		public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Layout callbacks can still arrive after the view is gone; with no view there is
			// nothing to move.
			if (getView() == null)
				return;

			// Only vertical changes matter; a pure horizontal shift leaves the height and so the
			// margin unchanged.
			if (top != oldTop || bottom != oldBottom) {
				// The margin is the container's height, e.g. top 0 and bottom 168 give a margin of
				// 168 px.
				int margin = bottom - top;
				updateTopMargin(margin);
			}
		}
	}

	public Uri getThreadUri() {
		return threadUri;
	}

	/**
	 * Hook for openMediaDetail; the base returns null, so subclasses must override it along with
	 * getMediaIndex and getImageAlbumAdapter for that method to do anything.
	 */
	protected Bundle getExtraArguments() {
		return null;
	}

	/**
	 * -1 means no media index, which makes openMediaDetail return early.
	 */
	protected int getMediaIndex() {
		return -1;
	}

	public void onDisplayReady() {

	}

	/**
	 * Prefers the non-empty display URL over uri; share, copy and getBrowserUri all go through
	 * here, so they show the same link as the subtitle.
	 */
	private Uri getDisplayUri() {
		if (!TextUtils.isEmpty(displayUrl)) {
			return Uri.parse(displayUrl);
		} else {
			return uri;
		}
	}

	/**
	 * Enqueues the embed URI, not the raw uri, with the share flag set, so the download service
	 * both fetches and shares it.
	 */
	private void downloadImage() {
		DownloadOperation.Builder builder = new DownloadOperation.Builder();
		builder.setUri(embedUri);
		builder.setShare(true);
		DownloadService.enqueue(builder.build());
	}

	private void shareBrowserLink() {
		ShareUtils.shareText(this,
				getDisplayUri().toString(),
				title,
				getString(R.string.share_link));
	}

	/**
	 * When the full screen rotation setting is unlocked the sensor decides orientation; otherwise
	 * the current orientation is locked in place.
	 */
	private void enterFullScreenOrientation() {
		if (getSettings().isFullScreenRotationUnlocked()) {
			requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			lockOrientation();
		}
	}

	// Clears the view's keep-screen-on flag after a timeout.
	protected static void keepScreenOn(View view) {
		// The weak reference keeps the pending runnable from holding the view alive until the
		// timeout fires.
		final WeakReference<View> viewRef = new WeakReference<>(view);
		Runnable keepScreenOnRunnable = () -> {
			View v = viewRef.get();
			// isShown skips views already detached or hidden; those keep whatever flag they have.
			if (v != null && v.isShown()) {
				v.setKeepScreenOn(false);
			}
		};
		// Removes any earlier runnable first, so each call restarts the timeout and at most one
		// runnable is pending per view.
		cancelKeepScreenOn(view);
		// The runnable is stored in a view tag so cancelKeepScreenOn can later find and remove it.
		view.setTag(R.id.TAG_KEEP_SCREEN_ON_TIMEOUT_RUNNABLE, keepScreenOnRunnable);
		view.postDelayed(keepScreenOnRunnable, view.getResources().getInteger(R.integer.video_keep_screen_on_timeout_ms));
	}

	protected static void cancelKeepScreenOn(View view) {
		// A view that was never passed to keepScreenOn has no tag, so the call does nothing.
		Runnable keepScreenOnRunnable = (Runnable) view.getTag(R.id.TAG_KEEP_SCREEN_ON_TIMEOUT_RUNNABLE);
		if (keepScreenOnRunnable != null) {
			view.removeCallbacks(keepScreenOnRunnable);
			// Clearing the tag means a second cancel is a no-op.
			view.setTag(R.id.TAG_KEEP_SCREEN_ON_TIMEOUT_RUNNABLE, null);
		}
	}

	/**
	 * Remove the "mobile=1" query parameter from the URI.
	 */
	public static Uri removeMobileQuery(Uri uri) {
		// Works on the whole URI string: the pattern takes "mobile=1", any characters up to the
		// next & or #, and one following &; e.g. "?mobile=1&sort=new" becomes "?sort=new".
		return Uri.parse(uri.toString().replaceAll("\\bmobile=1\\b[^&#]*&?", ""));
	}

	/**
	 * Remove the "mobile" query parameter from reddit URIs, dropping the query if it becomes empty.
	 */
	protected static Uri removeRedditMobileQuery(Uri uri) {
		// Only reddit URIs that actually carry a mobile parameter are rewritten; any other URI is
		// returned unchanged.
		if (UrlUtils.isRedditUri(uri) && uri.getQueryParameter("mobile") != null) {
			uri = removeMobileQuery(uri);
			// When mobile was the only parameter, "?mobile=1" leaves an empty query, which is then
			// removed so the URI has no bare "?".
			if (TextUtils.isEmpty(uri.getQuery())) {
				uri = uri.buildUpon().query(null).build();
			}
		}
		return uri;
	}

	protected void updateRotateButton(boolean show) {
		// The rotate button is pointless when rotation is already free, so the unlocked setting
		// forces it hidden even in full screen.
		show = show && !getSettings().isFullScreenRotationUnlocked();
		if (mRotateScreenButton != null) {
			mRotateScreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Menu handling here always runs; for nested fragments the menu starts hidden and is shown
		// only while resumed, see onResume and onPause.
		setHasOptionsMenu(true);

		if (getParentFragment() != null) {
			setMenuVisibility(false);
		}

		// On a fresh start the activity's current requested orientation is recorded so leaving
		// full screen can put it back.
		if (savedInstanceState == null) {
			originalOrientation = requireActivity().getRequestedOrientation();
		} else {
			originalOrientation = savedInstanceState.getInt("com.example.android.reddit.KEY_ORIGINAL_ACTIVITY_ORIENTATION");
			// The field starts false, so restoring true goes through setFullScreen's change branch
			// and reapplies the rotate button and full screen orientation.
			setFullScreen(savedInstanceState.getBoolean("com.example.android.reddit.KEY_BROWSER_FULLSCREEN"));
		}
	}

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);

		// Child browsers inherit this fragment's full screen state directly, without any
		// orientation change of their own.
		if (childFragment instanceof BaseBrowserFragment) {
			((BaseBrowserFragment) childFragment).setFullScreenState(isFullScreen());
		}
	}

	protected void setUri(Uri uri) {
		// Reddit links take the scheme from the app settings; other links on the HTTPS upgrade
		// list are forced to https.
		if (UrlUtils.isRedditUri(uri)) {
			uri = uri.buildUpon().scheme(AppSettings.getInstance().getRedditScheme()).build();
		} else if (UrlUtils.isHttpsUpgradeUri(uri)) {
			uri = uri.buildUpon().scheme("https").build();
		}
		this.uri = uri;
		isImage = UrlUtils.isImageUri(this.uri);
		isGif = UrlUtils.isGifUri(this.uri);
		isVideo = UrlUtils.isVideoUri(this.uri);
		// Must come after this.uri is assigned, since updateMediaFlags normalizes that field into
		// embedUri.
		updateMediaFlags();
	}

	protected void updateTopMargin(int margin) {
		// Nested browsers sit inside their parent's layout, so only a top-level browser shifts
		// below the tab container.
		if (getParentFragment() != null)
			return;

		AppCompatActivity activity = getAppCompatActivity();
		ActionBar ab = activity.getSupportActionBar();
		// Without a visible action bar the tab container is not shown above the content, so the
		// margin drops to 0.
		if (ab == null || !ab.isShowing()) {
			margin = 0;
		}

		View contentView = getView();
		if (contentView != null) {
			FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			if (ll != null) {
				int oldMargin = ll.topMargin;
				// Setting layout params only on a real change avoids a requestLayout loop, since
				// each layout pass can fire the tab listener again.
				if (oldMargin != margin) {
					ll.topMargin = margin;
					contentView.setLayoutParams(ll);
					contentView.requestLayout();
				}
			}
		}
	}

	protected final boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		// Repeated calls with the same value do nothing, so orientation is not reapplied.
		if (fullScreen != this.fullScreen) {
			this.fullScreen = fullScreen;
			updateRotateButton(fullScreen);
			// Orientation needs the activity, and requireActivity throws when the fragment is not
			// attached; the field and button are still updated in that case.
			if (isAdded()) {
				if (fullScreen) {
					enterFullScreenOrientation();
				} else {
					restoreOriginalOrientation();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is bound to the thread running onCreate.
		this.handler = new Handler();
		// The returned controller is discarded; the call only makes DownloadController.getInstance
		// run against the fragment manager during onCreate.
		getDownloadController();
		// Reads the factory's arguments; KEY_MODIFIED_URI is not read here because setUri rebuilds
		// the normalized URI from the original one.
		restoreState(getArguments());
	}

	private void restoreState(Bundle args) {
		title = BundleUtils.getString(args, "com.example.android.reddit.KEY_TITLE", null);
		threadUri = BundleUtils.getParcelable(args, "com.example.android.reddit.KEY_THREAD_URI");
		displayUrl = BundleUtils.getString(args, "com.example.android.reddit.KEY_DISPLAY_URL", null);
		isNsfw = BundleUtils.getBoolean(args, "com.example.android.reddit.KEY_NSFW", false);
		// A missing status key passes null to fromString.
		adsWhitelistStatus = AdsWhitelistStatus.fromString(BundleUtils.getString(args, "com.example.android.reddit.KEY_ADS_WHITELIST_STATUS", null));
		// Runs last so the scheme rewrite and media flags are computed from the stored original
		// URI.
		setUri(BundleUtils.getParcelable(args, "com.example.android.reddit.KEY_URI"));
	}

	/**
	 * Native image viewing needs the native image mode, an image URI and an image type not on the
	 * unsupported list.
	 */
	protected static boolean isNativeImage(final Uri uri) {
		return AppSettings.getInstance().getImageMode() == ImageMode.NATIVE
				&& UrlUtils.isImageUri(uri)
				&& !UrlUtils.isUnsupportedImageUri(uri);
	}

	private static boolean isImgurAlbumUri(final Uri uri) {
		Context context = RedditIsFunApplication.getAppContext();
		AppSettings settings = AppSettings.getInstance();
		// Native albums need either the fixed package name or premium, and in both cases the
		// native albums setting.
		return ("com.example.android.redditdonation".equals(context.getPackageName()) || settings.isPremium())
				&& settings.isNativeAlbumsEnabled()
				&& (UrlUtils.isImgurAlbum(uri) || UrlUtils.isImgurGallery(uri));
	}

	private static boolean isGenericLink(final Uri uri) {
		// An Imgur link with no file extension, not a gifv, and on neither the unsupported nor the
		// ignored list.
		return UrlUtils.isImgurUri(uri)
				&& !UrlUtils.hasPathExtension(uri)
				&& !UrlUtils.isGifvUri(uri)
				&& !UrlUtils.isUnsupportedLinkUri(uri)
				&& !UrlUtils.isIgnoredLinkUri(uri);
	}

	private static boolean isRedditGalleryUri(final Uri uri) {
		Context context = RedditIsFunApplication.getAppContext();
		AppSettings settings = AppSettings.getInstance();
		return ("com.example.android.redditdonation".equals(context.getPackageName()) || settings.isPremium())
				&& settings.isNativeAlbumsEnabled()
				&& UrlUtils.isRedditGallery(uri);
	}

	protected static boolean isNativeVideo(final Uri uri) {
		// Native video playback needs the native video mode and any of the media URI types below.
		return AppSettings.getInstance().getVideoMode() == VideoMode.NATIVE && isMediaUri(uri);
	}

	protected static boolean isMediaUri(final Uri uri) {
		return UrlUtils.isGifUri(uri)
				|| UrlUtils.isZalnomexUri(uri)
				|| UrlUtils.isRedditGifUri(uri)
				|| UrlUtils.isStreamableUri(uri)
				|| UrlUtils.isDirectMp4Uri(uri)
				|| UrlUtils.isVRedditUri(uri)
				|| UrlUtils.isMp4LinkUri(uri)
				|| UrlUtils.isWebmUri(uri)
				|| UrlUtils.isVideoUri(uri);
	}

	private static boolean isYouTubeAvailable() {
		// Asks the YouTube API service utility whether the service is usable on this device; only
		// SUCCESS counts.
		return YouTubeInitializationResult.SUCCESS == YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(RedditIsFunApplication.getAppContext());
	}

	private static boolean isNativeYouTubeUri(final Uri uri) {
		// Needs native video mode, a non-empty video id parsed from the URI and an available
		// YouTube service.
		return AppSettings.getInstance().getVideoMode() == VideoMode.NATIVE
				&& !TextUtils.isEmpty(UrlUtils.getYouTubeVideoId(uri))
				&& isYouTubeAvailable();
	}

	private static boolean isNativeYouTubeIframeUri(final Uri uri) {
		// Same as isNativeYouTubeUri without the service availability check.
		return AppSettings.getInstance().getVideoMode() == VideoMode.NATIVE && !TextUtils.isEmpty(UrlUtils.getYouTubeVideoId(uri));
	}

	private static Uri normalizeUri(Uri uri) {
		// Computed once before the scheme rewrite, so later reddit-specific steps still apply to
		// the rewritten URI.
		boolean isRedditUri = UrlUtils.isRedditUri(uri);
		if (isRedditUri) {
			uri = uri.buildUpon().scheme(AppSettings.getInstance().getRedditScheme()).build();
		} else if (UrlUtils.isHttpsOnlyUri(uri)) {
			uri = uri.buildUpon().scheme("https").build();
		}
		
		// Image URIs return early after conversion to a direct image URI, so none of the reddit or
		// video rewrites below apply to them.
		if (UrlUtils.isImageUri(uri)) {
			uri = UrlUtils.toDirectImageUri(uri);
			// Append a "v" to the end of the path
			if (UrlUtils.needsVSuffix(uri)) {
				// Appending "v" turns a path ending in ".gif" into one ending in ".gifv" before
				// gifv normalization.
				uri = UrlUtils.normalizeGifvUri(
						uri.buildUpon()
								.path(uri.getPath() + "v")
								.build());
			}
			return uri;
		}

		if (isRedditUri) {
			if (UrlUtils.isVideoFileUri(uri)) {
				// Reddit video file paths are pointed at ".gifv"; the patterns ignore case, so
				// "/a.MP4" and "/a.webm" both become ".gifv".
				uri = uri.buildUpon()
						.path(Objects.requireNonNull(uri.getPath())
								.replaceAll("\\.[wW][eE][bB][mM]", ".gifv")
								.replaceAll("\\.[mM][pP]4", ".gifv"))
						.build();
			} else if (UrlUtils.hasPathExtension(uri)) {
				// Any other extension is cut at the first dot of the whole path, e.g.
				// "/r/pics/top.json" becomes "/r/pics/top".
				uri = uri.buildUpon()
						.path(Objects.requireNonNull(uri.getPath()).substring(0, uri.getPath().indexOf('.')))
						.build();
			}
			if (UrlUtils.isGifvUri(uri)) {
				uri = UrlUtils.normalizeGifvUri(uri);
			}

			// Desktop mode strips "mobile=1"; otherwise "mobile=1" is appended unless some mobile
			// parameter already exists, which keeps repeated normalization from adding it twice.
			if (AppSettings.getInstance().isDesktopMode()) {
				uri = removeMobileQuery(uri);
			} else {
				if (uri.getQueryParameter("mobile") == null)
					uri = uri.buildUpon().appendQueryParameter("mobile", "1").build();
			}
		} else if (UrlUtils.isVideoUri(uri)) {
			uri = UrlUtils.toDirectVideoUri(uri);
		} else if (UrlUtils.isDocumentUri(uri)) {
			// Document links are wrapped in the Google Drive viewer URL, with the original link
			// passed whole in the "url" parameter.
			uri = Uri.parse("https://drive.google.com/viewerng/viewer")
					.buildUpon()
					.appendQueryParameter("embedded", "true")
					.appendQueryParameter("url", uri.toString())
					.build();
		}

		return uri;
	}

	/**
	 * Returns an unattached fragment whose arguments are restored in onCreate; url is replaced by
	 * its normalized form while uri keeps the caller's value.
	 */
	public static BaseBrowserFragment newInstance2(Uri url, String displayUrl, Uri threadUri, String title,
			boolean isNsfw, AdsWhitelistStatus adsWhitelistStatus) {
		final Uri uri = url;
		url = normalizeUri(uri);

		BaseBrowserFragment newFrag;
		Bundle args = new Bundle();

		// Create the correct type of fragment based on the target url
		if (isNativeYouTubeIframeUri(url)) {
			newFrag = new YouTubeIframeBrowserFragment();
		} else if (isNativeYouTubeUri(url)) {
			newFrag = new YouTubeBrowserFragment();
		} else if (isNativeVideo(url)) {
			newFrag = new VideoBrowserFragment();
		} else if (isRedditGalleryUri(url)) {
			newFrag = new RedditGalleryBrowserFragment();
			// Gallery and album ids are read from the original URI, not from the normalized one.
			args.putString("com.example.android.reddit.ARG_GALLERY_ID", UrlUtils.getRedditGalleryId(uri));
		} else if (isImgurAlbumUri(url)) {
			newFrag = new ImgurAlbumBrowserFragment();
			args.putString("com.example.android.reddit.ARG_ALBUM_ID", UrlUtils.getImgurAlbumId(uri));
			args.putBoolean("com.example.android.reddit.ARG_IS_GALLERY", UrlUtils.isImgurGallery(uri));
		} else if (isGenericLink(uri)) {
			newFrag = new LinkBrowserFragment();
		} else if (isNativeImage(url)) {
			newFrag = new ImageBrowserFragment();
		} else {
			newFrag = new DetailBrowserFragment();
		}
		// Both forms are stored: KEY_URI is the caller's link and KEY_MODIFIED_URI the normalized
		// one.
		args.putParcelable("com.example.android.reddit.KEY_URI", uri);
		args.putParcelable("com.example.android.reddit.KEY_MODIFIED_URI", url);
		args.putParcelable("com.example.android.reddit.KEY_THREAD_URI", threadUri);
		args.putString("com.example.android.reddit.KEY_TITLE", title);
		args.putBoolean("com.example.android.reddit.KEY_NSFW", isNsfw);
		// Optional values are only written when present; readers fall back to their defaults when
		// the key is missing.
		if (adsWhitelistStatus != null) {
			args.putString("com.example.android.reddit.KEY_ADS_WHITELIST_STATUS", adsWhitelistStatus.name());
		}
		if (!TextUtils.isEmpty(displayUrl)) {
			args.putString("com.example.android.reddit.KEY_DISPLAY_URL", displayUrl);
		}
		newFrag.setArguments(args);
        return newFrag;
	}

    private void restoreOriginalOrientation() {
		// Nested browsers never restore orientation; the top-level browser owns the activity
		// orientation.
		if (getParentFragment() != null)
			return;
		requireActivity().setRequestedOrientation(originalOrientation);
	}

    private void lockOrientation() {
		requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

	@Override
	protected void onFragmentStarted(BaseFragment.BrowserArgs args) {
		Glide.with(this).pauseRequests();

		super.onFragmentStarted(args);
	}

	@Override
	protected void onFragmentStopped(BaseFragment.BrowserArgs args) {
		super.onFragmentStopped(args);

		Glide.with(this).resumeRequests();

		// Stopping can leave a full screen browser with another orientation applied, so the full
		// screen orientation is applied again while still attached.
		if (isFullScreen() && isAdded()) {
			enterFullScreenOrientation();
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Kept so subclasses can reach the menu outside the menu callbacks; it stays null until
		// the menu is first created.
		optionsMenu = menu;
	}

	/**
	 * Disables rather than hides these top-level items, so they stay listed but cannot be chosen.
	 */
	protected void hideBrowserMenuItems(Menu menu) {
		MenuUtils.setEnabled(menu, R.id.menu_fit_width, false);
		MenuUtils.setEnabled(menu, R.id.menu_unfit_width, false);
		MenuUtils.setEnabled(menu, R.id.menu_refresh_browser_ab, false);
		MenuUtils.setEnabled(menu, R.id.menu_refresh_browser_overflow, false);
		MenuUtils.setEnabled(menu, R.id.menu_desktop_mode_enabled, false);
		MenuUtils.setEnabled(menu, R.id.menu_desktop_mode_disabled, false);
		MenuUtils.setEnabled(menu, R.id.menu_share_image, false);
		MenuUtils.setEnabled(menu, R.id.menu_full_screen, false);
	}

	protected boolean hasDownloadableMedia() {
		// Video-only flags such as isVReddit or isWebm are not part of this test, so they alone do
		// not show the save item.
		return isImage || isGif || isZalnomex || isMediaPending || isRedditGif;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		int itemId = item.getItemId();

		// Exactly one of these two flags is true: top-level browsers answer the plain menu ids and
		// nested browsers the browser_detail ids, so a click is handled once.
		boolean hideBrowserMenuItems = getParentFragment() == null;
		boolean showDetailBrowserMenuItems = getParentFragment() != null;
		
		if (itemId == R.id.menu_open_browser) {
			// With a null uri the item is only logged and falls through to the superclass handler.
			if (uri != null) {
				IntentLauncher.launchBrowser(uri, getActivity());
				return true;
			} else {
				Timber.f(TAG).i("mUri is null when selecting menu_open_browser");
			}
			
		} else if (itemId == R.id.menu_view_comments) {
			if (threadUri != null) {
				// Inside MainActivity the comments open in its comments frame; elsewhere a view
				// intent for the thread URI starts MainActivity.
				if (getActivity() instanceof MainActivity) {
					// Start the comment view fragment
					FragmentTransaction tx = requireFragmentManager().beginTransaction();
					tx.r(R.id.comments_frame, CommentItemFragment.newInstance(threadUri, title), "comments");
					tx.f(BrowserEvent.FROM_BROWSER_OPEN_COMMENTS.name());
					tx.commitAllowingStateLoss();
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, threadUri, requireActivity().getApplicationContext(), MainActivity.class));
				}
				// Returns true for either path, so the superclass never sees this item once
				// threadUri is set.
				return true;
			} else {
				Timber.f(TAG).i("mThreadUri is null when selecting menu_view_comments");
			}

		} else if (itemId == R.id.menu_share_image && hideBrowserMenuItems) {
			downloadImage();
			return true;
		} else if (itemId == R.id.menu_browser_detail_share_image && showDetailBrowserMenuItems) {
			downloadImage();
			return true;

		} else if (itemId == R.id.menu_share_browser && hideBrowserMenuItems) {
			if (uri != null) {
				shareBrowserLink();
				return true;
			} else {
				Timber.f(TAG).i("mUri is null when selecting menu_share_browser");
			}
		} else if (itemId == R.id.menu_share_browser_detail && showDetailBrowserMenuItems) {
			if (uri != null) {
				shareBrowserLink();
				return true;
			} else {
				Timber.f(TAG).i("mUri is null when selecting menu_share_browser_detail");
			}
		} else if (itemId == R.id.menu_copy_browser_url && hideBrowserMenuItems) {
			// Copies the display URI, so a custom display URL is what reaches the clipboard.
			copyUrl(getDisplayUri());
			return true;
		} else if (itemId == R.id.menu_copy_browser_detail_url && showDetailBrowserMenuItems) {
			copyUrl(getDisplayUri());
			return true;

		} else if (itemId == R.id.menu_full_screen && hideBrowserMenuItems) {
			toggleFullScreen();
			return true;
		} else if (itemId == R.id.menu_browser_detail_full_screen && showDetailBrowserMenuItems) {
			toggleFullScreen();
			return true;
		
		} else if (itemId == R.id.menu_save_file && hideBrowserMenuItems) {
			stopLoading();
			return true;
		} else if (itemId == R.id.menu_browser_detail_save_file && showDetailBrowserMenuItems) {
			stopLoading();
			return true;

		} else if ((itemId == R.id.menu_fit_width || itemId == R.id.menu_unfit_width) && hideBrowserMenuItems) {
			stopLoading();
			return true;
		} else if ((itemId == R.id.menu_browser_detail_fit_width || itemId == R.id.menu_browser_detail_unfit_width) && showDetailBrowserMenuItems) {
			stopLoading();
			return true;
		} else if (itemId == R.id.menu_stop_browser && hideBrowserMenuItems) {
			stopLoading();
			return true;
		} else if (itemId == R.id.menu_stop_browser_detail && showDetailBrowserMenuItems) {
			stopLoading();
			return true;
		} else if (itemId == R.id.menu_desktop_mode_enabled || itemId == R.id.menu_desktop_mode_disabled) {
			stopLoading();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void stopLoading() {
		getAppCompatActivity().H();
	}

	@Override
	public void onPrepareOptionsMenu(@NonNull Menu menu) {
		super.onPrepareOptionsMenu(menu);

		AppSettings settings = AppSettings.getInstance();

		// Top-level browsers configure the full menu; nested ones touch only their browser_detail
		// items.
		boolean showAllMenuItems = getParentFragment() == null;
		if (showAllMenuItems) {
			MenuUtils.setVisible(menu, R.id.menu_view_comments, threadUri != null);
			MenuUtils.setVisible(menu, R.id.menu_save_file, hasDownloadableMedia());
			// Exactly one of the fit and unfit items is visible for images, chosen by the current
			// fit width setting.
			MenuUtils.setVisible(menu, R.id.menu_fit_width, isImage && !settings.isFitWidth());
			MenuUtils.setVisible(menu, R.id.menu_unfit_width, isImage && settings.isFitWidth());
			// Non-image pages show refresh while idle and stop while loading, the two being
			// mutually exclusive.
			MenuUtils.setVisible(menu, R.id.menu_refresh_browser_ab, !isImage && !isLoading);
			MenuUtils.setVisible(menu, R.id.menu_refresh_browser_overflow, isImage);
			MenuUtils.setVisible(menu, R.id.menu_stop_browser, !isImage && isLoading);
			MenuUtils.setVisible(menu, R.id.menu_share_image, isImage);
			// The item for the current desktop mode state is shown, the other hidden.
			MenuUtils.setVisible(menu, R.id.menu_desktop_mode_enabled, settings.isDesktopMode());
			MenuUtils.setVisible(menu, R.id.menu_desktop_mode_disabled, !settings.isDesktopMode());
			// Labels come from overridable getters, so subclasses can rename share, copy and open
			// without touching this method.
			MenuUtils.setTitle(menu, R.id.menu_share_browser, getShareLabelResId());
			MenuUtils.setTitle(menu, R.id.menu_copy_browser_url, getCopyLabelResId());
			MenuUtils.setTitle(menu, R.id.menu_open_browser, getOpenBrowserLabelResId());
		} else {
			MenuUtils.setVisible(menu, R.id.menu_browser_detail_save_file, hasDownloadableMedia());
			MenuUtils.setVisible(menu, R.id.menu_browser_detail_fit_width, isImage && !settings.isFitWidth());
			MenuUtils.setVisible(menu, R.id.menu_browser_detail_unfit_width, isImage && settings.isFitWidth());
			MenuUtils.setVisible(menu, R.id.menu_refresh_browser_detail_ab, !isImage && !isLoading);
			MenuUtils.setVisible(menu, R.id.menu_refresh_browser_detail_overflow, isImage);
			MenuUtils.setVisible(menu, R.id.menu_stop_browser_detail, !isImage && isLoading);
			MenuUtils.setVisible(menu, R.id.menu_browser_detail_share_image, isImage);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with onPause: a nested browser adds its menu items only while resumed, so a
		// paused child does not leave items in the parent's menu.
		if (getParentFragment() != null) {
			setMenuVisibility(true);
		}
	}

	@Override
	public void onPause() {
		if (getParentFragment() != null) {
			setMenuVisibility(false);
		}

		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Registers for height changes and applies the current height at once, since no layout
		// change may arrive for a container already laid out.
		LinearLayout toolbarTabs = getMainActivity().getTabsContainer();
		if (toolbarTabs != null) {
			toolbarTabs.addOnLayoutChangeListener(layoutChangeListener);
			updateTopMargin(toolbarTabs.getHeight());
		}
	}

	@Override
	public void onDestroyView() {
		LinearLayout toolbarTabs = getMainActivity().getTabsContainer();
		// Removing the listener stops callbacks to a fragment whose view is gone; the null check
		// throws if the activity has no tab container.
		Objects.requireNonNull(toolbarTabs).removeOnLayoutChangeListener(layoutChangeListener);

		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Written together so onActivityCreated can restore both after recreation.
		outState.putInt("com.example.android.reddit.KEY_ORIGINAL_ACTIVITY_ORIENTATION", originalOrientation);
		outState.putBoolean("com.example.android.reddit.KEY_BROWSER_FULLSCREEN", fullScreen);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public CharSequence getSubtitle() {
		String url;
		// Uses the display URL when non-empty, then uri, and returns null when neither gives text.
		if (!TextUtils.isEmpty(displayUrl)) {
			url = displayUrl;
		} else if (uri != null) {
			url = uri.toString();
		} else {
			url = null;
		}

		if (TextUtils.isEmpty(url)) {
			return null;

		} else if (url.startsWith("https://")) {
			String subtitle = url.substring(8);
			Drawable lock = ContextCompat.getDrawable(requireContext(), R.drawable.ic_lock_grey600_18dp);
			if (lock != null) {
                SpannableStringBuilder urlText = new SpannableStringBuilder();
                String HTTPS_LOCK = "LOCK";
                // "LOCK" is placeholder text; the image span below covers exactly its 4 characters
                // so the drawable is drawn in its place.
                urlText.append(HTTPS_LOCK).append(" ").append(subtitle);

				int size = getResources().getDimensionPixelSize(R.dimen.browser_https_lock);
				// The drawable needs explicit bounds for ImageSpan; width and height both come
				// from one dimension.
				lock.setBounds(0, 0, size, size);

				urlText.setSpan(new ImageSpan(lock, ImageSpan.ALIGN_BASELINE), 0, HTTPS_LOCK.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return urlText;
			} else {
				// When the drawable cannot be loaded the URL is shown without the scheme and
				// without an icon.
				return subtitle;
			}

		} else {
			return url.replace("http://", "");
		}
	}

	@Override
	public void hideToolbarTabs(TabLayout tabs, Spinner subredditSelector) {
		MainActivity activity = getMainActivity();
		if (activity != null) {
			// Only tabs that sit in the main activity's tab container are hidden; the subreddit
			// selector is hidden in any case.
			if (tabs.getParent() == activity.getTabsContainer())
				tabs.setVisibility(View.GONE);

			subredditSelector.setVisibility(View.GONE);
		}
	}

	/**
	 * Let fragment know that screen mode changed in host.
	 * @param fullscreen True for fullscreen mode, false for normal.
	 */
	public void setFullScreenState(boolean fullscreen) {
		// Records the state without touching the rotate button or orientation, unlike
		// setFullScreen; the parent uses it in onAttachFragment.
		this.fullScreen = fullscreen;
	}

	public boolean shouldHideToolbar() {
		return false;
	}

	protected boolean supportsImmersive() {
		return false;
	}

	public boolean isAlbumBrowser() {
		return false;
	}

	@Override
	public Uri getBrowserUri() {
		return getDisplayUri();
	}

	public void setFullScreenFromHost(boolean fullscreen) {
		setFullScreen(fullscreen);
	}

	private DownloadController getDownloadController() {
		return DownloadController.getInstance(requireFragmentManager());
	}

	public void saveFile(Uri uri) {
		getDownloadController().downloadFile(uri);
	}

	protected void saveVideo(Uri uri) {
		getDownloadController().downloadVideo(uri);
	}

	protected void updateMediaFlags() {
		// Every media flag below is derived from this one normalized URI, so all flags change
		// together whenever setUri runs.
		embedUri = normalizeUri(uri);
		isStreamable = UrlUtils.isStreamableUri(embedUri);
		isDirectMp4 = UrlUtils.isDirectMp4Uri(embedUri);
		isGifv = UrlUtils.isGifvUri(embedUri);
		isDirectGif = UrlUtils.isDirectGifUri(embedUri);
		isZalnomex = UrlUtils.isZalnomexUri(embedUri);
		isRedditGif = UrlUtils.isRedditGifUri(embedUri);
		isVReddit = UrlUtils.isVRedditUri(embedUri);
		isMp4Link = UrlUtils.isMp4LinkUri(embedUri);
		isWebm = UrlUtils.isWebmUri(embedUri);
		// Cleared on each new URI so a pending state does not carry over from the previous link.
		isMediaPending = false;
	}

	protected void addDirectVideoMenu(ContextMenu menu, Uri uri) {
		// The listener captures the passed uri and converts it to a direct video URI only when the
		// item is picked.
		OnMenuItemClickListener menuListener = item -> {
			if (item.getItemId() == R.id.menu_save_direct_video) {
				saveVideo(UrlUtils.toDirectVideoUri(uri));
				return true;
			} else {
				return false;
			}
		};
		menu.add(Menu.NONE, R.id.menu_save_direct_video, Menu.NONE, R.string.save_direct_video)
				.setOnMenuItemClickListener(menuListener);
	}

	protected void addImgixMenu(ContextMenu menu, Uri videoUri, Uri gifUri) {
		OnMenuItemClickListener menuListener = (MenuItem item) -> {
			if (item.getItemId() == R.id.menu_save_imgix_as_mp4) {
				saveVideo(videoUri);
				return true;

			} else if (item.getItemId() == R.id.menu_save_imgix_as_gif) {
				saveFile(gifUri);
				return true;

			} else {
				return false;
			}
		};
		// The MP4 item is always added; the GIF item only when the GIF URI passes the Imgix GIF
		// check.
		menu.add(Menu.NONE, R.id.menu_save_imgix_as_mp4, Menu.NONE, R.string.save_imgix_as_mp4)
				.setOnMenuItemClickListener(menuListener);
		if (UrlUtils.isImgixGifUri(gifUri)) {
			menu.add(Menu.NONE, R.id.menu_save_imgix_as_gif, Menu.NONE, R.string.save_imgix_as_gif)
					.setOnMenuItemClickListener(menuListener);
		}
	}

	protected void addGiphyMenu(ContextMenu menu, Uri uri) {
		OnMenuItemClickListener menuListener = item -> {
			if (item.getItemId() == R.id.menu_save_giphy_as_mp4) {
				// The pattern takes everything from the first dot in the path, so "/a/b.webp"
				// becomes "/a/b.mp4", and "/a.b/c.gif" becomes "/a.mp4".
				saveVideo(uri.buildUpon().path(Objects.requireNonNull(uri.getPath())
						.replaceAll("\\..*", ".mp4")).build());
				return true;
			} else if (item.getItemId() == R.id.menu_save_giphy_as_gif) {
				saveFile(uri.buildUpon().path(Objects.requireNonNull(uri.getPath())
						.replaceAll("\\..*", ".gif")).build());
				return true;
			} else {
				return false;
			}
		};
		menu.add(Menu.NONE, R.id.menu_save_giphy_as_mp4, Menu.NONE, R.string.save_giphy_as_mp4)
				.setOnMenuItemClickListener(menuListener);
		menu.add(Menu.NONE, R.id.menu_save_giphy_as_gif, Menu.NONE, R.string.save_giphy_as_gif)
				.setOnMenuItemClickListener(menuListener);
	}

	protected void addGifsComMenu(ContextMenu menu, Uri uri) {
		OnMenuItemClickListener menuListener = item -> {
			if (item.getItemId() == R.id.menu_save_gifs_com_as_mp4) {
				// Same first-dot rewrite as the Giphy menu, e.g. "/x/y.gif" becomes "/x/y.mp4".
				saveVideo(uri.buildUpon()
						.path(Objects.requireNonNull(uri.getPath()).replaceAll("\\..*", ".mp4"))
						.build());
				return true;

			} else if (item.getItemId() == R.id.menu_save_gifs_com_as_gif) {
				saveFile(uri.buildUpon()
						.path(Objects.requireNonNull(uri.getPath()).replaceAll("\\..*", ".gif"))
						.build());
				return true;

			} else {
				return false;
			}
		};
		menu.add(Menu.NONE, R.id.menu_save_gifs_com_as_mp4, Menu.NONE, R.string.save_gifs_com_as_mp4)
				.setOnMenuItemClickListener(menuListener);
		menu.add(Menu.NONE, R.id.menu_save_gifs_com_as_gif, Menu.NONE, R.string.save_gifs_com_as_gif)
				.setOnMenuItemClickListener(menuListener);
	}

	protected void addGifvMenu(ContextMenu menu, Uri uri) {
		OnMenuItemClickListener menuListener = item -> {
			if (item.getItemId() == R.id.menu_save_gifv_as_mp4) {
				// Replacements run in order on the path, so "/abc.gifv" becomes "/abc.mp4" and
				// "/abc.webm" becomes "/abc.mp4".
				saveVideo(uri.buildUpon()
						.path(Objects.requireNonNull(uri.getPath())
								.replace(".gifv", ".mp4")
								.replace(".webm", ".mp4"))
						.build());
				return true;

			} else if (item.getItemId() == R.id.menu_save_gifv_as_webm) {
				saveVideo(uri.buildUpon()
						.path(Objects.requireNonNull(uri.getPath())
								.replace(".gifv", ".webm")
								.replace(".mp4", ".webm"))
						.build());
				return true;

			} else if (item.getItemId() == R.id.menu_save_gifv_as_gif) {
				// Any of the three video extensions maps to ".gif", e.g. "/abc.mp4" becomes
				// "/abc.gif" and is saved as a file, not as a video.
				saveFile(uri.buildUpon()
						.path(Objects.requireNonNull(uri.getPath())
								.replace(".gifv", ".gif")
								.replace(".mp4", ".gif")
								.replace(".webm", ".gif"))
						.build());
				return true;

			} else {
				return false;
			}
		};
		menu.add(Menu.NONE, R.id.menu_save_gifv_as_mp4, Menu.NONE, R.string.save_gifv_as_mp4)
				.setOnMenuItemClickListener(menuListener);
		menu.add(Menu.NONE, R.id.menu_save_gifv_as_webm, Menu.NONE, R.string.save_gifv_as_webm)
				.setOnMenuItemClickListener(menuListener);
		menu.add(Menu.NONE, R.id.menu_save_gifv_as_gif, Menu.NONE, R.string.save_gifv_as_gif)
				.setOnMenuItemClickListener(menuListener);
	}

	protected void addVRedditMenu(ContextMenu menu, Uri uri) {
		OnMenuItemClickListener menuListener = item -> {
			if (item.getItemId() == R.id.menu_save_v_redd_it_as_mp4) {
				// The URI is passed unchanged; no path rewrite is applied for this source.
				saveVideo(uri);
				return true;

			} else {
				return false;
			}
		};
		menu.add(Menu.NONE, R.id.menu_save_v_redd_it_as_mp4, Menu.NONE, R.string.save_v_redd_it_as_mp4)
				.setOnMenuItemClickListener(menuListener);
	}

	protected void addZalnomexMenu(ContextMenu menu, GfyItem gfyItem) {
		OnMenuItemClickListener menuListener = item -> {
			// Picking an item before metadata arrives shows a wait message and reports the click
			// as unhandled.
			if (gfyItem == null) {
				Toast.makeText(getActivity(), R.string.error_save_video_wait_for_metadata, Toast.LENGTH_LONG).show();
				return false;

			} else if (item.getItemId() == R.id.menu_save_zalnomex_as_mp4) {
				// Each stored URL is parsed and forced to https before download.
				saveVideo(Uri.parse(gfyItem.getMp4Url()).buildUpon().scheme("https").build());
				return true;

			} else if (item.getItemId() == R.id.menu_save_zalnomex_as_webm) {
				saveVideo(Uri.parse(gfyItem.getWebmUrl()).buildUpon().scheme("https").build());
				return true;

			} else if (item.getItemId() == R.id.menu_save_zalnomex_as_gif) {
				saveFile(Uri.parse(gfyItem.getGifUrl()).buildUpon().scheme("https").build());
				return true;

			} else {
				return false;
			}
		};
		// Items are added only for formats whose URL is present, so a null item or URLs add none.
		if (gfyItem != null && gfyItem.getMp4Url() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_mp4, Menu.NONE, R.string.save_zalnomex_as_mp4)
					.setOnMenuItemClickListener(menuListener);
		}
		if (gfyItem != null && gfyItem.getWebmUrl() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_webm, Menu.NONE, R.string.save_zalnomex_as_webm)
					.setOnMenuItemClickListener(menuListener);
		}
		if (gfyItem != null && gfyItem.getGifUrl() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_gif, Menu.NONE, R.string.save_zalnomex_as_gif)
					.setOnMenuItemClickListener(menuListener);
		}
	}

	public void addImageMenu(ContextMenu menu, String link) {
        // The link is parsed once and shared by all five actions; the header shows the raw link
        // text.
        final Uri uri = Uri.parse(link);
        OnMenuItemClickListener menuListener = item -> {
            if (item.getItemId() == R.id.menu_share_image) {
                // Shares by downloading first: the operation carries the share flag, so the
                // service shares the fetched file.
                DownloadService.enqueue(new DownloadOperation.Builder()
                        .setUri(uri)
                        .setShare(true)
                        .build());
                return true;

            } else if (item.getItemId() == R.id.menu_share_image_url) {
                // Shares the link text itself, with a fixed string as the subject.
                ShareUtils.shareText(this,
                        link,
                        getString(R.string.image_i_saw_on_reddit),
                        link);
                return true;

            } else if (item.getItemId() == R.id.menu_copy_image_url) {

                copyUrl(uri);
                return true;

            } else if (item.getItemId() == R.id.menu_save_file) {

                saveFile(uri);
                return true;

            } else if (item.getItemId() == R.id.menu_open_browser) {

                // Uses the external browser launcher, unlike the options menu item, which uses
                // launchBrowser.
                IntentLauncher.launchExternalBrowser(uri, getActivity());
                return true;

            } else {
                return false;
            }
        };
        menu.setHeaderTitle(link);

        menu.add(Menu.NONE, R.id.menu_share_image, Menu.NONE, R.string.share_image)
                .setOnMenuItemClickListener(menuListener);
        menu.add(Menu.NONE, R.id.menu_share_image_url, Menu.NONE, R.string.share_image_url)
                .setOnMenuItemClickListener(menuListener);
        menu.add(Menu.NONE, R.id.menu_copy_image_url, Menu.NONE, R.string.copy_image_url)
                .setOnMenuItemClickListener(menuListener);
        menu.add(Menu.NONE, R.id.menu_save_file, Menu.NONE, R.string.save_file)
                .setOnMenuItemClickListener(menuListener);
        menu.add(Menu.NONE, R.id.menu_open_browser, Menu.NONE, R.string.open_browser)
                .setOnMenuItemClickListener(menuListener);
	}

	protected int getShareLabelResId() {
		return R.string.share_url;
	}

	protected int getCopyLabelResId() {
		return R.string.copy_url;
	}

	protected int getOpenBrowserLabelResId() {
		return R.string.open_browser;
	}

	void copyUrl(Uri uri) {
		Toast toast;
		// A null URI copies nothing and shows an error toast instead of the URL.
		if (uri != null) {
			ClipboardUtils.copyText(getContext(), null, uri.toString());
			toast = Toast.makeText(getActivity(), uri.toString(), Toast.LENGTH_LONG);
		} else {
			toast = Toast.makeText(getActivity(), R.string.couldnt_copy_url, Toast.LENGTH_LONG);
		}
		toast.show();
	}

	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	protected void toggleFullScreen() {
		BrowserEvent event;
		// Four events in total: immersive or plain full screen, each split by whether this browser
		// is nested.
		if (supportsImmersive()) {
			event = getParentFragment() == null ? BrowserEvent.FROM_BROWSER_GO_IMMERSIVE : BrowserEvent.FROM_BROWSER_DETAIL_GO_IMMERSIVE;
		} else {
			event = getParentFragment() == null ? BrowserEvent.FROM_BROWSER_GO_FULLSCREEN : BrowserEvent.FROM_BROWSER_DETAIL_GO_FULLSCREEN;
		}
		FragmentTransaction fragmentTx = FragmentUtils.findFragmentManager(this).b();
		fragmentTx.f(event.name());
		fragmentTx.commitAllowingStateLoss();
	}

	public abstract void refreshContent();

	public void openMediaDetail(View v) {
		int mediaIndex = getMediaIndex();
		Bundle args = getExtraArguments();
		ImageAlbumAdapter2 mAdapter = getImageAlbumAdapter();
		// Does nothing unless a subclass supplies a media index, extra arguments and an album
		// adapter.
		if (mediaIndex == -1 || args == null || mAdapter == null)
			return;
		// The clicked view carries its image URL in a tag; the adapter is scanned for the first
		// item with an equal URL.
		String imageUrl = (String) v.getTag(R.id.TAG_IMAGE_URL);
		// With no match the pager opens at 0, e.g. a tag URL absent from a 5-item adapter shows
		// the first item.
		int position = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mAdapter.getItem(i).getUrl().equals(imageUrl)) {
				position = i;
				break;
			}
		}
		MediaPagerBrowserFragment pager = MediaPagerBrowserFragment.newInstance(mediaIndex, args, position);
		FragmentTransaction tx = requireFragmentManager().beginTransaction();
		// The pager is added, not swapped in, to the detail frame under the "browser_detail" tag.
		tx.add(R.id.browser_detail_frame, pager, "browser_detail");
		tx.f(BrowserEvent.FROM_BROWSER_OPEN_BROWSER_DETAIL.name());
		tx.commitAllowingStateLoss();
	}
	
	protected ImageAlbumAdapter2 getImageAlbumAdapter() {
		return null;
	}

	@NonNull
	public MainActivity getMainActivity() {
		// A plain cast of the host activity; callers rely on being hosted by MainActivity.
		return (MainActivity) getActivity();
	}
}
