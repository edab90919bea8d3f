/*
 * Chooses and configures the viewer fragment for a link, and supplies the behaviour every viewer
 * shares. The static create method rewrites the link with modifyUri and tests the result against
 * settings and link kinds in a fixed order. It instantiates the first matching subclass and packs
 * the original link, the rewritten link, title, thread link, NSFW flag, ad status and display URL
 * into its arguments. Each instance reads those back in onCreate, where setUri and refreshUriFlags
 * derive the kind flags that drive the options menu, the context menus and the save and share
 * handlers. Lifecycle callbacks keep the top margin in step with the app bar, move the requested
 * screen orientation in and out of fullscreen, and add or remove the menu provider as the fragment
 * is shown or hidden.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.browser.download.DownloadOperation;
import com.syrevo.android.reddit.browser.download.DownloadService;
import com.syrevo.android.reddit.browser.download.SaveMediaFragment;
import com.syrevo.android.reddit.browser.zalnomex.GfyItem;
import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexItem;
import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;

import java.lang.ref.WeakReference;

import app.account.AppSettings;
import app.ads.AdFilter;
import app.album2.AlbumFragment;
import app.album2.ImgurRedirectFragment;
import com.syrevo.android.reddit.comments.CommentItemFragment;
import app.gallery.GalleryFragment;
import app.host.LinkHandler;
import app.imagealbum.AlbumDataSource;
import app.log.AppLog;
import app.ixdavan.BackStackListener;
import app.ixdavan.PaneTransition;
import com.syrevo.android.reddit.BaseFragment;
import app.styles.ContentFragment;
import app.util.ActionBarUtils;
import app.util.BundleArgs;
import app.util.ClipboardUtils;
import app.util.FragmentUtils;
import app.util.MenuUtils;
import app.util.RedditUrls;
import app.util.ShareUtils;
import app.youtube.YouTubeBrowserFragment;
import app.youtube.YouTubeIframeFragment;

/**
 * Subclasses override the default hooks below, which do nothing, return false or return null, to
 * supply navigation, a rotate button, album data and media controls; with every default left as
 * is, the base class still runs without them.
 */
public abstract class BaseBrowserFragment extends BaseFragment
		implements ContentFragment {
	
	private static final String TAG = "k";
	
	/**
	 * Argument keys written by create; restoreArguments reads all of them back except the modified
	 * URI, which setUri recomputes instead.
	 */
	private static final String KEY_URI = "com.example.android.reddit.KEY_URI";
	private static final String KEY_MODIFIED_URI = "com.example.android.reddit.KEY_MODIFIED_URI";
	private static final String KEY_TITLE = "com.example.android.reddit.KEY_TITLE";
	private static final String KEY_THREAD_URI = "com.example.android.reddit.KEY_THREAD_URI";
	private static final String KEY_NSFW = "com.example.android.reddit.KEY_NSFW";
	private static final String KEY_ADS_WHITELIST_STATUS = "com.example.android.reddit.KEY_ADS_WHITELIST_STATUS";
	private static final String KEY_DISPLAY_URL = "com.example.android.reddit.KEY_DISPLAY_URL";
	/**
	 * These two are used only in saved instance state, written in onSaveInstanceState and read
	 * back in onViewCreated.
	 */
	private static final String KEY_ORIGINAL_ACTIVITY_ORIENTATION = "com.example.android.reddit.KEY_ORIGINAL_ACTIVITY_ORIENTATION";
	private static final String KEY_BROWSER_FULLSCREEN = "com.example.android.reddit.KEY_BROWSER_FULLSCREEN";
	
	/**
	 * uri is the link as passed in, after setUri's scheme change; modifiedUri is what modifyUri
	 * makes of it and is the form that downloadMedia enqueues.
	 */
	protected Uri uri;
	protected Uri modifiedUri;
	protected Uri threadUri;
	protected String title;
	private boolean isFullscreen;
	protected String displayUrl;
	/**
	 * The activity's requested orientation, captured when the view is first created;
	 * restoreOrientation puts it back on a top-level browser, and it survives recreation through
	 * saved state.
	 */
	private int originalOrientation;
	protected boolean isNsfw;
	protected AdFilter adsWhitelistStatus;
	
	/**
	 * isImage, isGifv and isDirectVideo come from uri in setUri, and the other kind flags come
	 * from modifiedUri in refreshUriFlags, so all of them are rebuilt whenever the link changes.
	 */
	protected boolean isImage;
	protected boolean isDirectImage;
	protected boolean isNativeVideo;
	protected boolean isDirectVideo;
	protected boolean isEmbeddedVideo;
	protected boolean isDashVideo;
	protected boolean isYoutube;
	protected boolean isVideoPage;
	
	protected boolean isGallery;
	protected boolean isGifv;
	protected boolean isImgurLink;
	protected boolean isMp4;
	protected boolean isWebm;
	
	/**
	 * isLoading is read by updateMenuVisibility to swap the refresh and stop items; isSavable is
	 * cleared on every refreshUriFlags and counts towards hasSaveOptions.
	 */
	protected boolean isLoading;
	protected boolean isSavable;
	/**
	 * Bound to the main looper in onCreate.
	 */
	protected Handler handler;
	
	/**
	 * Kept as single instances so that the object added in onActive, onAttach or onViewCreated is
	 * the same one later removed.
	 */
	private final View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();
	private final FragmentCallbacks fragmentCallbacks = new FragmentCallbacks();
	private final BrowserMenuProvider menuProvider = new BrowserMenuProvider();
	
	/**
	 * Returns an unattached fragment whose class depends on the link and on the current settings,
	 * so the caller still has to add it. A null mwvm counts as not being in multi-window mode.
	 */
	public static BaseBrowserFragment create(
			Uri uri,
			@Nullable String displayUrl,
			@Nullable Uri threadUri,
			@Nullable String title,
			boolean isNsfw,
			@Nullable AdFilter adsWhitelistStatus,
			@Nullable MultiWindowViewModel mwvm) {
		// modifiedUri decides the fragment class, while the gallery id, the album ids and the
		// plain-link test read the original uri.
		Uri modifiedUri = modifyUri(uri);
		BaseBrowserFragment fragment;
		Bundle args = new Bundle();
		
		
		// The first test that matches wins. With the native player API set and a YouTube link, the
		// native fragment is used only when the YouTube API service is available and multi-window
		// is not in effect; otherwise the next test, which also accepts the native API type, picks
		// the iframe fragment.
		if (canUseNativePlayer(modifiedUri, mwvm)) {
			fragment = new YouTubeBrowserFragment();
		} else if (canUseEmbeddedPlayer(modifiedUri)) {
			fragment = new YouTubeIframeFragment();
		} else if (isNativeVideoUri(modifiedUri)) {
			fragment = new VideoPlayerFragment();
		} else if (isGalleryUri(modifiedUri)) {
			// This test runs before the album test, so a link both of them accept gets a
			// GalleryFragment.
			fragment = new GalleryFragment();
			args.putString("com.example.android.reddit.ARG_GALLERY_ID", RedditUrls.getGalleryId(uri));
		} else if (isAlbumUri(modifiedUri)) {
			fragment = new AlbumFragment();
			// pass the album id to the fragment
			args.putString("com.example.android.reddit.ARG_ALBUM_ID", RedditUrls.getAlbumId(uri));
			// determine if it is a gallery
			args.putBoolean("com.example.android.reddit.ARG_IS_GALLERY", RedditUrls.isGalleryPathUri(uri));
		} else if (isPlainBrowserUri(uri)) {
			// Tested on the raw uri, before modifyUri has cut image extensions, made the link
			// canonical or added the mobile parameter.
			fragment = new ImgurRedirectFragment();
		} else if (isNativeGif(modifiedUri)) {
			// isNativeGif holds for image links that are not gif-like, and only in native
			// image-viewer mode.
			fragment = new ImageViewerFragment();
		} else {
			// Any link that no earlier test accepts falls back to the web browser fragment.
			fragment = new WebBrowserFragment();
		}
		
		// Both forms of the link are stored; threadUri and title may be null.
		args.putParcelable(KEY_URI, uri);
		args.putParcelable(KEY_MODIFIED_URI, modifiedUri);
		args.putParcelable(KEY_THREAD_URI, threadUri);
		args.putString(KEY_TITLE, title);
		args.putBoolean(KEY_NSFW, isNsfw);
		// The enum is stored by name and turned back by AdFilter.fromName in restoreArguments,
		// which receives null when the key is absent.
		if (adsWhitelistStatus != null) {
			args.putString(KEY_ADS_WHITELIST_STATUS, adsWhitelistStatus.name());
		}
		// An empty display URL is left out, so getUri and getSubtitle fall back to uri.
		if (!TextUtils.isEmpty(displayUrl)) {
			args.putString(KEY_DISPLAY_URL, displayUrl);
		}
		
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Only imgur links that carry a mobile parameter change. Example: "/a?mobile=1&x=2" becomes
	 * "/a?x=2" and keeps its query, while "/a?mobile=1" becomes "/a?" and is then cut to "/a".
	 */
	protected static Uri stripMobileParam(@NonNull Uri uri) {
		if (RedditUrls.isImgurUri(uri) && uri.getQueryParameter("mobile") != null) {
			uri = removeMobileParam(uri);
			// If only an empty query is left, strip it.
			if (TextUtils.isEmpty(uri.getQuery())) {
				// Without this step the link would end in a bare question mark.
				uri = uri.buildUpon().query(null).build();
			}
		}
		return uri;
	}
	
	public static Uri removeMobileParam(Uri uri) {
		// Works on the whole string and removes the word-bounded "mobile=1", anything after it up
		// to the next & or #, and one following &. Example: "?mobile=1&x=2" becomes "?x=2", but
		// "?x=2&mobile=1" becomes "?x=2&".
		return Uri.parse(uri.toString().replaceAll("\\bmobile=1\\b[^&#]*&?", ""));
	}
	
	/**
	 * The scheme is set first, then at most one rewrite applies, tried in this order: image links,
	 * other imgur links, direct-video pages, PDFs. Any other link comes back with only its scheme
	 * changed.
	 */
	private static Uri modifyUri(Uri uri) {
		boolean isImgur = RedditUrls.isImgurUri(uri);
		
		if (isImgur) {
			// Imgur links take the scheme chosen in settings; other hosts move to https only when
			// needsHttpsUpgrade says so.
			uri = uri.buildUpon().scheme(AppSettings.getInstance().getImgurScheme()).build();
		} else if (RedditUrls.needsHttpsUpgrade(uri)) {
			uri = uri.buildUpon().scheme("https").build();
		}
		
		// The image test runs before the imgur test, so an imgur image link takes the image path
		// and never gets the mobile parameter from normalizeUri.
		if (RedditUrls.isImageUri(uri)) {
			return normalizeZalnomexUri(uri);
		}
		if (isImgur) {
			return normalizeUri(uri);
		}
		
		if (RedditUrls.isDirectVideoPageUri(uri)) {
			return RedditUrls.toDirectVideoUri(uri);
		}
		// A PDF is wrapped in the document viewer URL instead of being loaded directly.
		return RedditUrls.isPdfUri(uri) ? googleDocsViewerUri(uri) : uri;
	}
	
	private static Uri normalizeZalnomexUri(Uri uri) {
		uri = RedditUrls.normalizeImageUri(uri);
		// After normalisation, a gif link of this kind gets a "v" appended to its path, so
		// "/x.gif" becomes "/x.gifv", and is then made canonical.
		if (RedditUrls.isImgurGifUri(uri)) {
			uri = RedditUrls.toCanonicalImgurUri(uri.buildUpon().path(uri.getPath() + "v").build());
		}
		return uri;
	}
	
	/**
	 * Normalizes imgur URIs.
	 */
	private static Uri normalizeUri(Uri uri) {
		
		// Example: "/abc.webm" or "/abc.MP4" becomes "/abc.gifv". The patterns match upper and
		// lower case letter by letter and replace every match in the path.
		if (RedditUrls.isImgurVideoFileUri(uri)) {
			// Point 'webm' and 'mp4' imgur video files at their 'gifv' page
			uri = uri.buildUpon().path(uri.getPath().replaceAll("\\.[wW][eE][bB][mM]", ".gifv")).build();
			uri = uri.buildUpon().path(uri.getPath().replaceAll("\\.[mM][pP]4", ".gifv")).build();
		} else if (RedditUrls.hasImgurImageExtension(uri)) {
			// Cuts the path at its first dot, so "/abc.jpg" becomes "/abc" and "/a.b.png" becomes
			// "/a".
			uri = uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().indexOf('.'))).build();
		}
		if (RedditUrls.isNonCanonicalImgurUri(uri)) {
			uri = RedditUrls.toCanonicalImgurUri(uri);
		}
		// Outside desktop mode, mobile=1 is appended once, so "/abc" becomes "/abc?mobile=1", and
		// a mobile parameter that is already present keeps its value. In desktop mode any mobile=1
		// is removed instead.
		if (!AppSettings.getInstance().isDesktopMode()) {
			if (uri.getQueryParameter("mobile") == null) {
				uri = uri.buildUpon().appendQueryParameter("mobile", "1").build();
			}
			return uri;
		}
		return removeMobileParam(uri);
	}
	
	private static Uri googleDocsViewerUri(Uri uri) {
		// appendQueryParameter encodes the original link, so its own query and fragment stay
		// inside the url parameter.
		return Uri.parse("https://drive.google.com/viewerng/viewer").buildUpon()
				.appendQueryParameter("embedded", "true")
				.appendQueryParameter("url", uri.toString())
				.build();
	}
	
	
	/**
	 * Default hooks: no top bar is shown, the toolbar is never reported hidden and key events are
	 * not consumed.
	 */
	public boolean shouldShowTopBar() { return false; }
	
	public boolean isToolbarHidden() { return false; }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * With no override there is no in-browser history, so back handling is left to the host.
	 */
	public boolean canGoBack() { return false; }
	
	/**
	 * A separate hook so that a subclass can report navigation apart from canGoBack; by default
	 * the two agree.
	 */
	public boolean canNavigateBack() { return canGoBack(); }
	
	public void goBack() {}
	
	public void onLeaveBrowser() {}
	
	public Uri getThreadUri() {
		return threadUri;
	}
	
	/**
	 * Hands this browser to an enclosing album fragment; onActive calls it each time the browser
	 * becomes active.
	 */
	public void notifyBrowserChanged() {
		setParentBrowser(this);
	}
	
	public void setParentBrowser(BaseBrowserFragment browser) {
		// Checks for the AlbumFragment in app.album, not the one in app.album2 imported above;
		// with any other parent, or none, nothing happens.
		if (getParentFragment() instanceof app.album.AlbumFragment) {
			((app.album.AlbumFragment) getParentFragment()).setParentBrowser(browser);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A hidden browser drops its menu provider, so it neither changes item visibility nor
		// handles clicks; showing it again re-adds the same instance.
		if (hidden) {
			MenuUtils.removeMenuProvider(this, menuProvider);
		} else {
			MenuUtils.addMenuProvider(this, menuProvider);
		}
	}
	
	protected final boolean isFullscreenFlag() { return isFullscreen; }
	
	protected boolean usesImmersiveMode() { return false; }
	
	/**
	 * Public entry that goes through setFullscreen, with its orientation and rotate-button side
	 * effects.
	 */
	public void setFullscreenState(boolean fullscreen) {
		setFullscreen(fullscreen);
	}
	
	/**
	 * Sets only the flag, leaving the orientation and the rotate button as they are.
	 */
	public void setFullscreenFlag(boolean fullscreen) {
		isFullscreen = fullscreen;
	}
	
	/**
	 * Changing state to the value it already has does nothing, so repeated calls do not re-request
	 * an orientation. Orientation is changed only when isAdded() is true, while the floating button is
	 * updated regardless.
	 */
	public void setFullscreen(boolean fullscreen) {
		if (fullscreen == isFullscreen) return;
		isFullscreen = fullscreen;
		
		// The button is updated before the isAdded check, so it changes even while the fragment is
		// not added.
		setFloatingButtonVisible(fullscreen);
		
		if (isAdded()) {
			if (fullscreen) {
				enterFullscreenOrientation();
			} else {
				restoreOrientation();
			}
		}
	}
	
	/**
	 * The default null makes every rotate-button update a no-op.
	 */
	protected RotateScreenFloatingButton getFloatingButton() { return null; }
	
	protected void setFloatingButtonVisible(boolean visible) {
		// The rotate button shows only when fullscreen is requested and rotation is not unlocked
		// in settings; in every other case it is set to GONE.
		if (visible && !getSettings().isFullScreenRotationUnlocked()) {
			if (getFloatingButton() != null) {
				getFloatingButton().setVisibility(View.VISIBLE);
			}
		} else {
			if (getFloatingButton() != null) {
				getFloatingButton().setVisibility(View.GONE);
			}
		}
	}
	
	private void enterFullscreenOrientation() {
		// With rotation unlocked the sensor turns the screen freely; otherwise the current
		// rotation is locked.
		if (getSettings().isFullScreenRotationUnlocked()) {
			requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			lockSensorOrientation();
		}
	}
	
	private void lockSensorOrientation() {
		requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
	}
	
	/**
	 * Only applies when getParentFragment() is null. In that case the orientation captured in Y2 is put back.
	 */
	private void restoreOrientation() {
		if (getParentFragment() == null) {
			requireActivity().setRequestedOrientation(originalOrientation);
		}
	}
	
	/**
	 * The tab layout is hidden only when it sits directly in the app bar, and the spinner is
	 * always hidden; nothing changes when no activity is attached.
	 */
	@Override
	public void setupToolbarViews(TabLayout tabLayout, Spinner spinner) {
		MainActivity activity = getMainActivity();
		if (activity != null) {
			if (tabLayout.getParent() == activity.getAppBarLayout()) {
				tabLayout.setVisibility(View.GONE);
			}
			spinner.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns null when no activity is attached and throws ClassCastException for any other
	 * activity type; onActive, onInactive, applyTopMargin and releaseMedia use the result without
	 * a null check.
	 */
	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}
	
	/**
	 * Does nothing unless a subclass supplies an album index other than -1, album arguments and an
	 * adapter.
	 */
	public void openBrowserDetail(View view) {
		int albumIndex = getAlbumIndex();
		Bundle albumArgs = getAlbumArgs();
		AlbumDataSource albumAdapter = getAlbumAdapter();
		if (albumIndex != -1 && albumArgs != null && albumAdapter != null) {
			String imageUrl = (String) view.getTag(R.id.TAG_IMAGE_URL);
			// The view's image-URL tag is compared with each item's subtitle; with no match the
			// detail opens at position 0.
			int position = 0;
			for (int i = 0; i < albumAdapter.getItemCount(); i++) {
				if (albumAdapter.getItem(i).getSubtitle().equals(imageUrl)) {
					position = i;
					break;
				}
			}
			// The loop keeps popping while popTransaction reports success, so every stacked detail
			// pane is removed before the new one is added.
			if (getActivity() instanceof MainActivity) {
				// Pop any browser detail that is already open
				while (((MainActivity) getActivity()).popTransaction(PaneTransition.FROM_BROWSER_OPEN_BROWSER_DETAIL)) {
				}
			}
			app.album.AlbumFragment detailFragment = app.album.AlbumFragment.newInstance(albumIndex, albumArgs, position);
			// The back-stack entry is named after the transition so the pop loop above can find it
			// later; commitAllowingStateLoss lets the commit run even after state has been saved.
			getParentFragmentManager().beginTransaction()
					.replace(R.id.browser_detail_frame, detailFragment, "browser_detail")
					.addToBackStack(PaneTransition.FROM_BROWSER_OPEN_BROWSER_DETAIL.name())
					.commitAllowingStateLoss();
		}
	}
	
	/**
	 * When clicked, the item turns the page link into the direct video link before saving.
	 */
	protected void addDirectVideoMenu(@NonNull ContextMenu menu, Uri uri) {
		MenuItem.OnMenuItemClickListener listener = item -> onSaveDirectVideo(uri, item);
		menu.add(Menu.NONE, R.id.menu_save_direct_video,
				Menu.NONE, R.string.save_direct_video).setOnMenuItemClickListener(listener);
	}
	
	/**
	 * Walks from this fragment up through getParentFragment(), and the first value other than -1 wins. It returns
	 * -1 when no fragment in the chain has the key.
	 */
	protected final int getAlbumSourceSite() {
		Fragment fragment = this;
		int site = -1;
		while (fragment != null && site == -1) {
			site = BundleArgs.getInt(fragment.getArguments(), "com.example.android.reddit.KEY_ALBUM_SOURCE_SITE", -1);
			fragment = fragment.getParentFragment();
		}
		return site;
	}
	
	/**
	 * Same walk as getAlbumSourceSite: the first non-null bundle from this fragment or one of its
	 * ancestors wins, and null comes back when none has one.
	 */
	protected final Bundle getAlbumVmArgs() {
		Fragment fragment = this;
		Bundle args = null;
		while (fragment != null && args == null) {
			args = BundleArgs.getBundle(fragment.getArguments(), "com.example.android.reddit.KEY_ALBUM_VM_ARGS");
			fragment = fragment.getParentFragment();
		}
		
		return args;
	}
	
	/**
	 * Album hooks; with these defaults openBrowserDetail does nothing.
	 */
	protected AlbumDataSource getAlbumAdapter() {
		return null;
	}
	
	protected int getAlbumIndex() {
		return -1;
	}
	
	protected Bundle getAlbumArgs() {
		return null;
	}
	
	protected void addZalnomexMenu(@NonNull ContextMenu menu, GfyItem gfyItem) {
		// With no item a toast is shown and the menu is left without these entries.
		if (gfyItem == null) {
			Toast.makeText(getActivity(),
					R.string.error_save_video_wait_for_metadata,
					Toast.LENGTH_LONG)
					.show();
			return;
		}
		// One listener serves all entries and dispatches by item id; each entry is added only when
		// its URL is non-null, so anywhere from zero to four entries appear.
		MenuItem.OnMenuItemClickListener listener = item -> onZalnomexMenuItem(gfyItem, item);
		if (gfyItem.getMp4Url() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_mp4,
					Menu.NONE, R.string.save_zalnomex_as_mp4).setOnMenuItemClickListener(listener);
		}
		if (gfyItem.getMobileUrl() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_mp4_mobile,
					Menu.NONE, R.string.save_zalnomex_as_mp4_mobile).setOnMenuItemClickListener(listener);
		}
		if (gfyItem.getWebmUrl() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_webm,
					Menu.NONE, R.string.save_zalnomex_as_webm).setOnMenuItemClickListener(listener);
		}
		if (gfyItem.getGifUrl() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_gif,
					Menu.NONE, R.string.save_zalnomex_as_gif).setOnMenuItemClickListener(listener);
		}
	}
	
	protected void addVRedditMenu(@NonNull ContextMenu menu, Uri uri) {
		MenuItem.OnMenuItemClickListener listener = item -> onVRedditMenuItem(uri, item);
		menu.add(Menu.NONE, R.id.menu_save_v_redd_it_as_mp4,
				Menu.NONE, R.string.save_v_redd_it_as_mp4).setOnMenuItemClickListener(listener);
	}
	
	/**
	 * The MP4 entry is always added; the GIF entry only when gifUri is a plain gif link.
	 */
	protected void addImgixMenu(@NonNull ContextMenu menu, Uri mp4Uri, Uri gifUri) {
		MenuItem.OnMenuItemClickListener listener = item -> onImgixMenuItem(mp4Uri, gifUri, item);
		
		menu.add(Menu.NONE, R.id.menu_save_imgix_as_mp4,
				Menu.NONE, R.string.save_imgix_as_mp4).setOnMenuItemClickListener(listener);
		if (RedditUrls.isPlainGifUri(gifUri)) {
			menu.add(Menu.NONE, R.id.menu_save_imgix_as_gif,
					Menu.NONE, R.string.save_imgix_as_gif).setOnMenuItemClickListener(listener);
		}
	}
	
	/**
	 * Both entries work out their target path from uri at click time, in onGifvMenuItem.
	 */
	protected void addGifvMenu(@NonNull ContextMenu menu, Uri uri) {
		MenuItem.OnMenuItemClickListener listener = item -> onGifvMenuItem(uri, item);
		menu.add(Menu.NONE, R.id.menu_save_gifv_as_mp4,
				Menu.NONE, R.string.save_gifv_as_mp4).setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, R.id.menu_save_gifv_as_gif,
				Menu.NONE, R.string.save_gifv_as_gif).setOnMenuItemClickListener(listener);
	}
	
	/**
	 * The file paths are rewritten at click time by onGifsComMenuItem.
	 */
	protected void addGifsComMenu(@NonNull ContextMenu menu, Uri uri) {
		MenuItem.OnMenuItemClickListener listener = item -> onGifsComMenuItem(uri, item);
		menu.add(Menu.NONE, R.id.menu_save_gifs_com_as_mp4,
				Menu.NONE, R.string.save_gifs_com_as_mp4).setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, R.id.menu_save_gifs_com_as_gif,
				Menu.NONE, R.string.save_gifs_com_as_gif).setOnMenuItemClickListener(listener);
	}
	
	/**
	 * The file paths are rewritten at click time by onGiphyMenuItem.
	 */
	protected void addGiphyMenu(@NonNull ContextMenu menu, Uri uri) {
		MenuItem.OnMenuItemClickListener listener = item -> onGiphyMenuItem(uri, item);
		menu.add(Menu.NONE, R.id.menu_save_giphy_as_mp4,
				Menu.NONE, R.string.save_giphy_as_mp4).setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, R.id.menu_save_giphy_as_gif,
				Menu.NONE, R.string.save_giphy_as_gif).setOnMenuItemClickListener(listener);
	}
	
	/**
	 * Reuses the Zalnomex menu ids. There is no clash, because each item carries its own listener,
	 * and this listener routes to onCalbevexMenuItem.
	 */
	protected void addCalbevexMenu(@NonNull ContextMenu menu, CalbevexItem calbevexItem) {
		// A null item or a null URL set shows the toast and adds nothing.
		if (calbevexItem == null || calbevexItem.getUrls() == null) {
			Toast.makeText(getActivity(),
					R.string.error_save_video_wait_for_metadata,
					Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Each entry needs its own URL and there is no WebM entry here, so at most three entries
		// appear.
		MenuItem.OnMenuItemClickListener listener = item -> onCalbevexMenuItem(calbevexItem, item);
		if (calbevexItem.getUrls().getHd() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_mp4,
					Menu.NONE, R.string.save_zalnomex_as_mp4).setOnMenuItemClickListener(listener);
		}
		if (calbevexItem.getUrls().getSd() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_mp4_mobile,
					Menu.NONE, R.string.save_zalnomex_as_mp4_mobile).setOnMenuItemClickListener(listener);
		}
		if (calbevexItem.getUrls().getGif() != null) {
			menu.add(Menu.NONE, R.id.menu_save_zalnomex_as_gif,
					Menu.NONE, R.string.save_zalnomex_as_gif).setOnMenuItemClickListener(listener);
		}
	}
	
	/**
	 * The header shows the full URL; the share-URL entry passes the string on, and the other
	 * entries use the parsed Uri.
	 */
	public void addImageMenu(ContextMenu menu, String imageUrl) {
		Uri imageUri = Uri.parse(imageUrl);
		MenuItem.OnMenuItemClickListener listener = item -> onImageMenuItem(imageUri, imageUrl, item);
		menu.setHeaderTitle(imageUrl);
		menu.add(Menu.NONE, R.id.menu_share_image,
				Menu.NONE, R.string.share_image).setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, R.id.menu_share_image_url,
				Menu.NONE, R.string.share_image_url).setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, R.id.menu_copy_image_url,
				Menu.NONE, R.string.copy_image_url).setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, R.id.menu_save_file,
				Menu.NONE, R.string.save_file).setOnMenuItemClickListener(listener);
		menu.add(Menu.NONE, R.id.menu_open_browser,
				Menu.NONE, R.string.open_browser).setOnMenuItemClickListener(listener);
	}
	
	/**
	 * A nested browser shows its menu items only while resumed, because onCreate and onPause hide
	 * them; a top-level browser keeps its default menu visibility.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getParentFragment() != null) {
			setMenuVisibility(true);
		}
	}
	
	/**
	 * True for image, gifv, MP4 and WebM links, or once a subclass has set isSavable.
	 */
	protected boolean hasSaveOptions() {
		return isImage || isGifv || isMp4 || isSavable || isWebm;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Saving the captured orientation means a recreated fullscreen browser restores the
		// pre-fullscreen value rather than the locked or sensor one then in force.
		outState.putInt(KEY_ORIGINAL_ACTIVITY_ORIENTATION, originalOrientation);
		outState.putBoolean(KEY_BROWSER_FULLSCREEN, isFullscreen);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Added here; onHiddenChanged removes and re-adds it as the fragment is hidden and shown.
		MenuUtils.addMenuProvider(this, menuProvider);
		
		// Only a fresh view captures the orientation; after recreation the activity may already
		// carry the fullscreen orientation, so the saved value is used and fullscreen is
		// reapplied.
		if (savedInstanceState == null) {
			originalOrientation = requireActivity().getRequestedOrientation();
		} else {
			originalOrientation = savedInstanceState.getInt(KEY_ORIGINAL_ACTIVITY_ORIENTATION);
			setFullscreen(savedInstanceState.getBoolean(KEY_BROWSER_FULLSCREEN));
		}
	}
	
	/**
	 * True only in native image-viewer mode, for image links that are not gif-like.
	 */
	protected static boolean isNativeGif(Uri uri) {
		return AppSettings.getInstance().getImageViewerMode() == PlayerMode.NATIVE
				&& RedditUrls.isImageUri(uri) && !RedditUrls.isGifLike(uri);
	}
	
	/**
	 * True only in native video-player mode, for any media link that isAnyMediaUri accepts.
	 */
	protected static boolean isNativeVideoUri(Uri uri) {
		return (AppSettings.getInstance().getVideoPlayerMode() == PlayerMode.NATIVE && isVideoUri(uri));
	}
	
	protected static boolean isVideoUri(Uri uri) {
		return RedditUrls.isAnyMediaUri(uri);
	}
	
	/**
	 * Queries the YouTube API service through the application context on every call.
	 */
	private static boolean isPlayerSupported() {
		return YouTubeInitializationResult.SUCCESS == YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(RedditIsFunApplication.getAppContext());
	}
	
	/**
	 * Requires either a fixed package name or an unlocked pro state, plus native albums enabled in
	 * settings; then imgur album links and gallery-path links qualify.
	 */
	private static boolean isAlbumUri(Uri uri) {
		Context applicationContext = RedditIsFunApplication.getAppContext();
		AppSettings settings = AppSettings.getInstance();
		return (applicationContext.getPackageName()
				.equals("com.example.android.redditdonation") || settings
				.isProUnlocked()) && settings
				.isNativeAlbumsEnabled()
				&& (RedditUrls.isImgurAlbumUri(uri) || RedditUrls.isGalleryPathUri(uri));
	}
	
	/**
	 * Same gating as isAlbumUri, but only gallery links qualify.
	 */
	private static boolean isGalleryUri(Uri uri) {
		Context applicationContext = RedditIsFunApplication.getAppContext();
		AppSettings settings = AppSettings.getInstance();
		return (applicationContext.getPackageName()
				.equals("com.example.android.redditdonation") || settings
				.isProUnlocked()) && settings
				.isNativeAlbumsEnabled()
				&& RedditUrls.isGalleryUri(uri);
	}
	
	/**
	 * True only for imgur links that have no image extension and are neither non-canonical, direct
	 * nor API links.
	 */
	private static boolean isPlainBrowserUri(Uri uri) {
		return RedditUrls.isImgurLinkUri(uri) && !RedditUrls.hasImgurImageExtension(uri)
				&& !RedditUrls.isNonCanonicalImgurUri(uri) && !RedditUrls.isImgurDirectUri(uri)
				&& !RedditUrls.isImgurApiUri(uri);
	}
	
	private static boolean canUseNativePlayer(Uri uri, @Nullable MultiWindowViewModel mwvm) {
		// Multi-window blocks the native player only when the view model reports both multi-window
		// mode and an override.
		boolean inMultiWindowMode = mwvm != null && mwvm.getInMultiWindowMode() && mwvm.isOverridden();
		return AppSettings.getInstance().getYouTubeApiType() == VideoApiType.NATIVE_PLAYER_API
				&& RedditUrls.isYouTubeUri(uri) && !inMultiWindowMode && isPlayerSupported();
	}
	
	/**
	 * Accepts both API types, so it catches the YouTube links that the native test rejected.
	 */
	private static boolean canUseEmbeddedPlayer(Uri uri) {
		return (AppSettings.getInstance().getYouTubeApiType() == VideoApiType.NATIVE_PLAYER_API
				|| AppSettings.getInstance().getYouTubeApiType() == VideoApiType.WEBVIEW_IFRAME_API)
				&& RedditUrls.isYouTubeUri(uri);
	}
	
	/**
	 * Missing keys give null or false; the flags are rebuilt from the stored link on every
	 * creation rather than saved.
	 */
	private void restoreArguments(Bundle args) {
		title = BundleArgs.getString(args, KEY_TITLE, null);
		threadUri = BundleArgs.getUri(args, KEY_THREAD_URI);
		displayUrl = BundleArgs.getString(args, KEY_DISPLAY_URL, null);
		isNsfw = BundleArgs.getBoolean(args, KEY_NSFW, false);
		adsWhitelistStatus = AdFilter.fromName(BundleArgs.getString(args, KEY_ADS_WHITELIST_STATUS, null));
		setUri(BundleArgs.getUri(args, KEY_URI));
	}
	
	protected void setUri(Uri uri) {
		// Here https is forced for https-only hosts, a different test from needsHttpsUpgrade in
		// modifyUri, which runs again on the result in refreshUriFlags.
		if (RedditUrls.isImgurUri(uri)) {
			uri = uri.buildUpon().scheme(AppSettings.getInstance().getImgurScheme()).build();
		} else if (RedditUrls.isHttpsOnlyHost(uri)) {
			uri = uri.buildUpon().scheme("https").build();
		}
		this.uri = uri;
		// These three flags come from the link before modifyUri rewrites it.
		isImage = RedditUrls.isImageUri(this.uri);
		isGifv = RedditUrls.isPlainGifvUri(this.uri);
		isDirectVideo = RedditUrls.isDirectVideoPageUri(this.uri);
		refreshUriFlags();
	}
	
	protected void refreshUriFlags() {
		// modifyUri is applied to uri, which already carries setUri's scheme change.
		modifiedUri = modifyUri(uri);
		isDirectImage = RedditUrls.isDirectImageUri(modifiedUri);
		isEmbeddedVideo = RedditUrls.isEmbeddedVideoUri(modifiedUri);
		isImgurLink = RedditUrls.isNonCanonicalImgurUri(modifiedUri);
		isDashVideo = RedditUrls.isDashVideoUri(modifiedUri);
		isMp4 = RedditUrls.isMp4Uri(modifiedUri);
		isWebm = RedditUrls.isWebmUri(modifiedUri);
		isVideoPage = RedditUrls.isVideoPageUri(modifiedUri);
		isNativeVideo = RedditUrls.isHostedVideoUri(modifiedUri);
		isGallery = RedditUrls.isGalleryUri(modifiedUri);
		isYoutube = RedditUrls.isYouTubeUri(modifiedUri);
		// Every refresh clears isSavable, so a subclass that marks media savable has to set it
		// again after each link change.
		isSavable = false;
	}
	
	@Override
	protected void onInactive() {
		// Image loads stay paused while inactive and resume in onActive.
		Glide.with(this).pauseRequests();
		// Removes the listener added in onActive, so an inactive browser stops following the app
		// bar's height.
		getMainActivity().getAppBarLayout().removeOnLayoutChangeListener(layoutChangeListener);
		super.onInactive();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		// Registered on attach and removed on detach, so child fragments attached in between
		// inherit the fullscreen flag.
		getChildFragmentManager().addFragmentOnAttachListener(fragmentCallbacks);
	}
	
	@Override
	public void onDetach() {
		getChildFragmentManager().removeFragmentOnAttachListener(fragmentCallbacks);
		super.onDetach();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler(Looper.getMainLooper());
		if (getParentFragment() != null) {
			setMenuVisibility(false);
		}
		// The returned controller is discarded; the call looks up or adds the shared
		// SaveMediaFragment early, and requireActivity throws if no activity is attached.
		getDownloadController();
		// The arguments are read on every creation, including recreation, so the link and flags
		// come from the create arguments each time.
		restoreArguments(getArguments());
	}
	
	@Override
	protected void onActive() {
		super.onActive();
		
		// The layout listener fires only on later changes, so the current app-bar height is
		// applied at once.
		View appbar = getMainActivity().getAppBarLayout();
		appbar.addOnLayoutChangeListener(layoutChangeListener);
		applyTopMargin(appbar.getHeight());
		
		notifyBrowserChanged();
		
		Glide.with(this).resumeRequests();
		
		// A browser that was fullscreen when it went inactive requests the fullscreen orientation
		// again on return; the rotate button is not touched here.
		if (isFullscreenFlag() && isAdded()) {
			enterFullscreenOrientation();
		}
	}
	
	private class LayoutChangeListener implements View.OnLayoutChangeListener {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Reacts only to vertical changes and passes the app bar's height; for example, top 0
			// and bottom 168 give a margin of 168.
			if (getView() != null && (top != oldTop || bottom != oldBottom)) {
				applyTopMargin(bottom - top);
			}
		}
	}
	
	/**
	 * Only applies when getParentFragment() is null.
	 */
	protected void applyTopMargin(int topMargin) {
		if (getParentFragment() != null) return;
		
		ActionBar actionbar = getMainActivity().getSupportActionBar();
		// With no action bar, or a hidden one, the margin becomes 0 so the content reaches the
		// top.
		if (actionbar == null || !actionbar.isShowing()) {
			topMargin = 0;
		}
		
		View view = getView();
		if (view == null) return;
		
		
		// Assumes the view's layout params are FrameLayout params; any other type would throw
		// ClassCastException.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
		// Written only when the value changes, so repeated app-bar layouts with the same height
		// cost no extra layout pass.
		if (layoutParams != null && layoutParams.topMargin != topMargin) {
			layoutParams.topMargin = topMargin;
			view.setLayoutParams(layoutParams);
			view.requestLayout();
		}
	}
	
	public void onPageLoaded() {}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	/**
	 * Returns the parsed display URL when one is set, otherwise uri.
	 */
	@Override
	public Uri getUri() {
		return getDisplayUri();
	}
	
	private Uri getDisplayUri() {
		if (!TextUtils.isEmpty(displayUrl)) return Uri.parse(displayUrl);
		return uri;
	}
	
	@Override
	public CharSequence getSubtitle() {
		// The text is the display URL when non-empty, else uri as a string, else null.
		String displayUrl = TextUtils.isEmpty(this.displayUrl) ? uri != null ? uri.toString() : null
				: this.displayUrl;
		
		if (!TextUtils.isEmpty(displayUrl)) {
			if (displayUrl.startsWith("https://")) {
				final String strippedTitle = displayUrl.substring(8);
				
				Drawable lockDrawable = ContextCompat.getDrawable(requireContext(),
						R.drawable.ic_lock_grey600_18dp);
				if (lockDrawable != null) {
					
					// The "LOCK" placeholder text is replaced by the lock icon
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					// The result reads "LOCK host/path"; the first four characters are drawn as
					// the lock icon, and the space stays as a gap.
					ssb.append("LOCK ").append(strippedTitle);
					
					// The icon is a square with the side length from the dimension resource,
					// aligned to the text baseline.
					final int size = getResources().getDimensionPixelSize(R.dimen.browser_https_lock);
					lockDrawable.setBounds(0, 0, size, size);
					ImageSpan span = new ImageSpan(lockDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
					ssb.setSpan(span, 0, "LOCK".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					return ssb;
				}
				
				// Without the drawable the stripped text is returned with no icon.
				return strippedTitle;
			}
			return displayUrl.replace("http://", "");
		}
		
		return null;
	}
	
	/**
	 * Forces these eight items hidden whatever the browser's state.
	 */
	protected void hideOverflowItems(Menu menu) {
		MenuUtils.setItemVisibleById(menu, R.id.menu_fit_width, false);
		MenuUtils.setItemVisibleById(menu, R.id.menu_unfit_width, false);
		
		MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_ab, false);
		MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_overflow, false);
		
		MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, false);
		MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, false);
		
		MenuUtils.setItemVisibleById(menu, R.id.menu_share_image, false);
		MenuUtils.setItemVisibleById(menu, R.id.menu_full_screen, false);
	}
	
	/**
	 * The primary pane (getParentFragment() is null) drives the browser group, and other panes drive the detail
	 * group. In multi-pane mode, refresh and stop are limited to the top frame before the content
	 * checks below run.
	 */
	protected void updateMenuVisibility(Menu menu) {
		AppSettings settings = AppSettings.getInstance();
		// When actions can overlay, refresh and stop stay only in the top frame; otherwise every
		// frame keeps them.
		final boolean showAsActions = ActionBarUtils.canShowOverlayActionBar();
		final boolean isTopFrame = isCurrentTab();
		final boolean isPrimaryFragment = getParentFragment() == null;
		
		if (isPrimaryFragment) {
			menu.setGroupVisible(R.id.menugroup_browser, true);
			
			MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_ab, !showAsActions || isTopFrame);
			MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_overflow, !showAsActions || isTopFrame);
			MenuUtils.setItemVisibleById(menu, R.id.menu_stop_browser, !showAsActions || isTopFrame);
			
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_view_comments, threadUri != null);
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_save_file, hasSaveOptions());
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_fit_width, isImage && !settings.isFitWidth());
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_unfit_width, isImage && settings.isFitWidth());
			
			// For non-image pages the action-bar refresh and the stop item swap as isLoading
			// changes; images show only the overflow refresh.
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_refresh_browser_ab, !isImage && !isLoading);
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_refresh_browser_overflow, isImage);
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_stop_browser, !isImage && isLoading);
			
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_share_image, isImage);
			
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_desktop_mode_enabled, settings.isDesktopMode());
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_desktop_mode_disabled, !settings.isDesktopMode());
			
			// The labels come from overridable getters, so a subclass can rename these items.
			MenuUtils.setItemTitleById(menu, R.id.menu_share_browser, getShareUrlLabel());
			MenuUtils.setItemTitleById(menu, R.id.menu_copy_browser_url, getCopyUrlLabel());
			MenuUtils.setItemTitleById(menu, R.id.menu_open_browser, getOpenBrowserLabel());
		} else {
			// The detail group has no view-comments, desktop-mode or label changes.
			menu.setGroupVisible(R.id.menugroup_browser_detail, true);
			
			MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_detail_ab, !showAsActions || isTopFrame);
			MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_detail_overflow, !showAsActions || isTopFrame);
			MenuUtils.setItemVisibleById(menu, R.id.menu_stop_browser_detail, !showAsActions || isTopFrame);
			
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_browser_detail_save_file, hasSaveOptions());
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_browser_detail_fit_width, isImage && !settings.isFitWidth());
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_browser_detail_unfit_width, isImage && settings.isFitWidth());
			
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_refresh_browser_detail_ab, !isImage && !isLoading);
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_refresh_browser_detail_overflow, isImage);
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_stop_browser_detail, !isImage && isLoading);
			
			MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_browser_detail_share_image, isImage);
		}
	}
	
	protected int getCopyUrlLabel() { return R.string.copy_url; }
	
	protected int getShareUrlLabel() { return R.string.share_url; }
	
	protected int getOpenBrowserLabel() { return R.string.open_browser; }
	
	/*
	 * Menu Actions
	 */
	
	private boolean onZalnomexMenuItem(@NonNull GfyItem gfyItem, MenuItem item) {
		// Each URL is forced to https before saving; the GIF goes through saveFile and the video
		// formats through saveVideo.
		if (item.getItemId() == R.id.menu_save_zalnomex_as_mp4) {
			saveVideo(Uri.parse(gfyItem.getMp4Url()).buildUpon().scheme("https").build());
			return true;
		}
		if (item.getItemId() == R.id.menu_save_zalnomex_as_mp4_mobile) {
			saveVideo(Uri.parse(gfyItem.getMobileUrl()).buildUpon().scheme("https").build());
			return true;
		}
		if (item.getItemId() == R.id.menu_save_zalnomex_as_webm) {
			saveVideo(Uri.parse(gfyItem.getWebmUrl()).buildUpon().scheme("https").build());
			return true;
		}
		if (item.getItemId() == R.id.menu_save_zalnomex_as_gif) {
			saveFile(Uri.parse(gfyItem.getGifUrl()).buildUpon().scheme("https").build());
			return true;
		}
		
		return false;
	}
	
	private boolean onVRedditMenuItem(Uri uri, MenuItem item) {
		if (item.getItemId() == R.id.menu_save_v_redd_it_as_mp4) {
			saveVideo(uri);
			return true;
		}
		return false;
	}
	
	private boolean onImgixMenuItem(Uri mp4Uri, Uri gifUri, MenuItem item) {
		if (item.getItemId() == R.id.menu_save_imgix_as_mp4) {
			saveVideo(mp4Uri);
			return true;
		}
		
		if (item.getItemId() == R.id.menu_save_imgix_as_gif) {
			saveFile(gifUri);
			return true;
		}
		
		return false;
	}
	
	/**
	 * The replaces hit every occurrence in the path; for example, "/abc.gifv" is saved as
	 * "/abc.mp4" for video and "/abc.gif" for GIF.
	 */
	private boolean onGifvMenuItem(Uri uri, MenuItem item) {
		if (item.getItemId() == R.id.menu_save_gifv_as_mp4) {
			saveVideo(uri.buildUpon()
					.path(uri.getPath().replace(".gifv", ".mp4").replace(".webm", ".mp4"))
					.build());
			return true;
		}
		
		if (item.getItemId() == R.id.menu_save_gifv_as_gif) {
			saveFile(uri.buildUpon()
					.path(uri.getPath()
							.replace(".gifv", ".gif")
							.replace(".mp4", ".gif")
							.replace(".webm", ".gif"))
					.build());
			return true;
		}
		
		return false;
	}
	
	private boolean onGifsComMenuItem(Uri uri, MenuItem item) {
		if (item.getItemId() == R.id.menu_save_gifs_com_as_mp4) {
			// The pattern replaces everything from the first dot to the end, so "/a/b.gif" becomes
			// "/a/b.mp4", and a path with no dot stays unchanged.
			saveVideo(uri.buildUpon()
					.path(uri.getPath().replaceAll("\\..*", ".mp4"))
					.build());
			return true;
		}
		
		if (item.getItemId() == R.id.menu_save_gifs_com_as_gif) {
			saveFile(uri.buildUpon()
					.path(uri.getPath().replaceAll("\\..*", ".gif"))
					.build());
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same path rewriting as onGifsComMenuItem: everything from the first dot is replaced by the
	 * new extension.
	 */
	private boolean onGiphyMenuItem(Uri uri, MenuItem item) {
		if (item.getItemId() == R.id.menu_save_giphy_as_mp4) {
			saveVideo(uri.buildUpon()
					.path(uri.getPath().replaceAll("\\..*", ".mp4"))
					.build());
			return true;
		}
		
		if (item.getItemId() == R.id.menu_save_giphy_as_gif) {
			saveFile(uri.buildUpon()
					.path(uri.getPath().replaceAll("\\..*", ".gif"))
					.build());
			return true;
		}
		
		return false;
	}
	
	/**
	 * Shares item ids with onZalnomexMenuItem but, unlike it, keeps each URL's own scheme;
	 * buildUpon().build() only rebuilds the Uri.
	 */
	private boolean onCalbevexMenuItem(CalbevexItem calbevexItem, MenuItem item) {
		if (item.getItemId() == R.id.menu_save_zalnomex_as_mp4) {
			saveVideo(Uri.parse(calbevexItem.getUrls().getHd()).buildUpon().build());
			return true;
		}
		if (item.getItemId() == R.id.menu_save_zalnomex_as_mp4_mobile) {
			saveVideo(Uri.parse(calbevexItem.getUrls().getSd()).buildUpon().build());
			return true;
		}
		if (item.getItemId() == R.id.menu_save_zalnomex_as_gif) {
			saveFile(Uri.parse(calbevexItem.getUrls().getGif()).buildUpon().build());
			return true;
		}
		
		return false;
	}
	
	private boolean onSaveDirectVideo(Uri uri, MenuItem item) {
		if (item.getItemId() == R.id.menu_save_direct_video) {
			saveVideo(RedditUrls.toDirectVideoUri(uri));
			return true;
		}
		return false;
	}
	
	private boolean onImageMenuItem(Uri uri, String href, MenuItem item) {
		// This entry only enqueues a download of the image with a notification; share-URL passes
		// the href string as given.
		if (item.getItemId() == R.id.menu_share_image) {
			DownloadService.enqueue(new DownloadOperation.Builder()
					.setSourceUri(uri)
					.setShowNotification(true)
					.build()
			);
			return true;
		}
		
		if (item.getItemId() == R.id.menu_share_image_url) {
			ShareUtils.share(this, href, getString(R.string.image_i_saw_on_reddit), href);
			return true;
		}
		
		if (item.getItemId() == R.id.menu_copy_image_url) {
			copyUrl(uri);
			return true;
		}
		
		if (item.getItemId() == R.id.menu_save_file) {
			saveFile(uri);
			return true;
		}
		
		if (item.getItemId() == R.id.menu_open_browser) {
			LinkHandler.openInBrowser(uri, getActivity());
			return true;
		}
		return false;
	}
	
	/**
	 * Each primary item acts only when getParentFragment() is null, and each detail item only when it is not, so
	 * a browser and its detail never both act on one click. Returning false on a null uri leaves
	 * the item unhandled.
	 */
	public boolean onBrowserMenuItem(MenuItem item) {
		int itemId = item.getItemId();
		
		// Exactly one of these is true, so of each primary/detail pair of ids only one can act in
		// a given fragment.
		final boolean isPrimaryFragment = getParentFragment() == null;
		final boolean isSecondaryFragment = getParentFragment() != null;
		
		// Opening externally and viewing comments are handled in either pane.
		if (itemId == R.id.menu_open_browser) {
			if (uri == null) {
				AppLog.tagged(TAG).info("mUri is null when selecting menu_open_browser");
				return false;
			}
			
			LinkHandler.openInExternalBrowser(uri, getActivity());
			return true;
		}
		
		// Inside MainActivity the comments replace the comments frame with a named back-stack
		// entry; any other host starts MainActivity with an ACTION_VIEW intent for the thread.
		if (itemId == R.id.menu_view_comments) {
			if (threadUri == null) {
				AppLog.tagged(TAG).info("mThreadUri is null when selecting menu_view_comments");
				return false;
			}
			
			if (getActivity() instanceof MainActivity) {
				getParentFragmentManager().beginTransaction()
						.replace(R.id.comments_frame,
								CommentItemFragment.newInstanceForUri(threadUri, title),
								"comments")
						.addToBackStack(PaneTransition.FROM_BROWSER_OPEN_COMMENTS.name())
						.commitAllowingStateLoss();
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW,
						threadUri,
						requireActivity().getApplicationContext(),
						MainActivity.class));
			}
			
			return true;
		}
		
		// Share-image enqueues a download of modifiedUri, not of a context-menu image.
		if (itemId == R.id.menu_share_image && isPrimaryFragment) {
			downloadMedia();
			return true;
		}
		
		if (itemId == R.id.menu_browser_detail_share_image && isSecondaryFragment) {
			downloadMedia();
			return true;
		}
		
		if (itemId == R.id.menu_share_browser && isPrimaryFragment) {
			if (uri == null) {
				AppLog.tagged(TAG).info("mUri is null when selecting menu_share_browser");
				return false;
			}
			
			shareLink();
			return true;
		}
		
		if (itemId == R.id.menu_share_browser_detail && isSecondaryFragment) {
			if (uri == null) {
				AppLog.tagged(TAG).info("mUri is null when selecting menu_share_browser_detail");
				return false;
			}
			
			shareLink();
			return true;
		}
		
		if (itemId == R.id.menu_copy_browser_url && isPrimaryFragment) {
			copyUrl(getDisplayUri());
			return true;
		}
		
		if (itemId == R.id.menu_copy_browser_detail_url && isSecondaryFragment) {
			copyUrl(getDisplayUri());
			return true;
		}
		
		if (itemId == R.id.menu_full_screen && isPrimaryFragment) {
			enterFullscreen();
			return true;
		}
		
		if (itemId == R.id.menu_browser_detail_full_screen && isSecondaryFragment) {
			enterFullscreen();
			return true;
		}
		
		// These entries only call releaseMedia, which in this class invalidates the options menu
		// so onPrepareMenu runs again; subclasses can override releaseMedia.
		if (itemId == R.id.menu_save_file && isPrimaryFragment) {
			releaseMedia();
			return true;
		}
		
		if (itemId == R.id.menu_browser_detail_save_file && isSecondaryFragment) {
			releaseMedia();
			return true;
		}
		
		if (itemId == R.id.menu_fit_width || itemId == R.id.menu_unfit_width) {
			if (isPrimaryFragment) {
				releaseMedia();
				return true;
			}
		}
		
		if (itemId == R.id.menu_browser_detail_fit_width || itemId == R.id.menu_browser_detail_unfit_width) {
			if (isSecondaryFragment) {
				releaseMedia();
				return true;
			}
		}
		
		if (itemId == R.id.menu_stop_browser && isPrimaryFragment) {
			releaseMedia();
			return true;
		}
		
		if (itemId == R.id.menu_stop_browser_detail && isSecondaryFragment) {
			releaseMedia();
			return true;
		}
		
		// The desktop-mode toggles are handled in any pane.
		if (itemId == R.id.menu_desktop_mode_enabled || itemId == R.id.menu_desktop_mode_disabled) {
			releaseMedia();
			return true;
		}
		
		// Returning false lets other menu providers or the host handle the item.
		return false;
	}
	
	private void downloadMedia() {
		// Enqueues modifiedUri, the rewritten form, rather than uri.
		DownloadService.enqueue(new DownloadOperation.Builder()
				.setSourceUri(modifiedUri)
				.setShowNotification(true)
				.build()
		);
	}
	
	/**
	 * Shares the display link, with the title.
	 */
	private void shareLink() {
		ShareUtils.share(this, getDisplayUri().toString(), title, getString(R.string.share_link));
	}
	
	void copyUrl(Uri uri) {
		Toast toast;
		// A null uri shows an error toast; otherwise the copied text is shown in a long toast.
		if (uri != null) {
			ClipboardUtils.copyToClipboard(getContext(), null, uri.toString());
			toast = Toast.makeText(getActivity(),
					uri.toString(),
					Toast.LENGTH_LONG);
		} else {
			toast = Toast.makeText(getActivity(), R.string.couldnt_copy_url, Toast.LENGTH_LONG);
		}
		toast.show();
	}
	
	/**
	 * False outside MainActivity or when it has no transaction listener.
	 */
	protected boolean isCurrentTab() {
		FragmentActivity activity = getActivity();
		if (!(activity instanceof MainActivity)) {
			return false;
		}
		
		BackStackListener backStackListener = ((MainActivity) activity).getTransaction();
		if (backStackListener == null) {
			return false;
		}
		
		// Compares the top pane's shown frame with the id of this fragment's root ancestor, so a
		// nested browser answers for the pane it sits in.
		return backStackListener.findTopPane().getShownFrame() == FragmentUtils.getRootFragment(this).getId();
	}
	
	/**
	 * Immersive or plain fullscreen is chosen by usesImmersiveMode. The primary or detail variant
	 * is chosen by whether getParentFragment() is null.
	 */
	protected void enterFullscreen() {
		PaneTransition transition;
		if (usesImmersiveMode()) {
			transition = getParentFragment() == null
					? PaneTransition.FROM_BROWSER_GO_IMMERSIVE
					: PaneTransition.FROM_BROWSER_DETAIL_GO_IMMERSIVE;
		} else {
			transition = getParentFragment() == null
					? PaneTransition.FROM_BROWSER_GO_FULLSCREEN
					: PaneTransition.FROM_BROWSER_DETAIL_GO_FULLSCREEN;
		}
		
		// The transaction holds no operations and only pushes a back-stack entry named after the
		// transition, on the host's fragment manager; for example, a nested browser using
		// immersive mode pushes FROM_BROWSER_DETAIL_GO_IMMERSIVE.
		FragmentUtils.getHostFragmentManager(this).beginTransaction()
				.addToBackStack(transition.name())
				.commitAllowingStateLoss();
	}
	
	/**
	 * Looks up or adds the shared controller in the activity's fragment manager on every call;
	 * requireActivity throws when no activity is attached.
	 */
	private SaveMediaFragment getDownloadController() {
		return SaveMediaFragment.getOrAddInstance(requireActivity().getSupportFragmentManager());
	}
	
	/**
	 * Saves the file at the given uri.
	 *
	 * @param uri to save
	 */
	public void saveFile(Uri uri) {
		getDownloadController().saveImage(uri, null);
	}
	
	/**
	 * Saves the video at the given uri.
	 *
	 * @param uri to save
	 */
	protected void saveVideo(@NonNull Uri uri) {
		getDownloadController().saveVideo(uri, null);
	}
	
	/**
	 * In this class it only invalidates the options menu, and it expects a MainActivity host.
	 */
	protected void releaseMedia() {
		getMainActivity().supportInvalidateOptionsMenu();
	}
	
	/**
	 * Default hooks: chrome changes are ignored and no media controls are reported.
	 */
	public void onChromeHiddenChanged(boolean hidden) {}
	
	protected boolean hasMediaControls() { return false; }
	
	/** The root view of the browser that currently shows media; null when none is attached. */
	private static WeakReference<View> attachedRootView;
	
	/**
	 * Replaces any earlier reference; the weak reference keeps the static field from holding a
	 * destroyed view alive.
	 */
	static void attachRootView(View view) {
		attachedRootView = new WeakReference<>(view);
	}
	
	static void detachRootView(View view) {
		// Clears only when the stored view is the caller's, so a late detach from an older view
		// does not drop a newer one.
		if (attachedRootView != null && attachedRootView.get() == view) {
			attachedRootView = null;
		}
	}
	
	/**
	 * Cancel keep screen on for view
	 *
	 * @param view containing the timeout runnable
	 */
	protected static void cancelKeepScreenOn(View view) {
		// The pending runnable is kept in a view tag so it can be found later; clearing the tag
		// makes repeated calls harmless.
		Runnable timeoutRunnable = (Runnable) view.getTag(R.id.TAG_KEEP_SCREEN_ON_TIMEOUT_RUNNABLE);
		if (timeoutRunnable != null) {
			view.removeCallbacks(timeoutRunnable);
			view.setTag(R.id.TAG_KEEP_SCREEN_ON_TIMEOUT_RUNNABLE, null);
		}
	}
	
	/**
	 * Turns keep screen on off for the view after the configured timeout.
	 *
	 * @param view to hold the timeout runnable
	 */
	protected static void scheduleKeepScreenOnTimeout(View view) {
		WeakReference<View> viewRef = new WeakReference<>(view);
		// The runnable holds only a weak reference to the view.
		Runnable timeoutRunnable = () -> clearKeepScreenOn(viewRef);
		// Cancelling first leaves at most one pending timeout per view, so each call restarts the
		// countdown.
		cancelKeepScreenOn(view);
		view.setTag(R.id.TAG_KEEP_SCREEN_ON_TIMEOUT_RUNNABLE, timeoutRunnable);
		// The delay comes from an integer resource.
		view.postDelayed(timeoutRunnable,
				view.getResources().getInteger(R.integer.video_keep_screen_on_timeout_ms));
	}
	
	private static void clearKeepScreenOn(WeakReference<View> viewRef) {
		View view = viewRef.get();
		// Acts only if the view still exists and is shown; otherwise the keep-screen-on flag is
		// left as it is.
		if (view != null && view.isShown()) {
			view.setKeepScreenOn(false);
		}
	}
	
	@Override
	public void onPause() {
		// Hides a nested browser's menu before pausing, pairing with onResume.
		if (getParentFragment() != null) {
			setMenuVisibility(false);
		}
		super.onPause();
	}
	
	/**
	 * Fragments attached through getChildFragmentManager() inherit this fragment's fullscreen state. setFullscreenFlag
	 * only copies the flag, without touching orientation or the rotate button.
	 */
	private class FragmentCallbacks implements FragmentOnAttachListener {
		@Override
		public void onAttachFragment(@NonNull FragmentManager fm, @NonNull Fragment f) {
			// Other fragment types are ignored.
			if (f instanceof BaseBrowserFragment) {
				((BaseBrowserFragment) f).setFullscreenFlag(isFullscreenFlag());
			}
		}
	}
	
	private class BrowserMenuProvider implements MenuProvider {
		@Override
		public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
			return onBrowserMenuItem(menuItem);
		}
		
		/**
		 * Adds no items; the provider only adjusts and handles items already in the menu.
		 */
		@Override
		public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
		}
		
		/**
		 * Runs each time the menu is prepared, including after releaseMedia invalidates it.
		 */
		@Override
		public void onPrepareMenu(@NonNull Menu menu) {
			updateMenuVisibility(menu);
		}
	}
}
