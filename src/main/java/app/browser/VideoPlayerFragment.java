/*
 * Plays one video in a browser pane with ExoPlayer, picking a source object from flags computed on
 * the URI and replacing itself with an image or web fragment when no source can play it. Lifecycle
 * and pane callbacks lead into loadMedia, which either hands the URI to the source for
 * asynchronous loading or calls preparePlayer directly; preparePlayer builds the player lazily,
 * sets the media source once per session and applies position, speed and sound. Player.Listener
 * callbacks then drive the loading overlay, the controls timeout, the play-button pulse and the
 * mute buttons, while player errors go back into tryFallbackHost. Media bytes go through OkHttp
 * with a progress-reporting interceptor into one static disk cache shared by all instances, and
 * touch gestures pan, pinch-zoom and toggle the controls.
 */
package app.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Size;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import app.account.Preferences;
import app.applink.AppLinkedVideoSource;
import app.binding.FragmentVideoBrowserBinding;
import app.binding.VideoControlsBinding;
import app.embed.EmbedVideoSource;
import app.zalnomex.ZalnomexVideoSource;
import app.zalnomex.CalbevexVideoSource;
import app.imagealbum.AlbumDataSource;
import app.imagealbum.AlbumItem;
import app.imagealbum.ImageAlbumHeadlessFragment;
import app.album2.ImgurVideoSourceFactory;
import app.ixdavan.PaneTransition;
import app.oembed.OembedVideoSource;
import app.player.CustomRenderersFactory;
import app.player.SwitchableTrackSelector;
import app.request.HttpClients;
import app.request.ProgressListener;
import app.request.ProgressResponseBody;
import app.streamable.StreamableVideoSource;
import app.ui.video.AutoplaySetting;
import app.ui.video.VideoSettingsPopup;
import app.util.ActivityContentViews;
import app.util.AppLogger;
import app.util.BundleArgs;
import app.util.CacheDirs;
import app.util.FadeAnimations;
import app.util.MenuUtils;
import app.util.NetworkStatus;
import app.util.RedditUrls;
import app.util.ToastUtils;
import app.util.VolumeUtils;
import app.video2.BasicRedditVideoSource;
import app.video2.RedditVideoCache;
import app.video2.RedditVideoSource;

import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;
import com.syrevo.android.reddit.layout.VideoFrameLayout;
import com.syrevo.android.reddit.things.objects.ThreadMediaRedditVideo;
import com.syrevo.android.redditdonation.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Fragment that plays a video.
 * Can replace itself with another fragment in order to display a fallback view.
 */
public class VideoPlayerFragment extends BaseBrowserFragment implements Player.Listener, ProgressListener, ViewerCallbacks {

    /**
     * Read on every call rather than cached, so a change made in the settings popup applies at the
     * next prepare or track change.
     */
    private AutoplaySetting getAutoplayMode() {
        return AppSettings.getInstance().getVideoAutoplay();
    }

    /**
     * Null outside the view lifecycle; callbacks that can arrive late check it before touching
     * views.
     */
    private FragmentVideoBrowserBinding binding;
    private VideoControlsBinding controlsBinding;
    /**
     * Filled from integer resources in loadPulseConfig; the scale is a percentage, so 110 means
     * 1.1x.
     */
    private int pulseDurationMs, pulseStartDelayMs, pulseScalePercent;

    private ExoPlayer player;
    private SwitchableTrackSelector trackSelector;
    /**
     * Built once in onCreateView and kept across player recreations; createMediaSource passes it
     * together with a freshly built factory.
     */
    private DataSource.Factory mediaSourceFactory;
    /**
     * Speed as a percentage; preparePlayer and the speed menu divide by 100, so 150 plays at 1.5x.
     * Saved and restored under KEY_PLAYBACK_SPEED.
     */
    private int playbackSpeed = 100;

    /**
     * This field is static, because we want it to persist regardless of this Fragment's lifecycle.
     */
    private static Cache downloadCache;

    /**
     * Set by onTracksChanged when any track has an audio/ sample type; while false, hasAudio falls
     * back to the source's isEnabled.
     */
    private boolean audioTrackDetected;
    /**
     * Used to keep the mute/unmute button on the correct setting when the player is recreated.
     */
    private boolean soundEnabled = true;

    /**
     * Pinch zoom factor relative to the root view, kept at 1 or above by onScale and reset to 1 by
     * resetVideoLayout.
     */
    private float zoomScale = 1;

    /**
     * Attached while the description sheet expands and removed by the task below about a second
     * after layout changes stop.
     */
    private final LayoutChangeListener layoutChangeListener2 = new LayoutChangeListener();
    private final RemoveLayoutListenerTask removeLayoutListenerTask = new RemoveLayoutListenerTask();

    private final PulseAnimatorListener pulseListener = new PulseAnimatorListener();

    /**
     * autoplayConsumed lets shouldStartMuted act only once; autoHideDisabled turns true when
     * playback is ready and ends the pulse loop; controlsShown keeps autoplayIfAllowed from
     * running twice; fallbackPosted limits the fallback step to once until reloadContent clears
     * it; multiWindowSupported selects SurfaceView over TextureView.
     */
    private boolean autoplayConsumed,
            autoHideDisabled, controlsShown, fallbackPosted, multiWindowSupported;

    /**
     * Original auto-hide timeout of the controls, captured before autoplayIfAllowed can set it to
     * 0, and restored in onPlaybackReady.
     */
    private int controlsTimeoutMs;

    /**
     * Non-null only between onResume and onPause, so onKeyDown handles volume keys only in that
     * window.
     */
    private AudioManager audioManager;

    /**
     * Position in milliseconds, stored when the player is released or state is saved and applied
     * with seekTo in preparePlayer; reloadContent resets it to 0.
     */
    private long playerPosition;

    private VideoPlayer videoHost;
    /**
     * Created once cached metadata is found; when set, loadMedia and refreshUriFlags use it in
     * place of videoHost.
     */
    private RedditVideoSource secondaryVideoHost;

    private boolean isRedditVideo, isRedditGif, isImgurVideo, isZalnomexVideo, isCalbevexVideo,
            isStreamableVideo, isAppLinkedVideo, isEmbedVideo, isOembedVideo;
    private String appLinkUrl;

    /**
     * Makes preparePlayer set a new media source and call prepare; set when a player is created
     * and again after a player error, so a reused player reloads its media.
     */
    private boolean needsPlayerSetup;

    @Override
    public void onShow() {
        // Pane callbacks can arrive after detachment, when the fallback path has no context or
        // fragment manager.
        if (!isAdded()) {
            return;
        }
        tryFallbackHost();
    }

    /**
     * A source priority of 0 or more restarts playback with fresh flags. Otherwise the first call
     * fetches metadata and a later call posts at most one fallback: image fallback for
     * isImgurVideo, then web fallback, then the web fragment for streamable, then the
     * Zalnomex/Calbevex toast, then the generic toast.
     */
    private void tryFallbackHost() {
        if (getHostPosition() >= 0) {
            refreshUriFlags();
            restartPlayback();
        } else if (metadataRequested) {
            if (!fallbackPosted) {
                // handler is created in onCreateView; while it is null the runnable cannot be
                // posted and the next branch is tried.
                if (isImgurVideo && RedditUrls.hasImageFallback(uri) && handler != null) {
                    handler.post(new ReplaceWithFallbackRunnable());
                } else if (RedditUrls.hasWebFallback(uri) && handler != null) {
                    handler.post(new ReplaceWithAltFallbackRunnable());
                } else if (isStreamableVideo && handler != null) {
                    handler.post(new ReplaceWithAltFallbackRunnable());
                } else if (isZalnomexVideo || isCalbevexVideo) {
                    ToastUtils.showToast(getContext(), R.string.zalnomex_error_retrieving_metadata, Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showToast(getContext(), R.string.error_determining_video_format, Toast.LENGTH_LONG);
                }
            }
            // Set even when only a toast was shown, so repeated errors do not stack toasts;
            // reloadContent clears it.
            fallbackPosted = true;
        } else {
            fetchMetadata();
        }
    }

    private boolean metadataRequested;

    private void fetchMetadata() {
        // Set before the lookup so the tryFallbackHost call on a cache miss takes the fallback
        // branch instead of coming back here in a loop.
        metadataRequested = true;

        // load from cache if previously fetched
        ThreadMediaRedditVideo video = RedditVideoCache.getInstance().get(uri.toString());
        // A cached entry counts only with a non-empty DASH URL; anything else is treated as no
        // metadata.
        if (video != null && !TextUtils.isEmpty(video.getDashUrl())) {
            onReceivedMetadata();
        } else {
            tryFallbackHost();
        }
    }

    private void onReceivedMetadata() {
        // With modifiedUri cleared, prepareHost falls back to the original uri when the new source
        // loads.
        modifiedUri = null;
        secondaryVideoHost = new RedditVideoSource();
        restartPlayback();
    }

    /**
     * True only after metadata was requested, a secondary source exists and the modified URI
     * passes the video-URL check; it then selects the media source, the context menu and save
     * behaviour.
     */
    private boolean needsSecondaryHost() {
        return metadataRequested
                && secondaryVideoHost != null
                && RedditUrls.isRedditVideo(modifiedUri);
    }

    private class ReplaceWithFallbackRunnable implements Runnable {
        @Override
        public void run() {
            replaceWith(new ImageViewerFragment());
        }
    }

    private class ReplaceWithAltFallbackRunnable implements Runnable {
        @Override
        public void run() {
            replaceWith(new WebBrowserFragment());
        }
    }

    /**
     * Replaces this fragment in its own container with a copy of its arguments, so the fallback
     * fragment opens the same URL; the back stack entry is named after the pane transition, which
     * differs for top-level and detail panes.
     */
    private void replaceWith(BaseBrowserFragment fragment) {
        // Runnables posted earlier may run after detachment, and getParentFragmentManager throws
        // once the fragment is no longer attached.
        if (!isAdded()) {
            return;
        }

        Bundle args = new Bundle(getArguments());
        fragment.setArguments(args);
        PaneTransition paneTransition = getParentFragment() == null
                ? PaneTransition.FROM_BROWSER_REPLACE_SELF
                : PaneTransition.FROM_BROWSER_DETAIL_REPLACE_SELF;
        FragmentManager fm = getParentFragmentManager();
        fm.beginTransaction()
                .replace(getId(), fragment, getTag())
                .addToBackStack(paneTransition.name())
                .commit();
    }

    private void onMuteClicked(View view) {
        muteVideo();
    }

    private void onUnmuteClicked(View view) {
        unmuteVideo();
    }

    /**
     * The popup receives the current speed so its spinner starts on it; choices come back through
     * SpinnerItemSelectedListener.
     */
    private void showSpeedMenu(View view) {
        ListPopupWindow popup = new VideoSettingsPopup(requireContext(), new SpinnerItemSelectedListener(), playbackSpeed);
        popup.setAnchorView(view);
        popup.setDropDownGravity(Gravity.END);
        popup.show();
    }

    /**
     * The description sheet is used only when the arguments give an album source, its view-model
     * arguments and a position; otherwise both the sheet and the preview in the controls are
     * hidden.
     */
    private void setupBottomSheet() {
        int albumSourceSite = getAlbumSourceSite();
        Bundle albumVmArgs = getAlbumVmArgs();
        int albumPosition = BundleArgs.getInt(getArguments(), "com.example.android.reddit.KEY_ALBUM_IMAGE_POSITION", -1);
        if (albumSourceSite != -1 && albumVmArgs != null && albumPosition != -1) {
            // if album description exists, activate BottomSheet
            BottomSheetBehavior<?> bottomSheet =
                    BottomSheetBehavior.from(binding.descriptionBottomsheet.getRoot());
            bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (controlsBinding == null) {
                        return;
                    }
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        controlsBinding.descriptionPreview.setVisibility(View.VISIBLE);
                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        controlsBinding.descriptionPreview.setVisibility(View.GONE);
                    }
                }
            });

            // Keeps the description text padded above the controls bar whenever the controls show
            // or hide.
            binding.playbackControls.addVisibilityListener(VideoPlayerFragment.this::updateBottomPadding);
            binding.descriptionBottomsheet.collapseButton.setOnClickListener(VideoPlayerFragment.this::hideSheet);
            controlsBinding.descriptionPreview.setOnClickListener(VideoPlayerFragment.this::expandSheet);

            // Observed with the view lifecycle so updates stop with the view; each emission
            // refreshes the caption for this fragment's album position.
            ImageAlbumHeadlessFragment.getOrCreate(requireActivity())
                    .getViewModel(albumSourceSite, albumVmArgs)
                    .getAlbumData(albumSourceSite, albumVmArgs)
                    .observe(getViewLifecycleOwner(), albumData -> updateDescription(albumPosition, albumData));
        } else {
            // no album description. hide BottomSheet
            binding.descriptionBottomsheet.getRoot().setVisibility(View.GONE);
            // this wouldn't normally be shown if a BottomSheet exists,
            // but since no BottomSheet exists in this case, we must hide this.
            controlsBinding.descriptionPreview.setVisibility(View.GONE);
        }
    }

    /**
     * Its sign decides in tryFallbackHost whether playback is retried (0 or more) or the fallback
     * runs.
     */
    private int getHostPosition() {
        return videoHost.getPriority();
    }

    /**
     * A pane that is not the current tab or is being removed creates no player here. Position,
     * speed, sound and play-when-ready are applied on every call, not only for a new session.
     */
    private void preparePlayer() {
        if ((!isCurrentTab()) || isRemoving()) {
            return;
        }
        if (player == null) {
            // The selector must exist before createPlayer passes it to the builder, and
            // setSoundEnabled does nothing while it is null.
            trackSelector = createTrackSelector();
            player = createPlayer();
            player.addListener(this);
            needsPlayerSetup = true;
            binding.playbackControls.setPlayer(player);
        }

        boolean isNewSession = needsPlayerSetup;
        if (isNewSession) {
            // Only for a new session, so a reused player keeps its loaded media and just seeks.
            player.setMediaSource(createMediaSource());
            player.prepare();
            needsPlayerSetup = false;
        }

        resetVideoLayout();
        // Only one of the two views gets the output; the other is detached first so the player
        // does not keep rendering to it.
        if (multiWindowSupported) {
            player.setVideoTextureView(null);
            player.setVideoSurfaceView(binding.videoSurfaceView);
        } else {
            player.setVideoSurfaceView(null);
            player.setVideoTextureView(binding.videoTextureView);
        }
        // The source's type value is passed straight through as the repeat mode.
        player.setRepeatMode(videoHost.getSourceType());

        player.seekTo(playerPosition);
        player.setPlaybackSpeed(playbackSpeed / 100f);
        // On the first prepare, an autoplay mode starts playback at once, with sound only for
        // ALWAYS_WITH_SOUND; e.g. ALWAYS_MUTED gives setSoundEnabled(false) and plays. Later
        // prepares keep the user's sound choice and play only if playback had already become
        // ready, or if the mode is not NEVER and there is no audio.
        if (shouldStartMuted()) {
            setSoundEnabled(getAutoplayMode() == AutoplaySetting.ALWAYS_WITH_SOUND);
            player.setPlayWhenReady(true);
        } else {
            setSoundEnabled(isSoundOn());
            player.setPlayWhenReady(autoHideDisabled || (getAutoplayMode() != AutoplaySetting.NEVER && !hasAudio()));
        }
        // From here shouldStartMuted returns false, also after player recreation, because the flag
        // survives releasePlayer and is saved with state.
        autoplayConsumed = true;
    }

    /**
     * releasePlayer stores the current position, so the new player resumes where the old one
     * stopped.
     */
    private void restartPlayback() {
        releasePlayer();
        loadMedia();
    }

    /**
     * Restores the controls timeout that autoplayIfAllowed set to 0 and marks autoplay done;
     * autoHideDisabled also stops the pulse at its next end.
     */
    private void onPlaybackReady() {
        if (controlsShown && binding != null) {
            binding.playbackControls.setShowTimeoutMs(controlsTimeoutMs);
        }
        autoHideDisabled = true;
        autoplayConsumed = true;
    }

    /**
     * Switches surface and texture views for the current window mode before loading again.
     */
    private void refreshVideoLayout() {
        updateOverlayVisibility();
        loadMedia();
    }

    /**
     * Undoes pinch zoom and pan: the frame goes back to full size with zero margins.
     */
    private void resetVideoLayout() {
        if (binding == null) {
            return;
        }
        zoomScale = 1f;
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) binding.videoFrame.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            binding.videoFrame.setLayoutParams(layoutParams);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupGestures() {
        TouchGestureListener gestureListener = new TouchGestureListener();
        GestureDetector gestureDetector =
                new GestureDetector(getActivity(), gestureListener);

        ScaleGestureDetector scaleGestureDetector =
                new ScaleGestureDetector(requireActivity(),
                        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                            @Override
                            public boolean onScale(ScaleGestureDetector detector) {
                                // Inside a parent fragment the parent must not take the pinch;
                                // onGestureTouch lifts this on ACTION_UP or ACTION_CANCEL.
                                if (getParentFragment() != null)
                                    binding.getRoot().getParent().requestDisallowInterceptTouchEvent(true);

                                // Scale cannot drop below the original size, so pinching in past
                                // 1x only stops shrinking.
                                zoomScale = Math.max(1.0f, zoomScale * detector.getScaleFactor());
                                PointF videoOffset = getVideoOffset();
                                float left = videoOffset.x;
                                float top = videoOffset.y;

                                ViewGroup.LayoutParams layoutParams =
                                        binding.videoFrame.getLayoutParams();
                                if (layoutParams != null) {
                                    // The frame is sized from the root, e.g. a 1000x2000 root at
                                    // scale 1.2 becomes 1200x2400.
                                    layoutParams.width = (int) (zoomScale * binding.getRoot().getWidth());
                                    layoutParams.height = (int) (zoomScale * binding.getRoot().getHeight());
                                    binding.videoFrame.setLayoutParams(layoutParams);
                                }

                                // Root centre shifted by the current margins, the reference point
                                // for zooming around the fingers.
                                float focusXToBeZoomedFromLeftEdge
                                        = (binding.getRoot().getWidth() / 2f) + left;
                                float focusYToBeZoomedFromTopEdge
                                        = (binding.getRoot().getHeight() / 2f) + top;

                                // Shifts the frame so the point under the fingers stays near its
                                // place: scale factor 1.2, centre x 500, no offset and focus x 300
                                // give deltaX = 0.2 * (500 - 300) = 40.
                                float deltaX = (detector.getScaleFactor() - 1) * (focusXToBeZoomedFromLeftEdge - detector.getFocusX());
                                float deltaY = (detector.getScaleFactor() - 1) * (focusYToBeZoomedFromTopEdge - detector.getFocusY());
                                moveVideo(left + deltaX, top + deltaY);
                                return true;
                            }
                        });

        // Every touch on the root goes through onGestureTouch, which feeds the tap, pan and pinch
        // detectors.
        binding.getRoot().setOnTouchListener((v, event) ->
                onGestureTouch(gestureDetector, gestureListener, scaleGestureDetector, v, event));
    }

    @Override
    protected RotateScreenFloatingButton getFloatingButton() {
        // Null before the view exists and after it is destroyed.
        return controlsBinding != null ? controlsBinding.rotateScreenButton : null;
    }

    private boolean onKeyPressed(View v, int keyCode, KeyEvent event) {
        // Only play/pause is forwarded to the controls, and only while a player is attached to
        // them.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && binding != null) {
            if (player == null)
                return false;
            return binding.playbackControls.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * The secondary source takes precedence. Sources reporting isAutoPlayEnabled load
     * asynchronously through prepareHost; otherwise a resolved modifiedUri goes straight to the
     * player, and with neither the fallback path runs.
     */
    private void loadMedia() {
        VideoPlayer videoHost = secondaryVideoHost != null ? secondaryVideoHost : this.videoHost;
        if (videoHost.isAutoPlayEnabled()) {
            prepareHost(videoHost);
        } else if (modifiedUri != null) {
            preparePlayer();
        } else {
            tryFallbackHost();
        }
    }

    private void prepareHost(VideoPlayer videoHost) {
        // Keep-screen-on is cancelled while the source loads; onCreateView and onHide schedule it
        // again.
        cancelKeepScreenOn(binding.getRoot());
        // The resolved URI is preferred; onReceivedMetadata clears it so the original is used.
        Uri finalUri = this.modifiedUri != null ? this.modifiedUri : this.uri;
        videoHost.load(finalUri, this.threadUri, getContext(), this);
    }

    private void showContextMenu() {
        Activity hostActivity = getActivity();
        if (null == hostActivity)
            return;
        // Opens the menu built by onCreateContextMenu; does nothing once detached from the
        // activity.
        hostActivity.openContextMenu(binding.videoFrame);
    }

    /**
     * Stores the position before release so restartPlayback and onSaveInstanceState resume from
     * it; the selector is dropped with the player because setSoundEnabled checks it for null.
     */
    private void releasePlayer() {
        if (player != null) {
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Also resets the auto-hide and controls-shown flags, so the next first frame runs
     * autoplayIfAllowed again.
     */
    private void stopPlayback() {
        releasePlayer();
        autoHideDisabled = false;
        controlsShown = false;
        if (binding != null) {
            binding.videoSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (!needsSecondaryHost()) {
            if (isImgurVideo) {
                addGifvMenu(menu, modifiedUri);
                return;
            }
            if (isZalnomexVideo || isCalbevexVideo) {
                addZalnomexMenu(menu, ((ZalnomexVideoSource) videoHost).getGfyItem());
                return;
            }
            if (isStreamableVideo) {
                addDirectVideoMenu(menu, modifiedUri);
                return;
            }
            if (isAppLinkedVideo) {
                addDirectVideoMenu(menu, appLinkUrl != null ? Uri.parse(appLinkUrl) : modifiedUri);
                return;
            }
            if (!isRedditVideo) {
                if (isEmbedVideo)
                    addDirectVideoMenu(menu, modifiedUri);
                else if (isOembedVideo)
                    addDirectVideoMenu(menu, modifiedUri);
                else if (isDirectVideo)
                    addDirectVideoMenu(menu, modifiedUri);
                return;
            }
        }
        addVRedditMenu(menu, modifiedUri);
    }

    /**
     * Clamps the frame margins so the frame cannot be dragged past the root. Horizontally the
     * limit is half the size difference: root 1000 and frame 1200 allow -100 to 100. Vertically
     * the range is shifted by yMarginBottom: root 2000 and frame 1000 give yMarginMax 500 and
     * yMarginBottom -500, so top ranges from 0 to 1000.
     */
    private void moveVideo(float xOffset, float yOffset) {
        if (binding == null)
            return;

        float newWidth = binding.videoFrame.getWidth();
        float newHeight = binding.videoFrame.getHeight();
        float extremeWidth = Math.max(binding.getRoot().getWidth(), newWidth);
        float minimumWidth = Math.min(binding.getRoot().getWidth(), newWidth);
        float extremeHeight = Math.max(binding.getRoot().getHeight(), newHeight);
        float minimumHeight = Math.min(binding.getRoot().getHeight(), newHeight);
        float xMarginMax = (extremeWidth - minimumWidth) / 2f;
        float yMarginMax = (extremeHeight - minimumHeight) / 2f;
        int yMarginBottom = -(binding.getRoot().getHeight() - binding.videoFrame.getHeight()) / 2;

        xOffset = Math.max(-xMarginMax, Math.min(xMarginMax, xOffset));
        yOffset = Math.max(-yMarginMax - yMarginBottom, Math.min(yMarginMax - yMarginBottom, yOffset));

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) binding.videoFrame.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = (int) xOffset;
            layoutParams.topMargin = (int) yOffset;
            binding.videoFrame.setLayoutParams(layoutParams);
        }
    }

    /**
     * Current pan offset, read back from the frame margins; (0,0) without layout params.
     */
    private PointF getVideoOffset() {
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) binding.videoFrame.getLayoutParams();
        if (layoutParams != null)
            return new PointF(layoutParams.leftMargin, layoutParams.topMargin);
        return new PointF(0, 0);
    }

    /**
     * Tracks one finger from onDown so a pan moves the frame by the finger's travel, and records
     * scroll, double tap and long press so the context menu opens only for a plain held press.
     */
    private class TouchGestureListener
            extends GestureDetector.SimpleOnGestureListener {
        private boolean scrolled, doubleTapped;
        private long downTime;
        private boolean longPressed;

        private float startY, startX, lastX, lastY;

        private int pointerId;

        // touches near the screen edges do not pan the video or toggle the controls
        private boolean inEdgeZone;
        /**
         * 10% at each side: on a 1080 px wide screen, x below 108 or above 972 is in the edge
         * zone; the 0.9 factors are the matching far edges.
         */
        private static final float EDGE_GESTURE_BLOCK_RATIO = 0.1f;

        @Override
        public boolean onDown(MotionEvent e) {
            // Multi-finger downs and touches while not resumed leave the previous gesture state in
            // place.
            if (e.getPointerCount() != 1 || !isResumed()) {
                return super.onDown(e);
            }
            Size screenSize = ActivityContentViews.getScreenSize(requireActivity());
            float x = e.getX();
            float y = e.getY();
            inEdgeZone = (x < screenSize.getWidth() * EDGE_GESTURE_BLOCK_RATIO
                    || x > screenSize.getWidth() * 0.9f
                    || y < screenSize.getHeight() * EDGE_GESTURE_BLOCK_RATIO
                    || y > screenSize.getHeight() * 0.9f);
            scrolled = false;
            doubleTapped = false;
            longPressed = false;
            downTime = SystemClock.uptimeMillis();
            PointF pos = getVideoOffset();
            startX = pos.x;
            startY = pos.y;
            pointerId = e.getPointerId(0);
            lastX = e.getX();
            lastY = e.getY();
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While more fingers are down the anchor is refreshed on every move, so a pan that
            // follows a pinch starts from the current position instead of jumping.
            if (e2.getPointerCount() > 1
                    && e2.findPointerIndex(pointerId) != -1) {
                lastX = e2.getX();
                lastY = e2.getY();
            }
            // Only single-finger moves by the pointer that went down pan the video.
            if (e2.getPointerCount() != 1
                    || e2.getPointerId(0) != pointerId) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            scrolled = true;

            if (!inEdgeZone) {
                // New margin is the margin at touch start plus finger travel since the anchor,
                // e.g. start 50 and finger from 200 to 260 give 110 before clamping.
                float left = startX + e2.getX() - lastX;
                float top = startY + e2.getY() - lastY;
                moveVideo(left, top);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }


        @Override
        public void onLongPress(MotionEvent e) {
            if (e.getPointerCount() != 1) {
                return;
            }
            longPressed = true;
            // longPressed is set first so onGestureTouch consumes the rest of this touch even when
            // no menu opens.
            if (scrolled || doubleTapped) {
                return;
            }
            // ignore long presses that ended too soon after the touch started
            if (SystemClock.uptimeMillis() - downTime < 200)
                return;
            showContextMenu();
        }


        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Remembered so a held double tap does not also open the context menu.
            doubleTapped = true;
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Edge touches do not toggle the controls, matching the pan rule.
            if (binding != null
                    && player != null
                    && !inEdgeZone) {
                if (binding.playbackControls.isVisible())
                    binding.playbackControls.hide();
                else
                    binding.playbackControls.show();
            }
            return true;
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onDestroyView() {
        // Teardown runs with the views still present: screen-on timeout and touch listener go
        // first, then the root is detached and the player released; bindings are cleared after
        // super so later callbacks find null and return.
        cancelKeepScreenOn(binding.getRoot());
        binding.getRoot().setOnTouchListener(null);
        BaseBrowserFragment.detachRootView(binding.getRoot());
        releasePlayer();

        super.onDestroyView();

        controlsBinding = null;
        binding = null;
    }

    @Override
    public void onDestroy() {
        // The secondary source, if any, is destroyed along with the primary.
        if (secondaryVideoHost != null)
            secondaryVideoHost.onDestroy();
        videoHost.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void updateMenuVisibility(Menu menu) {
        super.updateMenuVisibility(menu);
        if (getParentFragment() == null) {
            MenuUtils.setItemVisibleById(menu, R.id.menu_fit_width, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_unfit_width, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_ab, true);
            MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_overflow, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_share_image, false);
        } else {
            MenuUtils.setItemVisibleById(menu, R.id.menu_browser_detail_fit_width, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_browser_detail_unfit_width, false);
            MenuUtils.setItemVisibleIfShownById(menu, R.id.menu_refresh_browser_detail_ab, true);
            MenuUtils.setItemVisibleById(menu, R.id.menu_refresh_browser_detail_overflow, false);
            MenuUtils.setItemVisibleById(menu, R.id.menu_browser_detail_share_image, false);
        }
    }

    @Override
    protected boolean hasSaveOptions() {
        // Every recognised video kind offers saving.
        return isImgurVideo || isAppLinkedVideo || isEmbedVideo || isOembedVideo || isZalnomexVideo
                || isCalbevexVideo || isStreamableVideo || isDirectVideo || isRedditVideo;
    }

    /**
     * Starts over at position 0. A source that already fell back is replaced by one built from the
     * current flags, the secondary source and metadata flag are dropped so tryFallbackHost fetches
     * metadata again, and loadMedia starts loading.
     */
    @Override
    public void reloadContent() {
        releasePlayer();
        playerPosition = 0;
        if (fallbackPosted) {
            videoHost.onDestroy();
            createVideoHost();
            fallbackPosted = false;
        }
        if (secondaryVideoHost != null) {
            secondaryVideoHost.onDestroy();
            secondaryVideoHost = null;
        }
        metadataRequested = false;
        loadMedia();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Obtained on resume and dropped on pause, so onKeyDown handles volume keys only while in
        // the foreground.
        audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
        refreshVideoLayout();
    }

    @Override
    public void onPause() {
        // Only detail panes stop on pause, and not in picture-in-picture, so playback continues
        // there.
        if (getParentFragment() != null && !getMainActivity().isInPictureInPictureMode()) {
            stopPlayback();
        }
        audioManager = null;
        super.onPause();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle b
    ) {
        binding = FragmentVideoBrowserBinding.inflate(inflater, container, false);

        // The controls layout is the first child of the playback controls view, so its binding is
        // bound from that child.
        controlsBinding = VideoControlsBinding.bind(binding.playbackControls.getChildAt(0));
        View layout = binding.getRoot();
        loadPulseConfig();
        // Captured before autoplayIfAllowed can change it, so onPlaybackReady can put it back.
        controlsTimeoutMs = binding.playbackControls.getShowTimeoutMs();
        // Source, handler and media factory outlive view recreation and are built only when
        // missing.
        if (videoHost == null) {
            createVideoHost();
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (mediaSourceFactory == null) {
            mediaSourceFactory = createMediaSourceFactory();
        }
        // Restoring after the source exists lets it read its own saved bundle; the kind flags are
        // recomputed afterwards.
        if (b != null) {
            playerPosition = b.getLong(KEY_PLAYER_POSITION);
            playbackSpeed = b.getInt(KEY_PLAYBACK_SPEED, 100);
            autoplayConsumed = b.getBoolean(KEY_AUTOPLAY_CONSUMED);
            Bundle savedState = b.getBundle(KEY_VIDEO_HOST_STATE);
            videoHost.restoreState(savedState);
            refreshUriFlags();
        }
        updateOverlayVisibility();
        if (multiWindowSupported) {
            binding.videoLoadingOverlay.setVisibility(View.VISIBLE);
        }
        // 10,000 steps, matching the scaling in onProgress.
        binding.browserProgress.getRoot().setMax(10_000);

        if (keepScreenOn()) {
            scheduleKeepScreenOnTimeout(binding.getRoot());
        }

        setupBottomSheet();
        setupButtonListeners();
        setupGestures();

        layout.setOnKeyListener(this::onKeyPressed);

        updateMuteButtons();

        boolean lightTheme = AppSettings.getInstance().isLightTheme();
        binding.getRoot().setBackgroundColor(lightTheme ? Color.WHITE : Color.BLACK);

        BaseBrowserFragment.attachRootView(binding.getRoot());

        return layout;
    }

    /**
     * True once an audio track was seen; before tracks are known it relies on the source's
     * isEnabled, creating the source first when needed.
     */
    private boolean hasAudio() {
        if (audioTrackDetected)
            return true;
        if (videoHost == null)
            createVideoHost();
        return videoHost.isEnabled();
    }

    private boolean isSoundOn() {
        return soundEnabled && hasAudio();
    }

    /**
     * A true result makes preparePlayer start playback at once: ALWAYS_MUTED and ALWAYS_WITH_SOUND
     * give true, NEVER gives false, other modes give true only when sound is off. Once autoplay is
     * consumed the result is always false.
     */
    private boolean shouldStartMuted() {
        if (autoplayConsumed) {
            return false;
        }
        switch (getAutoplayMode()) {
            case NEVER -> {
                return false;
            }
            case ALWAYS_MUTED, ALWAYS_WITH_SOUND -> {
                return true;
            }
            default -> {
                return !isSoundOn();
            }
        }
    }

    private boolean keepScreenOn() {
        return true;
    }

    /**
     * Read from resources each time the view is created.
     */
    private void loadPulseConfig() {
        pulseDurationMs = getResources().getInteger(R.integer.exoplayer_play_button_pulse_duration_ms);
        pulseStartDelayMs = getResources().getInteger(R.integer.exoplayer_play_button_pulse_start_delay_ms);
        pulseScalePercent = getResources().getInteger(R.integer.exoplayer_play_button_pulse_scale_percent);
    }

    /**
     * A new selector per player, given the current hasAudio result; setSoundEnabled later toggles
     * its selection.
     */
    private SwitchableTrackSelector createTrackSelector() {
        return new SwitchableTrackSelector(getContext(), new AdaptiveTrackSelection.Factory(), hasAudio());
    }

    @Override
    protected void releaseMedia() {
        stopPlayback();
        super.releaseMedia();
    }

    private boolean onGestureTouch(
            GestureDetector gestureDetector,
            TouchGestureListener gestureListener,
            ScaleGestureDetector scaleGestureDetector,
            View v,
            MotionEvent event) {
        // Pairs with the disallow request in onScale: once the fingers lift, the parent may
        // intercept again.
        if (getParentFragment() != null
                && (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Taps and pans are handled first, and an active long press consumes the event; the scale
        // detector sees an event only when neither applies.
        if (gestureDetector.onTouchEvent(event) || gestureListener.longPressed) {
            return true;
        }
        return scaleGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the stream volume only while resumed and when the source reports
        // enabled; otherwise the base class handles them.
        if (audioManager != null && videoHost != null && videoHost.isEnabled()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    VolumeUtils.increaseVolume(audioManager);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    VolumeUtils.decreaseVolume(audioManager);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The live position is read first so the saved value is current, not the one from the last
        // release.
        if (player != null) {
            playerPosition = player.getCurrentPosition();
        }
        outState.putLong(KEY_PLAYER_POSITION, playerPosition);
        outState.putInt(KEY_PLAYBACK_SPEED, playbackSpeed);
        outState.putBoolean(KEY_AUTOPLAY_CONSUMED, autoplayConsumed);
        Bundle hostStateBundle = new Bundle();
        // The source saves its own state into a nested bundle, restored in onCreateView.
        videoHost.saveState(hostStateBundle);
        outState.putBundle(KEY_VIDEO_HOST_STATE, hostStateBundle);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        updateMultiWindowState();
        updateOverlayVisibility();

        if (isResumed()) {
            restartPlayback();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Entering picture-in-picture releases the player; leaving it while resumed reloads with
        // the matching view.
        if (isInPictureInPictureMode) {
            stopPlayback();
        } else if (isResumed()) {
            refreshVideoLayout();
        }
    }

    @Override
    protected boolean hasMediaControls() {
        return true;
    }

    @Override
    public void onChromeHiddenChanged(boolean hidden) {
        super.onChromeHiddenChanged(hidden);
        // Fullscreen and chrome changes hide or expand the description sheet.
        updateSheetState();
    }

    @Override
    public void setFullscreenState(boolean fullscreen) {
        super.setFullscreenState(fullscreen);
        setFullscreen(fullscreen);
        updateSheetState();
    }

    /**
     * Starts the next pulse each time one ends, until playback becomes ready and sets
     * autoHideDisabled.
     */
    private class PulseAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (!autoHideDisabled) {
                startPulseAnimation();
            }
        }
    }

    @Override
    public void onHide() {
        if (!isAdded()) {
            return;
        }
        // Whenever the pane is hidden, flags are recomputed, playback restarts and keep-screen-on
        // is scheduled again.
        refreshUriFlags();
        restartPlayback();
        if (keepScreenOn()) {
            scheduleKeepScreenOnTimeout(binding.getRoot());
        }
    }

    @Override
    protected void refreshUriFlags() {
        super.refreshUriFlags();
        isRedditVideo = RedditUrls.isRedditVideo(modifiedUri);
        isRedditGif = RedditUrls.isGifWithMp4Format(modifiedUri);
        isImgurVideo = isGifv && RedditUrls.isImgurUri(modifiedUri);
        isZalnomexVideo = RedditUrls.isZalnomexUri(modifiedUri);
        isCalbevexVideo = RedditUrls.isCalbeVexVideoUri(modifiedUri);
        // Matches only this exact host, so subdomains do not count.
        isStreamableVideo = "streamable.com".equals(modifiedUri.getHost());
        isAppLinkedVideo = RedditUrls.isAppLinkHost(uri);
        appLinkUrl = isAppLinkedVideo ? uri.toString() : null;
        isEmbedVideo = isEmbeddedVideo;
        isOembedVideo = isVideoPage;
        // A missing source is created from the flags just computed; createVideoHost throws when
        // none is set.
        VideoPlayer activeHost = secondaryVideoHost != null ? secondaryVideoHost : videoHost;
        if (activeHost == null) {
            createVideoHost();
            activeHost = videoHost;
        }
        if (activeHost != null && (!activeHost.isAutoPlayEnabled())) {
            modifiedUri = activeHost.resolveUri(modifiedUri);
        }
    }

    /**
     * The first matching flag wins, so a URI passing several checks gets the earliest source, e.g.
     * one matching both isRedditVideo and isAppLinkedVideo gets RedditVideoSource. Throws when no
     * flag is set.
     */
    private void createVideoHost() {
        if (isRedditVideo)
            videoHost = new RedditVideoSource();
        else if (isRedditGif)
            videoHost = new BasicRedditVideoSource();
        else if (isImgurVideo)
            videoHost = new ImgurVideoSourceFactory();
        else if (isZalnomexVideo)
            videoHost = new ZalnomexVideoSource();
        else if (isStreamableVideo)
            videoHost = new StreamableVideoSource();
        else if (isCalbevexVideo)
            videoHost = new CalbevexVideoSource();
        else if (isAppLinkedVideo)
            videoHost = new AppLinkedVideoSource();
        else if (isEmbedVideo)
            videoHost = new EmbedVideoSource();
        else if (isOembedVideo)
            videoHost = new OembedVideoSource();
        else if (isDirectVideo)
            videoHost = new SupportedStubPlayer();
        else
            throw new IllegalStateException("Cannot init VideoHost for Uri: "
                    + uri + " ; and modified Uri: " + modifiedUri);
    }

    @Override
    public void onRenderedFirstFrame() {
        if (binding != null) {
            binding.videoLoadingOverlay.setVisibility(View.GONE);
            binding.browserProgress.getRoot().setVisibility(View.GONE);
        }

        if (videoHost != null) {
            videoHost.prepare(getContext());
        }

        autoplayIfAllowed();
    }

    /**
     * Called from the response body wrapper; updates only while the bar is visible and the length
     * is known. Scaled to 0..10000 in long arithmetic: 2.5 MB of 10 MB gives 2500.
     */
    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {
        if (binding != null
                && binding.browserProgress.getRoot().getVisibility() == View.VISIBLE
                && contentLength > 0) {
            binding.browserProgress.getRoot().setProgress((int) (bytesRead * 10000 / contentLength));
        }
    }

    /**
     * Removes the layout listener once layouts have stopped for a second; each new layout change
     * reposts it.
     */
    private class RemoveLayoutListenerTask implements Runnable {
        @Override
        public void run() {
            // the view may already be gone when this delayed task runs
            if (getView() == null) {
                return;
            }
            getView().removeOnLayoutChangeListener(layoutChangeListener2);
        }

    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v,
                                   int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (binding == null) {
                return;
            }
            // Re-lays out the sheet on every root layout change, then restarts the one-second
            // removal timer, so the listener goes away only after a quiet second.
            binding.descriptionBottomsheet.getRoot().requestLayout();
            v.removeCallbacks(removeLayoutListenerTask);
            v.postDelayed(removeLayoutListenerTask, 1000L);
        }
    }

    /**
     * With onPlaybackStateChanged this covers either order: play requested after ready, or ready
     * after play requested.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (playWhenReady && player != null) {
            if (player.getPlaybackState() == Player.STATE_READY) {
                onPlaybackReady();
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_READY) {
            if (player != null && player.getPlayWhenReady()) {
                onPlaybackReady();
            }
        } else if (playbackState == Player.STATE_ENDED && binding != null) {
            binding.playbackControls.show();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Every error is logged; only an attached fragment tries the fallback, and only with a
        // network connection, otherwise a connectivity toast shows.
        AppLogger.logException(error);
        if (isAdded()) {
            if (NetworkStatus.isConnected(requireContext())) {
                tryFallbackHost();
            } else {
                ToastUtils.showToast(getContext(), R.string.error_no_network_connectivity, Toast.LENGTH_LONG);
            }
        }
        // Set even when detached, so the next preparePlayer rebuilds the media source on a reused
        // player.
        needsPlayerSetup = true;
    }

    private void updateOverlayVisibility() {
        if (binding == null)
            return;

        // SurfaceView when multiWindowSupported, TextureView otherwise, matching the view
        // preparePlayer attaches.
        binding.videoSurfaceView.setVisibility(multiWindowSupported ? View.VISIBLE : View.GONE);
        binding.videoTextureView.setVisibility(multiWindowSupported ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTracksChanged(Tracks trackSelections) {
        // Sampled before the flag is reset, because hasAudio reads audioTrackDetected.
        boolean hadAudio = hasAudio();

        audioTrackDetected = false;
        for (Tracks.Group trackGroupInfo : trackSelections.getGroups()) {
            TrackGroup trackGroup = trackGroupInfo.getMediaTrackGroup();
            for (int i = 0; i < trackGroup.length; ++i) {
                Format trackFormat = trackGroup.getFormat(i);
                // One audio/ sample type anywhere is enough; both loops stop at the first hit.
                if (StringUtils.startsWith(trackFormat.sampleMimeType, "audio/")) {
                    audioTrackDetected = true;
                    break;
                }
            }
            if (audioTrackDetected)
                break;
        }

        // Only when audio newly appears: sound turns on with no player, while paused, or under
        // ALWAYS_WITH_SOUND, so auto-started playback stays muted otherwise.
        if (hasAudio() && !hadAudio)
            setSoundEnabled(player == null || !player.getPlayWhenReady() || getAutoplayMode() == AutoplaySetting.ALWAYS_WITH_SOUND);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (binding != null) {
            VideoFrameLayout videoFrame = binding.videoFrame;
            int height = videoSize.height;
            // Display aspect ratio: 1920x1080 with square pixels gives about 1.78; a zero height
            // falls back to 1 to avoid dividing by zero.
            videoFrame.setAspectRatio(height == 0 ? 1.0F : videoSize.width * videoSize.pixelWidthHeightRatio / height);
        }
    }

    @Override
    public boolean onBrowserMenuItem(MenuItem item) {
        int id = item.getItemId();
        // While an asynchronous source is still loading and no secondary source applies, a toast
        // asks to wait for metadata; otherwise the context menu offers the save options.
        if (id == R.id.menu_save_file || id == R.id.menu_browser_detail_save_file) {
            if (videoHost.isAutoPlayEnabled() && !needsSecondaryHost())
                Toast.makeText(getActivity(), R.string.error_save_video_wait_for_metadata, Toast.LENGTH_LONG).show();
            else {
                showContextMenu();
            }
            return true;
        }
        return super.onBrowserMenuItem(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateMultiWindowState();
    }

    private void updateMultiWindowState() {
        // True on API 24 and above when the activity is not in multi-window mode; requireActivity
        // works because onCreate and the mode callback run while attached.
        multiWindowSupported =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        && !requireActivity().isInMultiWindowMode();
    }

    /**
     * Keys for the saved-state bundle read back in onCreateView.
     */
    private static final String KEY_PLAYER_POSITION = "com.example.android.reddit.KEY_PLAYER_POSITION";

    private static final String KEY_PLAYBACK_SPEED = "com.example.android.reddit.KEY_PLAYBACK_SPEED";

    private static final String KEY_AUTOPLAY_CONSUMED = "com.example.android.reddit.KEY_AUTOPLAY_CONSUMED";

    private static final String KEY_VIDEO_HOST_STATE = "com.example.android.reddit.KEY_VIDEO_HOST_STATE";

    /**
     * Returns a new HTTP DataSource factory.
     *
     * @return A new HTTP DataSource factory.
     */
    private HttpDataSource.Factory createDataSourceFactory() {
        return new OkHttpDataSource.Factory(createOkHttpClient())
                .setUserAgent(getUserAgent());
    }

    /**
     * The source may supply its own client; in both cases a new client built from it gets the
     * progress interceptor, leaving the source's client unchanged.
     */
    private OkHttpClient createOkHttpClient() {
        OkHttpClient videoHostClient = videoHost.getRequestFactory();
        if (videoHostClient == null)
            videoHostClient = HttpClients.getClient();

        return videoHostClient
                .newBuilder()
                .addInterceptor(this::interceptRequest)
                .build();
    }

    // wraps the response body so download progress is reported to this fragment
    private Response interceptRequest(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), this))
                .build();
    }

    private DataSource.Factory createMediaSourceFactory() {
        // Reads through the shared disk cache and downloads through the HTTP factory on misses;
        // DefaultDataSource also serves non-HTTP URIs such as local files.
        return new CacheDataSource.Factory()
                .setCache(getDownloadCache())
                .setUpstreamDataSourceFactory(new DefaultDataSource.Factory(requireContext(), createDataSourceFactory()))
                .setFlags(2);
    }

    private MediaSource createMediaSource() {
        // Both branches pass the reused factory, a new one and the main-thread handler; they
        // differ only in which source builds the media.
        return needsSecondaryHost()
                ? secondaryVideoHost.createMediaSource(
                        this.modifiedUri,
                        this.mediaSourceFactory,
                        createMediaSourceFactory(),
                        handler,
                        null
                )
                : videoHost.createMediaSource(
                        this.modifiedUri,
                        this.mediaSourceFactory,
                        createMediaSourceFactory(),
                        handler,
                        null
                );
    }

    /**
     * Serves both spinners of the settings popup; the position indexes parallel value arrays in
     * resources.
     */
    private class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (!isAdded()) {
                return;
            }
            if (parent.getId() == R.id.video_autoplay_spinner) {
                // The string at the chosen position must be an AutoplaySetting constant name, or
                // valueOf throws IllegalArgumentException.
                AutoplaySetting autoplaySetting = AutoplaySetting.valueOf(
                        getResources().getStringArray(R.array.video_autoplay_spinner_values)[pos]
                );
                getSettings().setVideoAutoplay(autoplaySetting);
                getSettings().saveVideoAutoplay();
            } else if (parent.getId() == R.id.video_playback_speed_spinner) {
                // Applies at once to a live player; otherwise the next preparePlayer uses it.
                playbackSpeed = getResources().getIntArray(R.array.video_playback_speed_spinner_values)[pos];
                if (player != null)
                    player.setPlaybackSpeed(playbackSpeed / 100f);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * True for NEVER or when audio is present; autoplayIfAllowed uses it to decide on showing the
     * controls.
     */
    private boolean canAutoplay() {
        return getAutoplayMode() == AutoplaySetting.NEVER || hasAudio();
    }

    private void unmuteVideo() {
        setSoundEnabled(true);
    }

    /**
     * Ignored without audio or before a player exists, so soundEnabled keeps its previous value
     * until it can apply.
     */
    private void setSoundEnabled(boolean enabled) {
        if (hasAudio() && trackSelector != null) {
            soundEnabled = enabled;
            trackSelector.setSelectionEnabled(enabled);
            updateMuteButtons();
        }
    }

    /**
     * Runs once per playback session; if playback is not ready yet, the controls stay up (timeout
     * 0) and the play button pulses.
     */
    private void autoplayIfAllowed() {
        if (binding == null) {
            return;
        }
        if (!controlsShown && canAutoplay()) {
            if (!autoHideDisabled) {
                binding.playbackControls.setShowTimeoutMs(0);
                startPulseAnimation();
            }

            binding.playbackControls.show();
            controlsShown = true;
        }
    }

    private void startPulseAnimation() {
        if (controlsBinding == null) {
            return;
        }

        ObjectAnimator pulseAnimator;
        // E.g. 110 percent gives 1.1.
        float scale = pulseScalePercent * 0.01f;

        // The animator is cached in the play button's tag, so later calls reuse it; listeners are
        // replaced each time so only one pulse listener stays attached.
        pulseAnimator = (ObjectAnimator) controlsBinding.playButton.getTag(R.id.TAG_ANIMATOR);
        if (pulseAnimator == null) {
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(controlsBinding.playButton,
                    PropertyValuesHolder.ofFloat("scaleX", scale),
                    PropertyValuesHolder.ofFloat("scaleY", scale));

            controlsBinding.playButton.setTag(R.id.TAG_ANIMATOR, pulseAnimator);
        }
        pulseAnimator.setDuration(pulseDurationMs);
        // One repeat in reverse mode makes a single grow-and-shrink cycle; the listener starts the
        // next cycle.
        pulseAnimator.setRepeatCount(1);
        pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        pulseAnimator.setInterpolator(FadeAnimations.defaultInterpolator);
        pulseAnimator.setStartDelay(pulseStartDelayMs);
        pulseAnimator.removeAllListeners();
        pulseAnimator.addListener(pulseListener);
        pulseAnimator.start();
    }

    private void muteVideo() {
        setSoundEnabled(false);
    }

    private ExoPlayer createPlayer() {
        return new ExoPlayer.Builder(requireContext(), new CustomRenderersFactory(requireContext()))
                .setTrackSelector(trackSelector)
                .setUsePlatformDiagnostics(false)
                .build();
    }

    private void updateMuteButtons() {
        // With audio, exactly one of mute and unmute shows; without, unmute shows disabled, faded
        // to 0.3 and untinted.
        if (hasAudio()) {
            controlsBinding.muteButton.setVisibility(isSoundOn() ? View.VISIBLE : View.GONE);
            controlsBinding.unmuteButton.setVisibility(isSoundOn() ? View.GONE : View.VISIBLE);
            controlsBinding.unmuteButton.setEnabled(true);
            controlsBinding.unmuteButton.setAlpha(1f);
            ImageViewCompat.setImageTintList(controlsBinding.unmuteButton, ColorStateList.valueOf(Color.RED));
        } else {
            controlsBinding.muteButton.setVisibility(View.GONE);
            controlsBinding.unmuteButton.setVisibility(View.VISIBLE);
            controlsBinding.unmuteButton.setEnabled(false);
            controlsBinding.unmuteButton.setAlpha(0.3f);
            ImageViewCompat.setImageTintList(controlsBinding.unmuteButton, null);
        }
    }

    /**
     * Acts only while the sheet is in use: fullscreen hides it, otherwise it expands and the
     * layout listener is attached.
     */
    private void updateSheetState() {
        if (binding == null || binding.descriptionBottomsheet.getRoot().getVisibility() != View.VISIBLE) {
            return;
        }
        if (isFullscreenFlag()) {
            BottomSheetBehavior.from(binding.descriptionBottomsheet.getRoot()).setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            BottomSheetBehavior.from(binding.descriptionBottomsheet.getRoot()).setState(BottomSheetBehavior.STATE_EXPANDED);
            requireView().addOnLayoutChangeListener(layoutChangeListener2);
        }
    }

    /**
     * The tapped preview hides itself as the sheet opens.
     */
    private void expandSheet(View view) {
        view.setVisibility(View.GONE);
        BottomSheetBehavior.from(binding.descriptionBottomsheet.getRoot()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Returns the user agent used by the data source factory when downloading
     * video data for playback.
     *
     * @return the user agent.
     */
    private String getUserAgent() {
        // The source's user agent when set, else the ExoPlayer default built from the app name.
        String userAgent = videoHost.getUserAgent();
        if (!TextUtils.isEmpty(userAgent))
            return userAgent;
        return Util.getUserAgent(requireActivity(), getString(R.string.app_name));
    }

    /**
     * Base padding, plus the controls bar height while the controls are visible, e.g. 16 px and 48
     * px give 64 px.
     */
    private void updateBottomPadding(int visibility) {
        if (binding == null || binding.descriptionBottomsheet.getRoot().getVisibility() == View.GONE) {
            return;
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.media_description_bottomsheet_padding);
        if (visibility == View.VISIBLE)
            padding += controlsBinding.controlsBar.getHeight();
        binding.descriptionBottomsheet.descriptionText.setPadding(binding.descriptionBottomsheet.descriptionText.getPaddingLeft(),
                binding.descriptionBottomsheet.descriptionText.getPaddingTop(),
                binding.descriptionBottomsheet.descriptionText.getPaddingRight(), padding);
    }

    private void setupButtonListeners() {
        controlsBinding.muteButton.setOnClickListener(this::onMuteClicked);
        controlsBinding.unmuteButton.setOnClickListener(this::onUnmuteClicked);
        controlsBinding.settingsButton.setOnClickListener(this::showSpeedMenu);
    }

    private void hideSheet(View view) {
        BottomSheetBehavior.from(binding.descriptionBottomsheet.getRoot())
                .setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void updateDescription(int position, AlbumDataSource albumData) {
        // An empty album or empty caption hides the sheet; otherwise the item is tagged on the
        // text for click handling and the preview gets the same caption.
        if (albumData.isEmpty()) {
            binding.descriptionBottomsheet.getRoot().setVisibility(View.GONE);
            return;
        }
        AlbumItem source = albumData.getItem(position);
        CharSequence caption = source.getCaption();
        if (TextUtils.isEmpty(caption))
            binding.descriptionBottomsheet.getRoot().setVisibility(View.GONE);
        else {
            binding.descriptionBottomsheet.getRoot().setVisibility(View.VISIBLE);
            binding.descriptionBottomsheet.descriptionText.setText(caption);
            binding.descriptionBottomsheet.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
            binding.descriptionBottomsheet.descriptionText.setTag(R.id.TAG_VIEW_CLICK, source);

            controlsBinding.descriptionPreview.setText(caption);
            updateSheetState();
        }
    }

    public static File getCacheDir() {
        return new File(CacheDirs.getCacheDir2(), "exo_video_cache");
    }

    /**
     * SimpleCache allows one instance per directory, so one static instance, capped at 100 MiB
     * (104857600 bytes) with least-recently-used eviction, is shared by every fragment.
     */
    private synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            downloadCache = new SimpleCache(getCacheDir(), new LeastRecentlyUsedCacheEvictor(104857600L),
                    new StandaloneDatabaseProvider(requireContext()));
        }
        return downloadCache;
    }
}
