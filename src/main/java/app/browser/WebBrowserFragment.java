/*
 * Hosts a WebView inside a BaseBrowserFragment and shows web pages, images and video links in it.
 * onCreateView builds the WebView and stacks the overlays on top of it: a fullscreen container, a
 * touch blocker, a progress bar and a rotate button. onViewCreated attaches the chrome client and
 * calls loadPage, which either loads the URL directly or passes image URIs to ImageCacheTask,
 * whose result is shown in one of two generated HTML pages. WebView history survives recreation:
 * onSaveInstanceState writes it to a cache file through SaveStateTask, and onCreateView reads it
 * back through RestoreStateTask. The inherited uri, modifiedUri, isImage and isLoading fields are
 * shared with the inner clients and tasks, and the static tasks reach the fragment only through
 * weak references.
 */
package app.browser;

import app.log.AppLog;

import org.apache.commons.lang3.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.browser.zalnomex.GfyItem;
import com.syrevo.android.reddit.browser.zalnomex.calbevex.CalbevexItem;
import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;
import com.syrevo.android.redditdonation.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import app.account.AppSettings;
import app.async.ManagedTask;
import app.zalnomex.ZalnomexResolver;
import app.host.LinkHandler;
import app.image.ImageFileTask;
import app.request.HttpClients;
import app.util.ActionBarUtils;
import app.util.AppLogger;
import app.util.CacheDirs;
import app.util.DimensionUtils;
import app.util.ActivityContentViews;
import app.util.FileUtils;
import app.util.FragmentMenus;
import app.util.KeyboardUtils;
import app.util.RedditUrls;
import app.util.TaskExecutors;
import okhttp3.Request;
import calbevex.playback.CalbevexItemLoader;
import com.google.common.io.ByteStreams;
import org.apache.commons.text.StringEscapeUtils;

public class WebBrowserFragment extends BaseBrowserFragment implements FragmentManager.OnBackStackChangedListener {
	private static final String TAG = "n0";
	/**
	 * isHandledInWebView returns false for these schemes, so onPageFinished never adopts such a
	 * URL as the fragment's uri.
	 */
	private static final Set<String> INTERNAL_SCHEMES =
			Collections.unmodifiableSet(new HashSet<>(Arrays.asList("about", "content", "data", "file", "intent", "market")));
	/**
	 * Static, so the value initUserAgent resolves once is reused by every instance in the process;
	 * toggleDesktopMode switches back to it when desktop mode is turned off.
	 */
	private static String userAgent;

	/**
	 * Black overlay that holds the view passed to onShowCustomView; it is GONE at all other times.
	 */
	private FrameLayout fullscreenContainer;
	/**
	 * Non-null exactly while a custom view is shown; shouldShowTopBar and isToolbarHidden depend
	 * on it.
	 */
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private BrowserChromeClient chromeClient;
	/**
	 * Full-size view above the container that takes touches while a custom view is shown, so they
	 * go to handleWebTouch.
	 */
	private View fullscreenBlocker;
	/**
	 * Name of the cache file holding the serialized WebView state; it is written into the bundle
	 * by onSaveInstanceState and cleared in onCreateView once the restore has run.
	 */
	private String savedStateFilename;
	/**
	 * Holds a RestoreStateTask despite its name; while it is non-null, onViewCreated skips
	 * loadPage so the restored history is not replaced.
	 */
	private RestoreStateTask saveStateTask;
	private RotateScreenFloatingButton rotateButton;
	private ProgressBar progressBar;
	private ContextMenuWebView webView;
	/**
	 * Filled in by the metadata tasks and null until a fetch succeeds; loadPage and
	 * loadMediaMetadata start a fetch while it is null.
	 */
	GfyItem gfyItem;
	CalbevexItem calbevexItem;
	/**
	 * -1 means not yet recorded; otherwise it is the WebView's original layer type, which
	 * updateLayerType goes back to, and it is carried across recreation in the bundle.
	 */
	private int defaultLayerType = -1;

	public WebBrowserFragment() {
	}

	/**
	 * Builds a page whose "Tap to preview" placeholder is shown while a hidden Image preloads the
	 * URL. A finished preload or a tap on the placeholder runs onload, which removes the
	 * placeholder, shows the img and sets its src on the next tick. If the preload fails, the page
	 * navigates to the URL itself. ImageCacheTask uses this page for GIF paths.
	 */
	private void loadRevealImagePage(String sanitizedImageUrl) {
		AppSettings settings = AppSettings.getInstance();
		// The screen width in pixels becomes the body's min-width, so the placeholder spans the
		// screen.
		Size viewSize = ActivityContentViews.getScreenSize(requireActivity());
		// The URL is spliced into single-quoted JavaScript strings, so it is escaped for
		// ECMAScript here.
		String safeSrc = StringEscapeUtils.escapeEcmaScript(sanitizedImageUrl);
		//language=HTML
		webView.loadDataWithBaseURL(sanitizedImageUrl, "<html><head><style>" +
				"*{margin:0;padding:0;}" +
				"body{height:100%;min-width:" + viewSize.getWidth() + "px;}" +
				"#realImageId{display:none;height:auto;width:" + (settings.isImageFitWidth() ? "100%" : "auto") + ";}" +
				"#revealButtonId{width:100%;height:100%;margin-left:auto;margin-right:auto;font-size:xx-large;text-align:center;color:" + (settings.isLightTheme() ? "#111111" : "#eeeeee") + ";}" +
				"</style></head><body>" +
				"<img id=\"realImageId\" /><div id=\"revealButtonId\"><br><br><br><br>Tap to preview while loading</div>" +
				"<script type=\"text/javascript\">" +
				"var realImage = document.getElementById('realImageId');" +
				"var revealButton = document.getElementById('revealButtonId');" +
				"var imgPreloader = new Image();" +
				"var onload = function() {" +
				"  if (imgPreloader) {" +
				"    imgPreloader.onload = null;" +
				"    imgPreloader = null;" +
				"  }" +
				"  if (revealButton) {" +
				"    revealButton.parentNode.removeChild(revealButton);" +
				"    revealButton = null;" +
				"  }" +
				"  realImage.style.display = 'inline';" +
				"  setTimeout(function(){" +
				"realImage.src = '" + safeSrc + "';" +
				"}, 0);" +
				"};" +
				"imgPreloader.onload = onload;" +
				"revealButton.onclick = onload;" +
				"imgPreloader.onerror = function() {" +
				"  window.location.href = '" + safeSrc + "';" +
				"};" +
				"imgPreloader.src = '" + safeSrc + "';" +
				"</script>" +
				"</body></html>",
				"text/html", "UTF-8", sanitizedImageUrl);
		// Called after every generated page so the background matches the image or theme rule in
		// updateBackground.
		updateBackground();
	}

	/**
	 * The same URL serves as both the image source and the base URL.
	 */
	private void loadImagePage(String sanitizedImageUrl) {
		loadImageHtml(sanitizedImageUrl, sanitizedImageUrl);
	}

	/**
	 * Minimal page with a single img. imgSrc is HTML-encoded for the attribute and baseUrl is
	 * JS-escaped for the error handler. If the image fails, the page navigates to baseUrl so the
	 * WebView tries to show it directly. The width follows the fit-width setting.
	 */
	private void loadImageHtml(String imgSrc, String baseUrl) {
		AppSettings settings = AppSettings.getInstance();
		String safeLocation = StringEscapeUtils.escapeEcmaScript(baseUrl);
		//language=HTML
		webView.loadDataWithBaseURL(baseUrl, "<html><head><style>" +
				"*{margin:0;padding:0;}" +
				"#realImageId{height:auto;width:" + (settings.isImageFitWidth() ? "100%" : "auto") + ";}" +
				"</style></head><body>" +
				"<img id=\"realImageId\" src=\"" + TextUtils.htmlEncode(imgSrc) + "\" />" +
				"<script type=\"text/javascript\">" +
				"var realImage = document.getElementById('realImageId');" +
				"realImage.onerror = function() {" +
				"  window.location.href = '" + safeLocation + "';" +
				"};" +
				"</script>" +
				"</body></html>",
				"text/html", "UTF-8", baseUrl);
		updateBackground();
	}

	/**
	 * Reached when constructing the WebView throws. The method logs the error, shows a dialog,
	 * then posts a back navigation so the user leaves the empty fragment. If the inherited handler
	 * is null, no navigation happens.
	 */
	private void showWebViewMissingError(AndroidRuntimeException e) {
		AppLogger.logException(e);
		new AlertDialog.Builder(requireActivity())
				.setMessage(R.string.error_no_webview_installed)
				.setPositiveButton(R.string.ok, null)
				.show();
		if (handler != null) {
			handler.post(this::goBackIfPossible);
		}
	}

	private void pauseWebView() {
		if (webView != null) {
			webView.onPause();
		}
	}

	/**
	 * Runs for save actions on video-like content. When the metadata is already present, the
	 * context menu with save options opens at once; otherwise a reload task starts, and its
	 * completion opens the menu. Gifv needs no metadata. Other content types do nothing here.
	 */
	private void loadMediaMetadata() {
		if (isGifv) {
			FragmentMenus.showContextMenuFor(this, webView);
		} else if (isMp4) {
			if (gfyItem == null) {
				ManagedTask reloadTask = new GfyReloadTask(modifiedUri, this);
				TaskExecutors.executeOnSave(reloadTask);
			} else {
				FragmentMenus.showContextMenuFor(this, webView);
			}
		} else if (isWebm) {
			if (calbevexItem == null) {
				ManagedTask reloadTask = new CalbevexReloadTask(modifiedUri, this);
				TaskExecutors.executeOnSave(reloadTask);
			} else {
				FragmentMenus.showContextMenuFor(this, webView);
			}
		}
	}

	private void reload() {
		loadPage();
	}

	/**
	 * Cancels any earlier restore, starts a new one on the query executor, then waits for its
	 * result, so onCreateView continues only after the background read has finished. Interruption
	 * or failure is ignored, and the WebView then starts with empty history.
	 */
	private void restoreWebViewState() {
		if (saveStateTask != null && !saveStateTask.isCancelled()) {
			AppLog.tagged(TAG).debug("restoreWebViewSavedStateFromDisk, previous task unexpectedly still running. cancelling previous.");
			TaskExecutors.cancelTask(saveStateTask);
		}
		saveStateTask = new RestoreStateTask(this, savedStateFilename);
		TaskExecutors.executeOnQueryExecutor(saveStateTask, new Void[0]);
		try {
			saveStateTask.getResult();
		} catch (InterruptedException | ExecutionException ignored) {
		}
	}

	private void resumeWebView() {
		if (webView != null) {
			webView.onResume();
		}
	}

	/**
	 * Injects a javascript: URL that restyles the first img on the page, which the generated image
	 * pages always contain. %s becomes "100%" or "auto", and Locale.ENGLISH keeps the formatting
	 * independent of the device locale.
	 */
	private void setImageFitWidth(boolean fitInWidth) {
		if (webView != null) {
			webView.loadUrl(String.format(Locale.ENGLISH,"javascript:(function(){" +
							"var s=document.getElementsByTagName('img')[0].style;" +
							"s.width = '%s';" +
							"s.height = 'auto';" +
							"})();",
					fitInWidth ? "100%" : "auto"));
			updateBackground();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebSettings() {
		AppSettings settings = AppSettings.getInstance();
		WebSettings ws = webView.getSettings();
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(settings.isZoomControlsEnabled() || !KeyboardUtils.hasMultitouch());
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setDomStorageEnabled(true);
		ws.setLoadWithOverviewMode(true);
		if (shouldUseDesktopUserAgent()) {
			ws.setUserAgentString(HttpClients.getDesktopUserAgent());
		}
		ws.setMediaPlaybackRequiresUserGesture(!(isDirectImage || isMp4 || isDirectVideo));
		ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
	}

	@Override
	public boolean canGoBack() {
		return webView != null && webView.canGoBack();
	}

	@Override
	public void goBack() {
		// Assumes webView is non-null; callers check canGoBack first.
		webView.goBack();
	}

	/**
	 * Decides whether history is worth saving in onSaveInstanceState. It is true when back history
	 * exists, or when the page is neither an external media link nor a video URI. Example: a
	 * direct video link with no back history gives false, so no state file is written.
	 */
	private boolean canGoBackInWebView() {
		return webView != null && (webView.canGoBack()
				|| (!RedditUrls.isExternalMediaLink(modifiedUri)
				&& !isVideoUri(modifiedUri)));
	}

	/**
	 * Flips and persists the setting, refreshes the flags derived from the uri, swaps the user
	 * agent between the desktop string and the cached default, rebuilds the menu, then reloads so
	 * the new agent takes effect.
	 */
	private void toggleDesktopMode() {
		AppSettings settings = AppSettings.getInstance();
		boolean isDesktopMode = !settings.isDesktopMode();
		settings.setDesktopMode(isDesktopMode);
		settings.saveDesktopMode();
		refreshUriFlags();
		webView.getSettings().setUserAgentString(isDesktopMode ? HttpClients.getDesktopUserAgent() : userAgent);
		requireActivity().invalidateOptionsMenu();
		reload();
	}

	/**
	 * Applies the change to the current page first, then saves it, then rebuilds the menu so the
	 * fit and unfit items swap.
	 */
	private void toggleFitWidth() {
		AppSettings settings = AppSettings.getInstance();
		boolean isImageFitInWidth = !settings.isImageFitWidth();
		setImageFitWidth(isImageFitInWidth);
		settings.setImageFitWidth(isImageFitInWidth);
		settings.saveImageFitWidth();
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * The page is not loaded here; ImageCacheTask.onPostExecute loads it once the cache lookup
	 * finishes.
	 */
	private void cacheAndLoadImage(Uri imageUri) {
		TaskExecutors.executeOnWrite(new ImageCacheTask(imageUri, this), new Void[0]);
		updateBackground();
	}

	private void applyFitWidth() {
		setImageFitWidth(AppSettings.getInstance().isImageFitWidth());
	}

	/**
	 * When the WebView hands off a download, videos (by mime prefix or extension) go to saveVideo
	 * and images to saveFile; other types are ignored. StringUtils.startsWith returns false for a
	 * null mimetype.
	 */
	private class DownloadStartListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			if (StringUtils.startsWith(mimetype, "video/") || RedditUrls.hasVideoExtension(uri)) {
				saveVideo(uri);
			} else if (StringUtils.startsWith(mimetype, "image/") || RedditUrls.isImageUri(uri)) {
				saveFile(uri);
			}
		}
	}

	/**
	 * If the base listener consumed the tap, nothing else happens. Otherwise, in fullscreen with
	 * rotation locked, a tap toggles the rotate button with a 5000 ms delay argument.
	 */
	private class TapGestureListener extends LinkTouchListener {
		public TapGestureListener(WebView webView, LinkWebViewClient webViewClient, Context context) {
			super(webView, webViewClient, context);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (super.onSingleTapUp(e)) {
				return true;
			}
			if (isFullscreenFlag() && getFloatingButton() != null && !getSettings().isFullScreenRotationUnlocked()) {
				getFloatingButton().toggleVisibilityDelayed(5000);
			}
			return false;
		}
	}

	/**
	 * On API 33+ the background always follows the theme. Below that it is white unless
	 * useDarkBackground holds, and then it follows the theme. Example: on API 30 with the dark
	 * theme, an image gets black but an ordinary page gets white.
	 */
	private void updateBackground() {
		if (webView == null) {
			return;
		}

		if (Build.VERSION.SDK_INT >= 33) {
			webView.setBackgroundColor(AppSettings.getInstance().isLightTheme() ? Color.WHITE : Color.BLACK);
		} else if (!useDarkBackground()) {
			webView.setBackgroundColor(Color.WHITE);
		} else {
			webView.setBackgroundColor(AppSettings.getInstance().isLightTheme() ? Color.WHITE : Color.BLACK);
		}
	}

	/**
	 * API 33+ only: once a non-image page's content is visible, the background is forced to white,
	 * so a dark-theme background set earlier does not stay behind ordinary pages.
	 */
	private void updateBackgroundOnPageCommit() {
		if (Build.VERSION.SDK_INT >= 33) {
			if (webView != null && !useDarkBackground()) {
				webView.setBackgroundColor(Color.WHITE);
			}
		}
	}

	/**
	 * Uses a software layer while an image is shown under an overlay action bar outside
	 * fullscreen. Otherwise it returns to the recorded default, or keeps the current type if none
	 * was recorded. setLayerType is called only on a change. The method runs on back stack and
	 * configuration changes because both can change the overlay and fullscreen state.
	 */
	private void updateLayerType() {
		if (webView == null) {
			return;
		}
		int layerType;

		if (isImage && ActionBarUtils.canShowOverlayActionBar() && !isFullscreenFlag()) {
			layerType = View.LAYER_TYPE_SOFTWARE;
		} else {
			if (defaultLayerType == -1) {
				layerType = webView.getLayerType();
			} else {
				layerType = defaultLayerType;
			}
		}
		if (webView.getLayerType() != layerType) {
			webView.setLayerType(layerType, null);
		}
	}

	/**
	 * On API 33+ the activity context is used directly. Older versions get a dark theme wrapper
	 * for isImgurUri links that are not plain pages, and a light one otherwise. The constructor
	 * can throw AndroidRuntimeException, which onCreateView catches.
	 */
	private ContextMenuWebView createWebView() {
		Context webViewContext;
		if (Build.VERSION.SDK_INT >= 33) {
			webViewContext = requireActivity();
		} else if (RedditUrls.isImgurUri(uri) && !RedditUrls.isPlainRedditPage(uri)) {
			webViewContext = new ContextThemeWrapper(requireActivity(), R.style.Reddit_Dark);
		} else {
			webViewContext = new ContextThemeWrapper(requireActivity(), R.style.Reddit_Light);
		}
		return new ContextMenuWebView(webViewContext);
	}

	/**
	 * Detaches the fragment, both clients and the context menu registration before
	 * WebViewCleaner.destroy, so no callback reaches the fragment after teardown.
	 */
	private void destroyWebView(ContextMenuWebView webView) {
		if (webView != null) {
			unregisterForContextMenu(webView);
            webView.setWebBrowserFragment(null);
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			WebViewCleaner.destroy(webView);
		}
	}

	/**
	 * Must match a FileProvider authority declared for the package; ImageCacheTask uses it to turn
	 * a cached file into a content URI.
	 */
	private String getFileProviderAuthority() {
		return requireContext().getPackageName() + ".webview.cache.image";
	}

	/**
	 * The order of addView sets the drawing order: the container draws above the WebView, and the
	 * blocker, added last, sits above the container to catch touches. Both start GONE.
	 */
	private void addFullscreenViews(FrameLayout v) {
		fullscreenContainer = new FrameLayout(v.getContext());
		fullscreenContainer.setBackgroundColor(Color.BLACK);
		fullscreenContainer.setVisibility(View.GONE);
		v.addView(fullscreenContainer);
		fullscreenBlocker = new View(v.getContext());
		fullscreenBlocker.setVisibility(View.GONE);
		v.addView(fullscreenBlocker, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@SuppressLint("WrongConstant")
	private void saveDefaultLayerType() {
		if (defaultLayerType == -1) {
			defaultLayerType = webView.getLayerType();
		}
	}

	/**
	 * Fetches the agent with UserAgentTask, blocking up to 2000 ms. On an exception or an empty
	 * result it falls back to the WebView's own user agent string, which is why webView must
	 * already exist. Once it is set, later instances skip all of this.
	 */
	private void initUserAgent() {
		if (TextUtils.isEmpty(userAgent)) {
			UserAgentTask userAgentTask = new UserAgentTask(getContext());
			TaskExecutors.executeOnAsyncTaskPool(userAgentTask);
			try {
				userAgent = userAgentTask.getResultWithTimeout(2000, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				AppLogger.logException(e);
			}
			if (TextUtils.isEmpty(userAgent)) {
				userAgent = webView.getSettings().getUserAgentString();
			}
		}
	}

	/**
	 * A 1 dp bar across the top at full width; onProgressChanged drives it.
	 */
	private void addProgressBar(LayoutInflater inflater, FrameLayout v) {
		progressBar = (ProgressBar) inflater.inflate(R.layout.browser_progress, v, false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				DimensionUtils.dpToPx(1.0F, getResources()),
				Gravity.TOP);
		v.addView(progressBar, params);
	}

	/**
	 * A square button in the top-start corner with equal margins, hidden until
	 * setFloatingButtonVisible shows it.
	 */
	private void addRotateButton(FrameLayout v) {
		rotateButton = new RotateScreenFloatingButton(getContext());
		rotateButton.setVisibility(View.GONE);
		int buttonSize = getResources().getDimensionPixelSize(R.dimen.floating_rotate_screen_button_size);
		int buttonMargin = getResources().getDimensionPixelOffset(R.dimen.web_rotate_screen_button_margin);
		ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize,
				Gravity.TOP | Gravity.START);
		params.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
		v.addView(rotateButton, params);
	}

	/**
	 * The desktop agent is used if the setting is on or the URI falls in any of the RedditUrls
	 * desktop categories.
	 */
	private boolean shouldUseDesktopUserAgent() {
		return AppSettings.getInstance().isDesktopMode()
				|| RedditUrls.requiresDesktopSite(uri)
				|| RedditUrls.prefersDesktopSite(uri)
				|| RedditUrls.rendersPoorlyOnMobile(uri);
	}

	private void goBackIfPossible() {
		// requireActivity would throw if the fragment were detached, so the call is guarded.
		if (isAdded()) {
			requireActivity().onBackPressed();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			webView = createWebView();
		} catch (AndroidRuntimeException e) {
			showWebViewMissingError(e);
			return null;
		}
		webView.setWebBrowserFragment(this);
		initUserAgent();
		FrameLayout v = new FrameLayout(requireActivity());
		v.addView(webView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.BOTTOM));
		addFullscreenViews(v);
		if (savedInstanceState != null) {
			// This key must match the one written in onSaveInstanceState.
			savedStateFilename = savedInstanceState.getString("mWebViewSavedStateFilename");
			if (savedStateFilename != null) {
				restoreWebViewState();
				// Cleared after the restore; RestoreStateTask deletes the file itself.
				savedStateFilename = null;
			}
		}
		webView.setClipToPadding(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		BrowserWebViewClient browserWebViewClient = new BrowserWebViewClient(getContext());
		webView.setWebViewClient(browserWebViewClient);
		webView.setOnTouchListener(new TapGestureListener(webView, browserWebViewClient, getContext()));
		webView.setDownloadListener(new DownloadStartListener());
		// Captures the original layer type before updateLayerType may change it.
		saveDefaultLayerType();
		updateLayerType();
		configureWebSettings();
		addProgressBar(inflater, v);
		addRotateButton(v);
		return v;
	}

	@Override
	protected RotateScreenFloatingButton getFloatingButton() {
		return rotateButton;
	}

	/**
	 * Stops any load in flight first. Non-images, and images flagged as gifv, mp4, direct video or
	 * YouTube, load modifiedUri directly; plain images go through the cache task. Mp4 or webm
	 * metadata is then fetched if missing, so a later save finds it ready. Example: isImage and
	 * isMp4 both true means a direct load plus GfyMetadataTask.
	 */
	public void loadPage() {
		if (uri == null || webView == null) {
			return;
		}
		if (isLoading) {
			webView.stopLoading();
			isLoading = false;
		}
		if (!isImage || isGifv || isMp4 || isDirectVideo || isYoutube) {
			webView.loadUrl(modifiedUri.toString());
			updateBackground();
		} else {
			cacheAndLoadImage(modifiedUri);
		}
		if (isMp4 && gfyItem == null) {
			ManagedTask metadataTask = new GfyMetadataTask(modifiedUri, this);
			TaskExecutors.executeOnSave(metadataTask);
		} else if (isWebm && calbevexItem == null) {
			ManagedTask metadataTask = new CalbevexMetadataTask(modifiedUri, this);
			TaskExecutors.executeOnSave(metadataTask);
		}
	}

	@Override
	public void reloadContent() {
		reload();
	}

	/**
	 * Cancels any restore, tears down the WebView and drops view references. cancelKeepScreenOn
	 * must run before the container reference is cleared.
	 */
	@Override
	public void onDestroyView() {
		if (saveStateTask != null) {
			TaskExecutors.cancelTask(saveStateTask);
			saveStateTask = null;
		}
		if (webView != null) {
			destroyWebView(webView);
			webView = null;
		}
        rotateButton = null;
		progressBar = null;
		if (fullscreenContainer != null) {
			cancelKeepScreenOn(fullscreenContainer);
		}
		fullscreenBlocker = null;
		fullscreenContainer = null;
		customView = null;
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Pausing while hidden stops the WebView's timers and media as another fragment covers it.
		if (hidden) {
			pauseWebView();
		} else {
			resumeWebView();
		}
	}

	/**
	 * Returns false for internal schemes and for the one document viewer URL prefix, and true
	 * otherwise. Example: "about:blank" gives false. A null scheme is not in the set, so it gives
	 * true.
	 */
	private static boolean isHandledInWebView(Uri uri) {
		String scheme = uri.getScheme();
		if (INTERNAL_SCHEMES.contains(scheme)) {
			return false;
		}
		String url = uri.toString();
		return !url.startsWith("https://drive.google.com/viewerng/viewer");
	}

	private boolean useDarkBackground() {
		return isImage || RedditUrls.isImgurUri(uri) || RedditUrls.isCalbeVexUri(uri);
	}

	/**
	 * With no custom view shown, walks back from the current entry to the nearest earlier one that
	 * is not about:blank and jumps there. Example: at index 3, with entry 2 blank and entry 1
	 * real, the call is goBackOrForward(-2). If every earlier entry is blank, nothing happens.
	 * With a custom view shown, it is hidden instead.
	 */
	@Override
	public void onPageLoaded() {
		if (!shouldShowTopBar()) {
			WebBackForwardList webBackForwardList = webView.copyBackForwardList();
			int currentIndex = webBackForwardList.getCurrentIndex();
			for (int i = currentIndex-1; i >= 0; i--) {
				String item = webBackForwardList.getItemAtIndex(i).getUrl();
				if (!"about:blank".equals(item)) {
					webView.goBackOrForward(i-currentIndex);
					break;
				}
			}
		} else {
			chromeClient.onHideCustomView();
		}
	}

	@Override
	protected void setFloatingButtonVisible(boolean visible) {
		// Shown only when requested and only while fullscreen rotation is locked.
		boolean showRotateButton = visible && !getSettings().isFullScreenRotationUnlocked();

        if (getFloatingButton() != null) {
            getFloatingButton().setVisibleForDelay(showRotateButton, 5000);
        }
	}

	@Override
	protected boolean usesImmersiveMode() {
		return isImage;
	}

	/**
	 * Saves the URIs, title and layer type. When history is worth keeping, a timestamped file name
	 * goes into the bundle and SaveStateTask writes the WebView state there. If webView is null
	 * the name is still stored, so the later read finds no file and returns null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("uri", uri);
		outState.putParcelable("threadUri", threadUri);
		outState.putString("title", title);
		outState.putInt("defaultLayerType", defaultLayerType);
		if (canGoBackInWebView()) {
			savedStateFilename = "webview_state_" + System.currentTimeMillis();
			outState.putString("mWebViewSavedStateFilename", savedStateFilename);
			if (webView != null) {
				TaskExecutors.executeOnQueryExecutor(new SaveStateTask(webView, savedStateFilename), new Void[0]);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only while started, and removed in onStop, so back stack changes rerun
		// updateLayerType.
		getParentFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public boolean shouldShowTopBar() {
		// True while a custom view is displayed.
		return this.customView != null;
	}

	@Override
	public void onStop() {
		getParentFragmentManager().removeOnBackStackChangedListener(this);
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (webView == null) {
			return;
		}
		if (savedInstanceState != null) { // Screen rotation
			threadUri = savedInstanceState.getParcelable("threadUri");
			title = savedInstanceState.getString("title");
			setUri(savedInstanceState.getParcelable("uri"));
			defaultLayerType = savedInstanceState.getInt("defaultLayerType", -1);
		}
		chromeClient = new BrowserChromeClient();
		webView.setWebChromeClient(chromeClient);
		registerForContextMenu(webView);
		if (uri != null && saveStateTask == null) {
			AppLog.tagged(TAG).debug("Loading url %s", uri);
			loadPage();
		}
	}

	@Override
	protected void onBrowserPause() {
		// The WebView is paused before the base pause runs and resumed after the base resume.
		pauseWebView();
		super.onBrowserPause();
	}

	@Override
	protected void onBrowserResume() {
		super.onBrowserResume();
		resumeWebView();
	}

	/**
	 * Handles fullscreen custom views such as video, load progress and page titles.
	 */
	private class BrowserChromeClient extends WebChromeClient {
		private View videoLoadingView;

		/**
		 * On a finger-down over the blocker, toggles the rotate button with a 3200 ms argument. It
		 * returns false so the touch is not consumed.
		 */
		private boolean handleWebTouch(View v, MotionEvent e) {
			if (e.getActionMasked() == MotionEvent.ACTION_DOWN && getFloatingButton() != null && !getSettings().isFullScreenRotationUnlocked()) {
				getFloatingButton().toggleVisibilityDelayed(3200);
			}
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once and then reused on every call.
			if (videoLoadingView == null) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				videoLoadingView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return videoLoadingView;
		}

		@Override
		public void onHideCustomView() {
			if (customView == null) return;
			customView.setVisibility(View.GONE);
			if (fullscreenContainer != null) {
				try {
					fullscreenContainer.removeView(customView);
				} catch (NullPointerException e) {
					AppLogger.logException(e);
				}
				fullscreenContainer.setVisibility(View.GONE);
				fullscreenContainer.setKeepScreenOn(false);
			}
			if (fullscreenBlocker != null) {
			    fullscreenBlocker.setVisibility(View.GONE);
            }
			customView = null;
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
			if (webView != null) {
				webView.setVisibility(View.VISIBLE);
				webView.goBack();
			}

			if (WebBrowserFragment.this.isFullscreenFlag() && WebBrowserFragment.this.isAdded()) {
				WebBrowserFragment.this.requireActivity().onStateNotSaved();
				getParentFragmentManager().popBackStack();
			}
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar shows the value, and 100 hides it; updates are skipped while the
			// fragment is not visible.
			if (!isVisible()) {
				return;
			}
			if (newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String receivedTitle) {
			// Empty titles and image pages are ignored. The title is stored even when the fragment
			// is hidden, but the action bar changes only while it is visible.
			if (!TextUtils.isEmpty(receivedTitle) && !isImage) {
				title = receivedTitle;
				if (isVisible()) {
					ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
					if (actionBar != null) {
						actionBar.setTitle(receivedTitle);
					}
				}
			}
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			webView.setVisibility(View.GONE);
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			fullscreenContainer.addView(view);
			customView = view;
			customViewCallback = callback;
			fullscreenContainer.setVisibility(View.VISIBLE);
			fullscreenContainer.setKeepScreenOn(true);
			scheduleKeepScreenOnTimeout(fullscreenContainer);
			fullscreenBlocker.setVisibility(View.VISIBLE);
			fullscreenBlocker.setOnTouchListener(this::handleWebTouch);
			if (!WebBrowserFragment.this.isFullscreenFlag()) {
				enterFullscreen();
			}
		}
	}

	/**
	 * Reads a Parcel-marshalled Bundle from the cache file in the background and deletes the file
	 * whatever the read gives. onPostExecute applies it only if the fragment and its WebView still
	 * exist. A weak reference keeps the task from holding the fragment alive.
	 */
	private static class RestoreStateTask extends ManagedTask<Void, Void, Bundle> {
		private final WeakReference<WebBrowserFragment> fragmentRef;
		private final String filename;

		RestoreStateTask(WebBrowserFragment context, String filename) {
			fragmentRef = new WeakReference<>(context);
			this.filename = filename;
		}

		private void deleteStateFile(File cacheFile) {
			FileUtils.deleteRecursively(cacheFile);
		}

		/**
		 * All bytes are unmarshalled into a Parcel, which is rewound to position 0 before
		 * readBundle uses the WebView class loader. The Parcel is recycled in finally. The method
		 * returns null on an IO failure, such as a missing file.
		 */
		private Bundle readStateFile(File cacheFile) {
			Parcel parcel = Parcel.obtain();
			FileInputStream in = null;
			try {
				in = new FileInputStream(cacheFile);
				byte[] buf = ByteStreams.toByteArray(in);
				parcel.unmarshall(buf, 0, buf.length);
				parcel.setDataPosition(0);
				Bundle savedState = parcel.readBundle(WebView.class.getClassLoader());
				if (savedState != null) {
					savedState.putAll(savedState);
				}
				return savedState;
			} catch (IOException e) {
				AppLogger.logException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
				parcel.recycle();
			}
			return null;
		}

		@Override
		protected Bundle doInBackground2(Void... nothing) {
			File cacheFile = CacheDirs.getCacheFile("webview_saved_state", filename);
			Bundle savedState = readStateFile(cacheFile);
			deleteStateFile(cacheFile);
			return savedState;
		}

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			if (result != null) {
				WebBrowserFragment fragment = fragmentRef.get();
				if (fragment != null && fragment.webView != null) {
					fragment.webView.restoreState(result);
					fragment.updateBackground();
				}
			}
		}
	}

	/**
	 * onPreExecute captures the WebView state into a Bundle. doInBackground then writes it only if
	 * it was captured. A failed write is logged, and the later restore then gets null.
	 */
	private static class SaveStateTask extends ManagedTask<Void, Void, Void> {
		private Bundle savedState;
		private final WeakReference<WebView> viewRef;
		private final String filename;

		SaveStateTask(WebView webView, String filename) {
			viewRef = new WeakReference<>(webView);
			this.filename = filename;
		}

		/**
		 * writeToParcel followed by marshall produces the exact bytes that RestoreStateTask
		 * unmarshalls and reads with readBundle.
		 */
		private void writeStateFile(File cacheDir) {
			Parcel p = Parcel.obtain();
			savedState.writeToParcel(p, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			byte[] buf = p.marshall();
			File stateCacheFile = new File(cacheDir, filename);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(stateCacheFile);
				out.write(buf);
				out.flush();
			} catch (IOException e) {
				AppLogger.logException(e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
				p.recycle();
			}
		}

		@Override
		protected Void doInBackground2(Void... nothing) {
			if (savedState == null) {
				return null;
			}
			File cacheDir = CacheDirs.getVersionedCacheDir("webview_saved_state");
			// Creates the directory if it is absent before the file is written.
			cacheDir.mkdirs();
			writeStateFile(cacheDir);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			WebView webView = viewRef.get();
			if (webView != null) {
				savedState = new Bundle();
				webView.saveState(savedState);
			}
		}
	}

	@Override
	public boolean isToolbarHidden() {
		if (shouldShowTopBar()) {
			return true;
		}
		if (!webView.canGoBack()) {
			return false;
		}
		WebBackForwardList webBackForwardList = webView.copyBackForwardList();
		int currentIndex = webBackForwardList.getCurrentIndex();
		for (int i = currentIndex-1; i >= 0; i--) {
			String item = webBackForwardList.getItemAtIndex(i).getUrl();
			if (!"about:blank".equals(item)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackStackChanged() {
		// Fullscreen and overlay state can change with the back stack, so the layer type is
		// rechecked.
		updateLayerType();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayerType();
	}

	@Override
	public boolean onBrowserMenuItem(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_save_file || id == R.id.menu_browser_detail_save_file) {
			// Save button or Save to Gallery button
			if (isGifv || isMp4 || isWebm) {
				loadMediaMetadata();
			} else {
				saveFile(uri);
			}
			return true;
		} else if (id == R.id.menu_fit_width
				|| id == R.id.menu_unfit_width
				|| id == R.id.menu_browser_detail_fit_width
				|| id == R.id.menu_browser_detail_unfit_width) {
			// Fit Width
			toggleFitWidth();
			return true;
		} else if (id == R.id.menu_stop_browser) {
			// Stop loading
			webView.stopLoading();
			isLoading = false;
			requireActivity().invalidateOptionsMenu();
			return true;
		} else if (id == R.id.menu_desktop_mode_enabled
				|| id == R.id.menu_desktop_mode_disabled) {
			// Toggle desktop mode
			toggleDesktopMode();
			return true;
		}
		return super.onBrowserMenuItem(item);
	}

	/**
	 * Adds a Referer header with the thread URI when there is one. On completion it stores the
	 * item or shows an error toast. It does nothing if the fragment is gone or detached.
	 */
	private static class GfyMetadataTask extends ZalnomexResolver {
		private final WeakReference<WebBrowserFragment> fragmentRef;

		public GfyMetadataTask(Uri uri, WebBrowserFragment fragment) {
			super(uri);
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void customizeRequest(Request.Builder builder) {
			WebBrowserFragment fragment = fragmentRef.get();
			if (fragment == null) return;
			Uri uri = fragment.threadUri;
			if (uri != null) {
				builder.header("Referer", uri.toString());
			}
		}

		@Override
		protected void onPostExecute(GfyItem gfyItem) {
			super.onPostExecute(gfyItem);
			WebBrowserFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAdded()) {
				return;
			}

			if (gfyItem != null) {
				fragment.gfyItem = gfyItem;
			} else {
				Toast.makeText(fragment.getActivity(), R.string.zalnomex_error_retrieving_metadata, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * After the base call stores the item, opens the context menu if the fragment is still visible
	 * and the item is non-null. The failure toast comes from the base.
	 */
	private static class GfyReloadTask extends GfyMetadataTask {
		private final WeakReference<WebBrowserFragment> fragmentRef2;

		public GfyReloadTask(Uri uri, WebBrowserFragment fragment) {
			super(uri, fragment);
			fragmentRef2 = new WeakReference<>(fragment);
		}

		@Override
		protected void onPostExecute(GfyItem gfyItem) {
			super.onPostExecute(gfyItem);
			WebBrowserFragment fragment = fragmentRef2.get();
			if (fragment == null || !fragment.isVisible()) return;

			if (gfyItem != null) {
				FragmentMenus.showContextMenuFor(fragment, fragment.webView);
			}
		}
	}

	/**
	 * Stores the result in the fragment even when it is null, with no toast.
	 */
	private static class CalbevexMetadataTask extends CalbevexItemLoader {
		private final WeakReference<WebBrowserFragment> fragmentRef;

		public CalbevexMetadataTask(Uri uri, WebBrowserFragment fragment) {
			super(uri);
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPostExecute(CalbevexItem calbevexItem) {
			super.onPostExecute(calbevexItem);
			WebBrowserFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAdded()) {
				return;
			}

			fragment.calbevexItem = calbevexItem;
		}
	}

	/**
	 * After the base stores the result, a visible fragment gets the context menu on success or an
	 * error toast on failure.
	 */
	private static class CalbevexReloadTask extends CalbevexMetadataTask {
		private final WeakReference<WebBrowserFragment> fragmentRef3;

		public CalbevexReloadTask(Uri uri, WebBrowserFragment fragment) {
			super(uri, fragment);
			this.fragmentRef3 = new WeakReference<>(fragment);
		}

		@Override
		protected void onPostExecute(CalbevexItem calbevexItem) {
			super.onPostExecute(calbevexItem);
			WebBrowserFragment fragment = fragmentRef3.get();
			if (fragment == null || !fragment.isVisible()) {
				return;
			}

			if (calbevexItem != null) {
				FragmentMenus.showContextMenuFor(fragment, fragment.webView);
			} else {
				Toast.makeText(fragment.getContext(), R.string.calbevex_error_retrieving_metadata, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * With a cached file, a content URI is built through FileProvider; otherwise the URI the task
	 * was built with is used. Either way the page loads only if the fragment is still attached.
	 */
	private static class ImageCacheTask extends ImageFileTask {
		private final WeakReference<WebBrowserFragment> fragmentRef;
		ImageCacheTask(Uri uri, WebBrowserFragment fragment) {
			super(uri, fragment);
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		protected void onPostExecute(File file) {
			super.onPostExecute(file);
			WebBrowserFragment fragment = fragmentRef.get();
			if (fragment == null || !fragment.isAdded()) {
				return;
			}
			Uri imageUri;
			if (file != null) {
				AppLog.tagged(TAG).verbose("Image cache hit");
				imageUri = FileProvider.getUriForFile(fragment.requireContext(), fragment.getFileProviderAuthority(), file);
			} else {
				AppLog.tagged(WebBrowserFragment.TAG).verbose("Image cache miss");
				imageUri = uri;
			}
			String imageUrl = imageUri.toString();

			// The GIF test runs on the task's own URI, not on the content URI built above.
			if (RedditUrls.isGifPath(uri)) {
				fragment.loadRevealImagePage(imageUrl);
			} else {
				fragment.loadImagePage(imageUrl);
			}
		}
	}

	private class BrowserWebViewClient extends LinkWebViewClient {
		public BrowserWebViewClient(Context context) {
			super(context);
		}

		@Override
		public void onPageCommitVisible(WebView view, String url) {
			super.onPageCommitVisible(view, url);
			updateBackgroundOnPageCommit();
		}

		/**
		 * Clears isLoading. A URL handled in the WebView becomes the fragment's uri, with the
		 * mobile parameter stripped. The action bar prefers the stored title and falls back to the
		 * host, and gets a subtitle only for handled URLs; it changes only for a top-level or
		 * resumed fragment. Image pages get fit-width reapplied after each load.
		 */
		@Override
		public void onPageFinished(WebView view, String loadedUrl) {
			WebBrowserFragment.this.isLoading = false;
			if (getActivity() != null) {
				if (!TextUtils.isEmpty(loadedUrl)) {
					Uri url = Uri.parse(loadedUrl);
					boolean isHandledInWebView = isHandledInWebView(url);
					if (isHandledInWebView) {
						setUri(stripMobileParam(url));
					}
					if (getParentFragment() == null || isResumed()) {
						ActionBar actionBar = getAppCompatActivity().getSupportActionBar();
						if (actionBar != null) {
							if (title != null) {
								actionBar.setTitle(title);
							} else if (isHandledInWebView) {
								actionBar.setTitle(WebBrowserFragment.this.uri.getHost());
							}
							if (isHandledInWebView) {
								actionBar.setSubtitle(getSubtitle());
							}
						}
					}
					if (isImage) {
						applyFitWidth();
					}
				}
				getActivity().invalidateOptionsMenu();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Set so the rebuilt options menu can reflect that a load is in progress.
			WebBrowserFragment.this.isLoading = true;
			if (getActivity() != null) {
				getActivity().invalidateOptionsMenu();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && (url.startsWith("intent:") || url.startsWith("market:"))) {
				// Open non-http intents here instead of passing to parent class
				if (isMediaUri(WebBrowserFragment.this.uri)) {
					if (isWithinDebounce()) {
						if (url.startsWith("market:")) {
							LinkHandler.openUri(Uri.parse(url), getContext());
							return true;
						}
					} else if (!isSpecialUri(WebBrowserFragment.this.uri)) {
						return true;
					}
					LinkHandler.openIntentUri(url, getContext());
				}
				return true;
			}
			// While the fragment's uri has this authority, every other URL loads in the WebView
			// and skips the base class handling.
			if ("v.redd.it".equals(WebBrowserFragment.this.uri.getAuthority())) {
				return false;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

	}
}
