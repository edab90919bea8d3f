/*
 * Plays one linked video inside the browser. createVideoHost picks a VideoHost from the link flags
 * of BaseBrowserFragment, and the host either resolves embedUri or fetches metadata first.
 * preparePlayer then builds a player whose media source the host creates from data source
 * factories backed by a shared on-disk cache and an HTTP client that wraps responses in
 * VideoRequestInterceptor. loadVideoContent is the hub that lifecycle and retry paths call; load
 * and playback errors reach handleLoadError, which restarts while the host's status is
 * non-negative and otherwise shows at most one error. Touches pan and pinch-zoom the video frame,
 * toggle the controls and open a context menu, and an optional bottom sheet shows the album item's
 * description.
 */
package com.syrevo.android.reddit.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.k;
import androidx.lifecycle.s;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syrevo.android.reddit.backstack.BrowserEvent;
import com.syrevo.android.reddit.browser.zalnomex.ZalnomexVideoHost;
import com.syrevo.android.reddit.browser.zalnomex.PendingMediaVideoHost;
import com.syrevo.android.reddit.browser.imagealbum.AlbumViewModel;
import com.syrevo.android.reddit.browser.imagealbum.AlbumViewModelFactory;
import com.syrevo.android.reddit.browser.imagealbum.ImageAlbumItem;
import com.syrevo.android.reddit.browser.imgur.ImgurVideoHost;
import com.syrevo.android.reddit.browser.mp4.Mp4LinkVideoHost;
import com.syrevo.android.reddit.browser.player.VideoTrackSelector;
import com.syrevo.android.reddit.browser.streaming.DirectMp4VideoHost;
import com.syrevo.android.reddit.browser.streaming.StreamableVideoHost;
import com.syrevo.android.reddit.browser.vreddit.VRedditVideoHost;
import com.syrevo.android.reddit.browser.webm.WebmVideoHost;
import com.syrevo.android.reddit.BrowserArgs;
import com.syrevo.android.reddit.http.DefaultHttpClientFactory;
import com.syrevo.android.reddit.http.VideoMetadataCallback;
import com.syrevo.android.reddit.http.VideoRequestInterceptor;
import com.syrevo.android.reddit.layout.VideoFrameLayout;
import app.account.AppSettings;
import com.syrevo.android.reddit.util.AnimationUtils2;
import com.syrevo.android.reddit.util.BundleUtils;
import com.syrevo.android.reddit.util.ErrorLogger;
import com.syrevo.android.reddit.util.MenuUtils;
import com.syrevo.android.reddit.util.StorageUtils;
import com.syrevo.android.reddit.util.ToastUtils;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.reddit.util.VolumeKeyUtils;
import com.syrevo.android.redditdonation.R;
import com.google.android.exoplayer2.k1.l0;
import com.google.android.exoplayer2.m0;
import com.google.android.exoplayer2.o0;
import com.google.android.exoplayer2.p0;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.w;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.m0.t;
import com.google.android.exoplayer2.upstream.m0.v;
import com.google.android.exoplayer2.upstream.n;
import com.google.android.exoplayer2.upstream.u;
import com.google.android.exoplayer2.video.p;
import com.google.android.exoplayer2.video.q;
import com.google.android.exoplayer2.y0;
import com.google.android.exoplayer2.z0;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import g.x;

import java.io.File;
import java.io.IOException;

/**
 * Full-screen browser for video media.
 */
public class VideoBrowserFragment extends BaseBrowserFragment
        implements p0.a_2,
        q,
        w,
        VideoMetadataCallback,
        MediaUtils {

    /**
     * ButterKnife fills these views in onCreateView, and onDestroyView releases the binding, which
     * clears them; that is why callbacks below check views such as mPlayerControlView or
     * mVideoFrame for null before using them.
     */
    @BindView(R.id.video_frame)
    VideoFrameLayout mVideoFrame;
    @BindView(R.id.surface_view)
    SurfaceView mSurfaceView;
    @BindView(R.id.texture_view)
    TextureView mTextureView;
    @BindView(R.id.play_button)
    View mPlayButton;
    @BindView(R.id.loading_overlay)
    View mLoadingOverlay;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.player_control_view)
    PlayerControlView mPlayerControlView;
    @BindView(R.id.player_control_bar)
    View mPlayerControlBar;
    @BindView(R.id.root_view)
    ViewGroup mRootView;
    @BindView(R.id.media_description_sheet)
    ViewGroup mDescriptionBottomSheet;
    @BindView(R.id.media_description_text_view)
    TextView mDescriptionBottomSheetTextView;
    @BindView(R.id.media_collapse_bottom_sheet_button)
    View mCollapseBottomSheetButton;
    @BindView(R.id.player_controls_description_preview)
    TextView mPlayerControlsDescriptionPreview;
    @BindView(R.id.audio_off_button)
    ImageButton mAudioIsOffButton;
    @BindView(R.id.audio_on_button)
    ImageButton mAudioIsOnButton;

    /**
     * Resource integers read by startPlayButtonPulse: the percent becomes the peak scale, the
     * duration is the length of the grow step (the shrink step repeats it), and the delay comes
     * before each pulse starts.
     */
    @BindInt(R.integer.play_button_scale_percent)
    int mPlayButtonScalePercent;

    @BindInt(R.integer.play_button_pulse_duration)
    int mPlayButtonPulseDuration;

    @BindInt(R.integer.play_button_start_delay)
    int mPlayButtonStartDelay;

    /**
     * Set in onCreateView and used in onDestroyView to release the view bindings.
     */
    private Unbinder butterKnifeUnbinder;

    /**
     * The live playback session for this video.
     */
    private y0 player;

    /**
     * Whether the media source must be (re)prepared on the player.
     */
    private boolean needsPrepare;
    /**
     * Play position, remembered so playback resumes from it when the player is recreated.
     */
    private long playbackPosition;

    /**
     * Resolves this video's {@code Uri} into a playable stream.
     */
    private VideoHost videoHost;
    /**
     * Whether the loaded tracks include an audio track.
     */
    private boolean hasAudioTrack;

    /**
     * The user's audio choice, changed by the two audio buttons through setAudioMuted. It only
     * counts while canPlayVideo() is true, since isAudioOn requires both.
     */
    private boolean audioEnabled = true;

    /**
     * Cached auto-hide timeout of the player controls, restored once playback begins.
     */
    private int controlsTimeoutMs;

    /**
     * Used to handle the volume keys while the fragment is resumed.
     */
    private AudioManager audioManager;
    /**
     * Built once in onCreateView and passed to the video host as the first factory of every media
     * source; createMediaSource adds a freshly built cached one as the second.
     */
    private n.a_2 dataSourceFactory;
    /**
     * Created with each new player in preparePlayer and set to null in releasePlayer, so
     * setAudioMuted does nothing while no player exists.
     */
    private VideoTrackSelector trackSelector;
    /**
     * Set in h once playback is under way and cleared in onFragmentStarted. Until it is set, the
     * play button keeps pulsing, G pins the controls open, and preparePlayer passes false to f
     * when audio is on.
     */
    private boolean playbackReady;
    /**
     * Limits the error toast to one per video host; refreshContent clears it only after replacing
     * the host.
     */
    private boolean errorShown;
    /**
     * Current pinch zoom factor, never below 1; resetVideoFrame puts it back to 1.
     */
    private float zoomScale = 1.0f;
    /**
     * Listener and runnable work as a pair: updateDescriptionSheet adds the listener, which
     * reschedules the runnable on every layout change until the runnable removes the listener.
     */
    private final BottomSheetLayoutListener layoutChangeListener3 = new BottomSheetLayoutListener();
    private final RemoveLayoutListenerRunnable layoutChangeRunnable = new RemoveLayoutListenerRunnable();
    /**
     * One shared listener, so each pulse started from startPlayButtonPulse chains into the next
     * through onAnimationEnd.
     */
    private final PulseAnimatorListener pulseAnimatorListener = new PulseAnimatorListener();

    /**
     * Static, so the cache created by getVideoCache is reused by every instance of this fragment
     * in the process.
     */
    private static com.google.android.exoplayer2.upstream.m0.c_2 sharedVideoCache;

    /**
     * Whether the player's controls should be able to be shown, hidden, and toggled.
     */
    private boolean shouldShowControls() {
        // Only G consults this, to decide whether to pin the controls open and start the pulse
        // before playback begins.
        return canPlayVideo();
    }

    /**
     * For a video with sound, exactly one of the two buttons shows and the off button is tinted
     * red. For a silent video, the off button stays visible but disabled at 30% opacity with its
     * tint cleared, and the on button is gone.
     */
    private void updateAudioButtons() {
        if (canPlayVideo()) {
            mAudioIsOnButton.setVisibility(isAudioOn() ? View.VISIBLE : View.GONE);
            mAudioIsOffButton.setVisibility(isAudioOn() ? View.GONE : View.VISIBLE);
            mAudioIsOffButton.setEnabled(true);
            mAudioIsOffButton.setAlpha(1f);
            androidx.core.widget.ImageViewCompat.setImageTintList(mAudioIsOffButton, ColorStateList.valueOf(Color.RED));
        } else {
            mAudioIsOnButton.setVisibility(View.GONE);
            mAudioIsOffButton.setVisibility(View.VISIBLE);
            mAudioIsOffButton.setEnabled(false);
            mAudioIsOffButton.setAlpha(0.3f);
            androidx.core.widget.ImageViewCompat.setImageTintList(mAudioIsOffButton, null);
        }
    }

    /**
     * Nothing happens while the sheet is unbound or not visible, so a video without a description
     * never shows it. The expand path also starts the layout listener that keeps re-laying out the
     * sheet until layout settles.
     */
    private void updateDescriptionSheet() {
        if (mDescriptionBottomSheet != null && mDescriptionBottomSheet.getVisibility() == View.VISIBLE) {
            if (isFullScreen()) {
                // Hide
                BottomSheetBehavior.from(mDescriptionBottomSheet).setState(5);

            } else {
                // Expand
                BottomSheetBehavior.from(mDescriptionBottomSheet).setState(3);
                // Added on the fragment's root view; RemoveLayoutListenerRunnable removes it from
                // that same view.
                requireView().addOnLayoutChangeListener(layoutChangeListener3);
            }
        }
    }

    /**
     * Scales the play button from its resting size to the resource percent, so a percent of 120
     * gives 1.2. The start delay applies again to each chained pulse.
     */
    private void startPlayButtonPulse() {
        if (mPlayButton != null) {
            final float scale = mPlayButtonScalePercent * 0.01f;
            final ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    mPlayButton,
                    PropertyValuesHolder.ofFloat("scaleX", scale),
                    PropertyValuesHolder.ofFloat("scaleY", scale));
            pulseAnimator.setDuration(mPlayButtonPulseDuration);
            // One repeat in REVERSE mode makes the button grow and then shrink back, so each cycle
            // ends at the size it started from.
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setInterpolator(AnimationUtils2.INTERPOLATOR);
            pulseAnimator.setStartDelay(mPlayButtonStartDelay);
            // The listener restarts the pulse when it ends, turning the single cycle into a loop
            // that lasts until playbackReady turns true.
            pulseAnimator.addListener(pulseAnimatorListener);
            pulseAnimator.start();
        }
    }

    /**
     * playbackReady is checked only when a cycle ends, so the running pulse finishes before the
     * loop stops.
     */
    private class PulseAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (!playbackReady) {
                startPlayButtonPulse();
            }
        }
    }

    /**
     * Returns a new cached DataSource factory.
     */
    private n.a_2 createDataSourceFactory() {
        // Wraps the cache from getVideoCache around a u built from the context and the HTTP
        // factory. A new wrapper is made on every call, while the cache beneath it is shared.
        return new com.google.android.exoplayer2.upstream.m0.g_2(
                getVideoCache(),
                new u(requireContext(), null, createHttpDataSourceFactory()),
                2);
    }

    /**
     * Creates a new player object.
     */
    private y0 createPlayer() {
        // The builder receives trackSelector, so preparePlayer must create the selector before
        // calling this.
        y0.b_2 builder = new y0.b_2(requireContext());
        builder.b(trackSelector);
        return builder.a();
    }

    /**
     * Creates a new factory object for Http data sources.
     */
    private com.google.android.exoplayer2.upstream.b0.b_2 createHttpDataSourceFactory() {
        // Combines the intercepting HTTP client with the host's user agent, or the default one
        // chosen in getUserAgent.
        return new com.google.android.exoplayer2.g1.a.b_2(createHttpClient(), getUserAgent());
    }

    /**
     * Lets the video host build the media source for the resolved Uri.
     */
    private com.google.android.exoplayer2.source.u createMediaSource() {
        // The host gets the long-lived dataSourceFactory, a freshly built cached one, the shared
        // handler, and this fragment, which implements w and overrides its load callbacks such as
        // t.
        return videoHost.createMediaSource(
                embedUri,
                dataSourceFactory,
                createDataSourceFactory(),
                handler,
                this);
    }

    /**
     * Builds an HTTP client whose response bodies report download progress to this fragment.
     */
    private x createHttpClient() {
        // The host may supply its own client; without one, the app-wide default is used as the
        // base for the builder.
        x defaultClient = videoHost.getHttpClient();
        if (defaultClient == null) {
            defaultClient = DefaultHttpClientFactory.getDefaultClient();
        }

        final x.b_2 httpClientBuilder = defaultClient.t();
        // Each response from the chain is rebuilt with a VideoRequestInterceptor made from
        // response.a() and this fragment; the request itself is passed on unchanged.
        httpClientBuilder.a(chain -> {
            final g.c0 response = chain.d(chain.e());
            final g.c0.a_2 newResponseBuilder = response.y();
            newResponseBuilder.b(new VideoRequestInterceptor(response.a(), this));
            return newResponseBuilder.c();
        });

        return httpClientBuilder.b();
    }

    private VideoTrackSelector createTrackSelector() {
        // The selector is created with the value of canPlayVideo() at that moment, so a new player
        // starts with the host's hasAudio answer until h0 finds an audio track.
        return new VideoTrackSelector(new com.google.android.exoplayer2.trackselection.a_2.d_2(), canPlayVideo());
    }

    /**
     * Retries with the video host when it still has a stream to try; otherwise shows an error once,
     * or hands a Gifv link that is really an image over to the image browser.
     */
    private void handleLoadError() {
        // The retry test is a non-negative host status. updateMediaFlags re-resolves embedUri
        // before restartPlayback rebuilds the player.
        if (getHostStatus() >= 0) {
            updateMediaFlags();
            restartPlayback();
        } else {
            // The image check uses the original uri, and the swap needs a handler; without a
            // handler, such a Gifv falls through to the format message.
            if (!errorShown) {
                if (isGifv && UrlUtils.isImageUri(uri) && handler != null) {
                    handler.post(new ReplaceWithImageBrowserTask());

                } else if (isZalnomex || isMediaPending) {
                    ToastUtils.show(getContext(), R.string.zalnomex_error_retrieving_metadata, Toast.LENGTH_LONG);

                } else {
                    ToastUtils.show(getContext(), R.string.error_determining_video_format, Toast.LENGTH_LONG);
                }
            }

            // Set even when the image browser takes over, so later errors for this host stay
            // silent.
            errorShown = true;
        }
    }

    /**
     * The context menu is unregistered while metadata loads; retryLoad registers it again.
     */
    private void requestVideoMetadata() {
        unregisterContextMenu(mRootView);

        // Falls back to the original uri when no embed Uri has been resolved yet.
        Uri targetUri = embedUri != null ? embedUri : uri;

        videoHost.requestMetadata(targetUri, threadUri, getContext(), this);
    }

    /**
     * Runs through handler.post, after the callback that reported the error has returned, so it
     * re-checks isAdded and the fragment manager before acting.
     */
    private class ReplaceWithImageBrowserTask implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) {
                return;
            }

            final androidx.fragment.app.FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) {
                return;
            }

            final Fragment imageBrowserFragment = new ImageBrowserFragment();
            // The image browser gets a copy of this fragment's arguments, so it works on the same
            // link.
            final Bundle newArgs = new Bundle(getArguments());
            imageBrowserFragment.setArguments(newArgs);

            // The back stack entry's name records whether this browser stands alone or sits inside
            // a parent fragment.
            final BrowserEvent event = getParentFragment() == null
                    ? BrowserEvent.FROM_BROWSER_REPLACE_SELF
                    : BrowserEvent.FROM_BROWSER_DETAIL_REPLACE_SELF;
            k fragmentTransaction = fragmentManager.beginTransaction();
            // The new fragment is given this fragment's own container id and tag.
            fragmentTransaction.r(getId(), imageBrowserFragment, getTag());
            fragmentTransaction.f(event.name());
            fragmentTransaction.i();
        }
    }

    /**
     * Posted with a one-second delay by BottomSheetLayoutListener; does nothing once the view is
     * gone.
     */
    private class RemoveLayoutListenerRunnable implements Runnable {
        @Override
        public void run() {
            if (getView() == null) {
                return;
            }
            getView().removeOnLayoutChangeListener(layoutChangeListener3);
        }
    }

    private class BottomSheetLayoutListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mDescriptionBottomSheet == null) {
                return;
            }

            // Each layout change of the root view asks the sheet to lay itself out again.
            mDescriptionBottomSheet.requestLayout();

            // Stop listening once layout has settled for a second.
            v.removeCallbacks(layoutChangeRunnable);
            // Example: changes at 0, 300 and 700 ms each cancel and repost the runnable, so the
            // listener is removed at 1700 ms.
            v.postDelayed(layoutChangeRunnable, 1000L);
        }
    }

    private synchronized com.google.android.exoplayer2.upstream.m0.c_2 getVideoCache() {
        if (sharedVideoCache == null) {
            // Created on first use in the directory from getVideoCacheDir. The size argument 100L
            // * 1024 * 1024 evaluates to 104,857,600, and the long literal keeps the product in
            // long arithmetic.
            sharedVideoCache = new v(
                    getVideoCacheDir(),
                    new t(100L * 1024 * 1024),
                    new com.google.android.exoplayer2.e1.d_2(requireContext()));
        }
        return sharedVideoCache;
    }

    /**
     * Static, so the cache folder can be located without a fragment instance; it sits under
     * StorageUtils' cache directory.
     */
    public static File getVideoCacheDir() {
        return new File(StorageUtils.getCacheDirectory(), "exo_video_cache");
    }

    /**
     * TextUtils.isEmpty treats a null and an empty host user agent alike, and both fall back to
     * the default.
     */
    private String getUserAgent() {
        final String hostUserAgent = videoHost.getUserAgent();
        return !TextUtils.isEmpty(hostUserAgent) ? hostUserAgent
                : l0.Y(requireActivity(), getString(R.string.app_name));
    }

    /**
     * All three album arguments must be present, with -1 or null marking a missing one; any gap
     * hides both the sheet and the preview.
     */
    private void setupImageAlbum() {
        // Fill this Fragment's description bottom sheet from the album this video belongs to.
        final int sourceSite = BundleUtils.getInt(getArguments(), "com.syrevo.android.reddit.KEY_ALBUM_SOURCE_SITE", -1);
        final Bundle albumViewModelArgs = BundleUtils.getBundle(getArguments(), "com.syrevo.android.reddit.KEY_ALBUM_VM_ARGS");
        final int imagePosition = BundleUtils.getInt(getArguments(), "com.syrevo.android.reddit.KEY_ALBUM_IMAGE_POSITION", -1);
        if (sourceSite == -1 || albumViewModelArgs == null || imagePosition == -1) {
            mDescriptionBottomSheet.setVisibility(View.GONE);
            mPlayerControlsDescriptionPreview.setVisibility(View.GONE);
            return;
        }

        // Show the caption preview while the bottom sheet is hidden, and hide it while expanded.
        BottomSheetBehavior.from(mDescriptionBottomSheet)
                .addBottomSheetCallback(new BottomSheetBehavior.e_2() {
                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {}

                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        if (mPlayerControlsDescriptionPreview == null) {
                            return;
                        }
                        switch (newState) {
                            case 5: // hidden
                                mPlayerControlsDescriptionPreview.setVisibility(View.VISIBLE);
                                break;

                            case 3: // expanded
                                mPlayerControlsDescriptionPreview.setVisibility(View.GONE);
                                break;
                        }
                    }
                });

        // The listener receives the control view's visibility. The bottom padding is the base
        // dimension, plus the control bar height while the controls are VISIBLE; for example, 16
        // px + 120 px gives 136 px.
        mPlayerControlView.addVisibilityListener(controlsVisibilityFlags -> {
            if (mDescriptionBottomSheet == null || mDescriptionBottomSheet.getVisibility() == View.GONE) {
                return;
            }
            // Adjust the bottom sheet's scroll area to account for the sliding player controls.
            int newTextViewBottomPadding = getResources().getDimensionPixelSize(R.dimen.media_description_bottomsheet_padding);
            if (controlsVisibilityFlags == View.VISIBLE) {
                newTextViewBottomPadding += mPlayerControlBar.getHeight();
            }
            mDescriptionBottomSheetTextView.setPadding(
                    mDescriptionBottomSheetTextView.getPaddingLeft(),
                    mDescriptionBottomSheetTextView.getPaddingTop(),
                    mDescriptionBottomSheetTextView.getPaddingRight(),
                    newTextViewBottomPadding);
        });

        // The collapse button and a tap on the preview move the sheet between the two states
        // handled by the callback above.
        mCollapseBottomSheetButton.setOnClickListener(view -> BottomSheetBehavior.from(mDescriptionBottomSheet).setState(5));

        mPlayerControlsDescriptionPreview.setOnClickListener(view -> {
            view.setVisibility(View.GONE);
            BottomSheetBehavior.from(mDescriptionBottomSheet).setState(3);
        });

        final AlbumViewModelFactory viewModelFactory = new AlbumViewModelFactory(
                requireActivity().getApplication(),
                sourceSite,
                albumViewModelArgs);
        // The ViewModel comes from the activity together with a key from
        // AlbumViewModel.getKey(sourceSite, albumViewModelArgs), so the same source site and
        // arguments produce the same key.
        final AlbumViewModel albumViewModel = new s(requireActivity(), viewModelFactory)
                .b(AlbumViewModel.getKey(sourceSite, albumViewModelArgs), AlbumViewModel.class);
        // For each album delivered, the item at imagePosition supplies the text. A non-empty
        // description shows the sheet, fills both views, stores the item as the click tag, and
        // then runs updateDescriptionSheet to hide or expand the sheet for the current full-screen
        // state. Empty text hides the sheet.
        albumViewModel.getAlbum()
                .h(this, album -> {
                    final ImageAlbumItem albumItem = album.getItem(imagePosition);
                    CharSequence text = albumItem.getDescription();
                    if (!TextUtils.isEmpty(text)) {
                        mDescriptionBottomSheet.setVisibility(View.VISIBLE);
                        mDescriptionBottomSheetTextView.setText(text);
                        mDescriptionBottomSheetTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        mDescriptionBottomSheetTextView.setTag(R.id.TAG_VIEW_CLICK, albumItem);
                        mPlayerControlsDescriptionPreview.setText(text);
                        updateDescriptionSheet();
                    } else {
                        mDescriptionBottomSheet.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * State spans the callbacks of one gesture: onDown resets it, the other callbacks read it, and
     * the root view's touch listener reads longPressed directly.
     */
    private class VideoGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        // Gestures
        private int activePointerId;
        private float lastTouchX;
        private float lastTouchY;
        private float startTranslationX;
        private float startTranslationY;
        private boolean doubleTapped;
        private boolean scrolled;
        private boolean longPressed;
        private boolean ignoreTouches;
        private long downTime;
        private final Point screenSize = new Point();

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            doubleTapped = true;
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Multi-pointer downs, or downs while isResumed() is false, leave the previous gesture state
            // untouched.
            if (e.getPointerCount() != 1 || !isResumed()) {
                return super.onDown(e);
            }

            final Display screen = requireActivity().getWindowManager().getDefaultDisplay();
            screen.getSize(screenSize);
            float rawX = e.getRawX();
            float rawY = e.getRawY();

            // Touches that start near the screen edges don't pan the video or toggle the controls.
            boolean isEdgeSwipe = rawX < screenSize.x * 0.1f
                    || rawX > screenSize.x * 0.9f
                    || rawY < screenSize.y * 0.1f
                    || rawY > screenSize.y * 0.9f;
            // On a 1080 x 1920 screen, touches starting left of 108, right of 972, above 192 or
            // below 1728 px are marked to be ignored.
            ignoreTouches = isEdgeSwipe;

            scrolled = false;
            doubleTapped = false;
            longPressed = false;
            downTime = SystemClock.uptimeMillis();
            // The translation at touch-down is the base that onScroll adds finger movement to.
            startTranslationX = mVideoFrame.getTranslationX();
            startTranslationY = mVideoFrame.getTranslationY();
            activePointerId = e.getPointerId(0);
            lastTouchX = e.getX();
            lastTouchY = e.getY();

            return super.onDown(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (e.getPointerCount() != 1) {
                return;
            }

            // Set before the checks so the touch listener consumes the rest of this gesture even
            // when no menu opens.
            longPressed = true;

            if (!scrolled && !doubleTapped) {
                // For example, a long press reported 150 ms after touch-down is dropped, while one
                // at 500 ms opens the context menu.
                long longPressDuration = SystemClock.uptimeMillis() - downTime;
                if (longPressDuration < 200L) {
                    return;
                }
                openVideoContextMenu();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int eventCount = e2.getPointerCount();

            // While more than one finger is down and the active pointer is still among them, the
            // first pointer's position becomes the new reference point.
            if (eventCount > 1 && e2.findPointerIndex(activePointerId) != -1) {
                lastTouchX = e2.getX();
                lastTouchY = e2.getY();
            }

            if (eventCount == 1 && e2.getPointerId(0) == activePointerId) {
                scrolled = true;
                if (!ignoreTouches) {
                    // The new offset is the down-time translation plus the movement since the
                    // reference point. For example, start 0, reference x 300 and finger at 360
                    // give 60, before setVideoOffset clamps it.
                    float dx = startTranslationX + e2.getX() - lastTouchX;
                    float dy = startTranslationY + e2.getY() - lastTouchY;
                    setVideoOffset(dx, dy);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Edge touches, and taps before a player exists, leave the controls as they are;
            // returning true still consumes the tap.
            if (mPlayerControlView == null || player == null || ignoreTouches) {
                return true;
            }

            if (mPlayerControlView.isVisible()) {
                mPlayerControlView.hide();

            } else {
                mPlayerControlView.show();
            }
            return true;
        }
    }

    /**
     * Always true, so onCreateView and retryLoad always register the context menu.
     */
    private boolean isAutoFitEnabled() {
        return true;
    }

    /**
     * Whether the video is rendered to the SurfaceView rather than the TextureView.
     */
    private static boolean usesSurfaceView() {
        // The SurfaceView is used on API 24 and up or on exactly API 19, and the TextureView
        // everywhere else. onCreateView, onScale, resetVideoFrame and setVideoOffset all branch on
        // this same test.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    /**
     * Creates the player if needed, prepares the media source and attaches the video output.
     */
    private void preparePlayer() {
        // Skipped while this browser isn't the active one or is hidden; a later loadVideoContent
        // call gets another chance.
        if (!isActiveBrowser() || isHidden()) {
            return;
        }

        // A new player receives the remembered playbackPosition through Z, and needsPrepare is set
        // so its media source is built below.
        if (player == null) {
            trackSelector = createTrackSelector();

            player = createPlayer();
            player.z(this);
            player.Z(playbackPosition);
            needsPrepare = true;
            player.V(this);
            mPlayerControlView.setPlayer(player);
        }

        if (needsPrepare) {
            player.B0(createMediaSource());
            needsPrepare = false;
        }

        // Every prepare undoes earlier pan and zoom, so the new player starts with an unmoved,
        // unscaled frame.
        resetVideoFrame();

        boolean usesSurfaceView = usesSurfaceView();
        // Output goes to whichever of the two views onCreateView made visible.
        if (usesSurfaceView) {
            player.C(mSurfaceView);
        } else {
            player.Q(mTextureView);
        }

        player.x(videoHost.getRepeatMode());
        // Re-applies the current audio choice through the freshly created trackSelector.
        setAudioMuted(isAudioOn());
        // Don't start on its own with sound before playback has begun once.
        player.f(playbackReady || !isAudioOn());
    }

    /**
     * Touches on mRootView are tried in order: first the GestureDetector with
     * VideoGestureListener, then the longPressed flag, then the ScaleGestureDetector.
     */
    private void setupGestures() {
        final VideoGestureListener gestureListener = new VideoGestureListener();
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), gestureListener);
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                // Zoom multiplies by the pinch factor but never drops below 1: 1.0 × 0.8 stays
                // 1.0, and 1.0 × 1.25 gives 1.25.
                zoomScale = Math.max(1f, zoomScale * detector.getScaleFactor());
                // The SurfaceView path enlarges the frame's layout size relative to the root view.
                // The TextureView path scales the view instead, and setVideoOffset multiplies by
                // zoomScale to match.
                if (usesSurfaceView()) {
                    final ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                    if (params != null) {
                        params.width = (int) (zoomScale * mRootView.getWidth());
                        params.height = (int) (zoomScale * mRootView.getHeight());
                        mVideoFrame.setLayoutParams(params);
                    }
                } else {
                    mVideoFrame.setScaleX(zoomScale);
                    mVideoFrame.setScaleY(zoomScale);
                }

                float middleX = mVideoFrame.getWidth() / 2f + mVideoFrame.getTranslationX();
                float middleY = mVideoFrame.getHeight() / 2f + mVideoFrame.getTranslationY();
                // Shifts the frame toward keeping the pinch focus in place. With factor 1.25,
                // frame middle 540 and focus 340, dx = 0.25 × 200 = 50.
                float dx = (detector.getScaleFactor() - 1f) * (middleX - detector.getFocusX());
                float dy = (detector.getScaleFactor() - 1f) * (middleY - detector.getFocusY());
                setVideoOffset(mVideoFrame.getTranslationX() + dx, mVideoFrame.getTranslationY() + dy);

                return true;
            }
        });
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, final MotionEvent event) {
                // Because of short-circuiting, the scale detector only sees an event when the
                // gesture detector returned false and no long press happened.
                return gestureDetector.onTouchEvent(event)
                        || gestureListener.longPressed
                        || scaleDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * Instantiates the {@link VideoHost} matching this video's link type.
     */
    private void createVideoHost() {
        // The first matching flag wins, so the order decides for a link with several flags set;
        // for example, a link with both isGifv and isVideo would get ImgurVideoHost.
        if (isStreamable) {
            videoHost = new StreamableVideoHost();

        } else if (isDirectMp4) {
            videoHost = new DirectMp4VideoHost();

        } else if (isGifv) {
            videoHost = new ImgurVideoHost();

        } else if (isZalnomex || isRedditGif) {
            videoHost = new ZalnomexVideoHost();

        } else if (isMediaPending) {
            videoHost = new PendingMediaVideoHost();

        } else if (isVReddit) {
            videoHost = new VRedditVideoHost();

        } else if (isMp4Link) {
            videoHost = new Mp4LinkVideoHost();

        } else if (isWebm) {
            videoHost = new WebmVideoHost();

        } else if (isVideo) {
            videoHost = new DirectVideoHost();

        } else {
            // Reached when none of the link flags is set; canPlayVideo, onCreateView and
            // updateMediaFlags can all lead here by creating the host lazily.
            throw new IllegalStateException("Cannot init VideoHost for Uri: " + uri + " ; and modified Uri: " + embedUri);
        }
    }

    /**
     * Whether the video has audio, either from its loaded tracks or as reported by the video host.
     */
    private boolean canPlayVideo() {
        // A detected audio track decides at once. Otherwise the host's hasAudio answers, and the
        // host is created first if needed.
        if (hasAudioTrack) {
            return true;
        }
        if (videoHost == null) {
            createVideoHost();
        }
        return videoHost.hasAudio();
    }

    private boolean isAudioOn() {
        // Both the user's choice and the availability of audio must hold.
        return audioEnabled && canPlayVideo();
    }

    /**
     * Called once the first video frame has been rendered, so the loading state can be hidden.
     */
    @Override
    public void G() {
        // Each view is null-checked because releasing the ButterKnife binding clears these fields.
        if (mLoadingOverlay != null) {
            mLoadingOverlay.setVisibility(View.GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (videoHost != null) {
            videoHost.onFirstFrameRendered(getContext());
        }
        // Keep the controls showing until playback begins.
        if (mPlayerControlView != null && !playbackReady && shouldShowControls()) {
            // A timeout of 0 keeps the controls showing; h puts controlsTimeoutMs back once media
            // is playing.
            mPlayerControlView.setShowTimeoutMs(0);
            mPlayerControlView.show();
            startPlayButtonPulse();
        }
    }

    private boolean needsPlayerInit() {
        // True when no player exists and the host already has what it needs to build one; only
        // onResume asks.
        return player == null && !videoHost.needsMetadata();
    }

    private void loadVideoContent() {
        // There are three routes: fetch metadata first, prepare the player for a resolved
        // embedUri, or treat a missing embedUri as a load error.
        if (videoHost.needsMetadata()) {
            requestVideoMetadata();
        } else if (embedUri != null) {
            preparePlayer();
        } else {
            handleLoadError();
        }
    }

    private void restartPlayback() {
        // Releasing first stores the current position, so the reloaded player resumes from it.
        releasePlayer();
        loadVideoContent();
    }

    @Override
    protected void updateMediaFlags() {
        // After the base class refreshes the flags, the host resolves embedUri unless it is still
        // waiting for metadata; the host is created first if none exists.
        super.updateMediaFlags();
        if (videoHost == null) {
            createVideoHost();
        }
        if (videoHost != null && !videoHost.needsMetadata()) {
            embedUri = videoHost.resolveUri(embedUri);
        }
    }

    @Override
    protected boolean hasDownloadableMedia() {
        // True when any of the link flags that createVideoHost maps to a host is set.
        return isGifv
                || isVReddit
                || isMp4Link
                || isWebm
                || isZalnomex
                || isMediaPending
                || isRedditGif
                || isVideo
                || isStreamable;
    }

    @Override
    protected boolean supportsImmersive() {
        return true;
    }

    private int getHostStatus() {
        return videoHost.getStatus();
    }

    /**
     * Ignored once the fragment is detached. Otherwise it refreshes the flags, rebuilds playback,
     * and re-registers the context menu that requestVideoMetadata removed.
     */
    @Override
    public void retryLoad() {
        if (!isAdded()) {
            return;
        }

        updateMediaFlags();
        restartPlayback();

        if (isAutoFitEnabled()) {
            registerForContextMenu(mRootView);
        }
    }

    /**
     * The position reset comes after releasePlayer, which writes the current position, so playback
     * starts over at 0. After an error, a fresh host replaces the old one so retries and the error
     * toast begin anew.
     */
    @Override
    public void refreshContent() {
        releasePlayer();

        playbackPosition = 0;
        if (errorShown) {
            videoHost.onDestroy();

            createVideoHost();
            errorShown = false;
        }
        loadVideoContent();
    }

    /**
     * The off button shows while audio is off; clicking it passes true, which enables audio
     * through setAudioMuted.
     */
    @OnClick(R.id.audio_off_button)
    public void unmuteAudio() {
        setAudioMuted(true);
    }

    /**
     * Clicking the on button passes false and turns audio off.
     */
    @OnClick(R.id.audio_on_button)
    public void muteAudio() {
        setAudioMuted(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_browser, container, false);
        // Views must be bound first, because every later step here touches them.
        butterKnifeUnbinder = ButterKnife.d(this, rootView);

        // The control view's own timeout is saved before G can set it to 0.
        controlsTimeoutMs = mPlayerControlView.getShowTimeoutMs();

        // The host must exist before restoreState and canPlayVideo use it below.
        if (videoHost == null) {
            createVideoHost();
        }

        if (handler == null) {
            handler = new Handler();
        }

        if (dataSourceFactory == null) {
            dataSourceFactory = createDataSourceFactory();
        }

        // Restores the position and host state that onSaveInstanceState stored under the same
        // keys, then re-resolves embedUri with the restored host.
        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong("com.syrevo.android.reddit.KEY_PLAYER_POSITION");
            final Bundle hostSavedState = savedInstanceState.getBundle("com.syrevo.android.reddit.KEY_VIDEO_HOST_STATE");
            videoHost.restoreState(hostSavedState);
            updateMediaFlags();
        }

        final boolean usesSurfaceView = usesSurfaceView();
        mSurfaceView.setVisibility(usesSurfaceView ? View.VISIBLE : View.GONE);
        mTextureView.setVisibility(!usesSurfaceView ? View.VISIBLE : View.GONE);
        // Only the SurfaceView path shows the loading overlay; G hides it.
        if (usesSurfaceView) {
            mLoadingOverlay.setVisibility(View.VISIBLE);
        }

        // A maximum of 10000 matches the scale that onProgressUpdate computes.
        mProgressBar.setMax(10000);

        if (isAutoFitEnabled()) {
            registerForContextMenu(mRootView);
        }

        setupImageAlbum();
        setupGestures();

        // Only the play/pause media key is handed to the controls, and only while a player is
        // attached.
        rootView.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && mPlayerControlView != null
                    && player != null) {
                return mPlayerControlView.dispatchKeyEvent(keyEvent);
            }
            return false;
        });

        updateAudioButtons();
        mRootView.setBackgroundColor(AppSettings.getInstance().isLightTheme() ? Color.WHITE : Color.BLACK);
        // cancelKeepScreenOn in onDestroyView undoes this.
        BaseBrowserFragment.keepScreenOn(mRootView);

        return rootView;
    }

    @Override
    protected void onFragmentStarted(BrowserArgs browserArgs) {
        // Releasing stores the position, and clearing playbackReady brings back the pulse, the
        // pinned controls and the autoplay check in preparePlayer for the next player.
        releasePlayer();

        playbackReady = false;

        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFragmentStopped(BrowserArgs browserArgs) {
        // Shows the SurfaceView again only when that path is in use, then loads content, which
        // prepares a player if no metadata is pending.
        if (mSurfaceView != null && usesSurfaceView()) {
            mSurfaceView.setVisibility(View.VISIBLE);
        }

        loadVideoContent();
    }

    @Override
    public void onPause() {
        // Clearing audioManager turns off volume-key handling in handleKeyEvent while the fragment
        // is paused.
        audioManager = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);

        // On API 24 and up, content is loaded here when no player exists and no metadata is
        // pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && needsPlayerInit()) {
            loadVideoContent();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The live player's position takes precedence over the cached value.
        outState.putLong("com.syrevo.android.reddit.KEY_PLAYER_POSITION", player != null ? player.U() : playbackPosition);
        final Bundle hostState = new Bundle();
        videoHost.saveState(hostState);
        outState.putBundle("com.syrevo.android.reddit.KEY_VIDEO_HOST_STATE", hostState);
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is read before D0, so the next preparePlayer can pass it to the new
            // player.
            playbackPosition = player.U();
            player.D0();

            player = null;
            trackSelector = null;
        }
    }

    /**
     * Returns pan and zoom to their defaults and, on the SurfaceView path, the layout size as
     * well.
     */
    private void resetVideoFrame() {
        if (mVideoFrame != null) {
            mVideoFrame.setTranslationX(0f);
            mVideoFrame.setTranslationY(0f);
            zoomScale = 1f;
            mVideoFrame.setScaleX(1f);
            mVideoFrame.setScaleY(1f);
            if (usesSurfaceView()) {
                final ViewGroup.LayoutParams params = mVideoFrame.getLayoutParams();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mVideoFrame.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Clamps x to ±maxDeltaX. For example, root width 1080 and a TextureView frame width 1080 at
     * zoom 1.5 give surfaceWidth 1620 and maxDeltaX 270, so a requested 400 becomes 270. The y
     * range is the same kind of window shifted by overflowY, which uses integer division on the
     * two heights.
     */
    private void setVideoOffset(float dx, float dy) {
        // Bound the translation to the overflow between the video and the root view.
        if (mVideoFrame == null || mRootView == null) {
            return;
        }

        final float surfaceWidth;
        final float surfaceHeight;
        // SurfaceView frames are resized in onScale, so their width already includes the zoom;
        // TextureView frames are only scaled, so the factor is applied here.
        if (usesSurfaceView()) {
            surfaceWidth = mVideoFrame.getWidth();
            surfaceHeight = mVideoFrame.getHeight();
        } else {
            surfaceWidth = zoomScale * mVideoFrame.getWidth();
            surfaceHeight = zoomScale * mVideoFrame.getHeight();
        }

        float biggerWidth = Math.max(mRootView.getWidth(), surfaceWidth);
        float smallerWidth = Math.min(mRootView.getWidth(), surfaceWidth);
        float biggerHeight = Math.max(mRootView.getHeight(), surfaceHeight);
        float smallerHeight = Math.min(mRootView.getHeight(), surfaceHeight);
        float maxDeltaX = (biggerWidth - smallerWidth) / 2;
        float maxDeltaY = (biggerHeight - smallerHeight) / 2;
        final int overflowY = -(mRootView.getHeight() - mVideoFrame.getHeight()) / 2;

        mVideoFrame.setTranslationX(Math.max(-maxDeltaX, Math.min(maxDeltaX, dx)));
        mVideoFrame.setTranslationY(Math.max(-maxDeltaY - overflowY, Math.min(maxDeltaY - overflowY, dy)));
    }

    @Override
    public void b(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mVideoFrame != null) {
            // The ratio is width × pixel ratio / height; for example, 1920 × 1.0 / 1080 ≈ 1.78. A
            // height of 0 falls back to 1 instead of dividing by zero.
            mVideoFrame.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
        }
    }

    /**
     * Setting playbackReady ends the pulse loop after its current cycle and lets preparePlayer
     * start later players on its own; the controls get back the timeout that G set to 0.
     */
    @Override
    public void h(boolean playWhenReady, int playbackState) {
        if (playWhenReady && playbackState == 3) {
            // media actually playing
            playbackReady = true;
            if (mPlayerControlView != null) {
                mPlayerControlView.setShowTimeoutMs(controlsTimeoutMs);
            }
        } else if (playbackState == 4) {
            // Playback has finished; show the controls.
            if (mPlayerControlView != null) {
                mPlayerControlView.show();
            }
        }
    }

    /**
     * Turns audio playback on or off, if the video can play audio.
     *
     * @param audioEnabled whether audio should be played back.
     */
    private void setAudioMuted(boolean audioEnabled) {
        // Does nothing until a track selector exists and audio is available; in that case
        // audioEnabled and the buttons keep their previous state.
        if (canPlayVideo() && trackSelector != null) {
            this.audioEnabled = audioEnabled;
            trackSelector.setAudioEnabled(audioEnabled);
            updateAudioButtons();
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Volume keys are handled here only while resumed, when onResume has set audioManager, and
        // when the host reports audio; otherwise the base class decides.
        if (audioManager != null && videoHost != null && videoHost.hasAudio()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    VolumeKeyUtils.raiseVolume(audioManager);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    VolumeKeyUtils.lowerVolume(audioManager);
                    return true;
                default:
                    return super.handleKeyEvent(keyCode, event);
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Host cleanup runs before the base class's onDestroy.
        videoHost.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Context menu, touch listener and keep-screen-on are undone while mRootView is still
        // bound, and the player is released before the views are unbound.
        unregisterContextMenu(mRootView);
        mRootView.setOnTouchListener(null);
        BaseBrowserFragment.cancelKeepScreenOn(mRootView);
        releasePlayer();
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (isGifv) {
            addGifvMenu(menu, embedUri);

        } else if (isZalnomex || isMediaPending || isRedditGif) {
            final ZalnomexVideoHost zalnomexHost = (ZalnomexVideoHost) videoHost;
            addZalnomexMenu(menu, zalnomexHost.getZalnomexItem());

        } else if (isVReddit) {
            final Uri thisShareUri = embedUri;
            final Uri thisPreviewUri = displayUrl != null ? Uri.parse(displayUrl) : null;
            addImgixMenu(menu, thisShareUri, thisPreviewUri);

        } else if (isStreamable) {
            addVRedditMenu(menu, embedUri);

        } else if (isMp4Link) {
            addGiphyMenu(menu, embedUri);

        } else if (isWebm) {
            addGifsComMenu(menu, embedUri);

        } else if (isVideo) {
            addDirectVideoMenu(menu, embedUri);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.menu_save_file:
            case R.id.menu_browser_detail_save_file:
                // Saving waits until metadata is available; otherwise it opens the video context
                // menu that onCreateContextMenu builds.
                if (videoHost.needsMetadata()) {
                    Toast.makeText(getActivity(), R.string.error_save_video_wait_for_metadata, Toast.LENGTH_LONG).show();

                } else {
                    openVideoContextMenu();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void openVideoContextMenu() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.openContextMenu(mVideoFrame);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Standalone browsers and browsers inside a parent fragment use different menu item ids.
        // In both cases fit-width and share-image are hidden and the refresh action is shown.
        if (getParentFragment() == null) {
            MenuUtils.setVisible(menu, R.id.menu_fit_width, false);
            MenuUtils.setVisible(menu, R.id.menu_unfit_width, false);
            MenuUtils.setVisible(menu, R.id.menu_refresh_browser_ab, true);
            MenuUtils.setVisible(menu, R.id.menu_refresh_browser_overflow, false);
            MenuUtils.setVisible(menu, R.id.menu_desktop_mode_enabled, false);
            MenuUtils.setVisible(menu, R.id.menu_desktop_mode_disabled, false);
            MenuUtils.setVisible(menu, R.id.menu_share_image, false);

        } else {
            MenuUtils.setVisible(menu, R.id.menu_browser_detail_fit_width, false);
            MenuUtils.setVisible(menu, R.id.menu_browser_detail_unfit_width, false);
            MenuUtils.setVisibleAndEnabled(menu, R.id.menu_refresh_browser_detail_ab, true);
            MenuUtils.setVisible(menu, R.id.menu_refresh_browser_detail_overflow, false);
            MenuUtils.setVisible(menu, R.id.menu_browser_detail_share_image, false);
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        super.setFullScreen(fullScreen);
        // Re-runs updateDescriptionSheet so the sheet hides in full screen and expands otherwise.
        updateDescriptionSheet();
    }

    @Override
    public void setFullScreenState(boolean fullScreen) {
        super.setFullScreenState(fullScreen);
        updateRotateButton(fullScreen);
        updateDescriptionSheet();
    }

    /**
     * This override and the similar ones below pass their arguments straight to static helpers in
     * video.p, o0 and source.v, adding no behaviour of this class.
     */
    @Override
    public void p0(int width, int height) {
        p.a(this, width, height);
    }

    @Override
    public void A(com.google.android.exoplayer2.a0 e) {
        // needsPrepare is set after handleLoadError, so the next preparePlayer prepares a media
        // source again.
        ErrorLogger.log(e);
        handleLoadError();
        needsPrepare = true;
    }

    @Override
    public void B0(boolean isLoading) {
        o0.a(this, isLoading);
    }

    @Override
    public void c(m0 playbackParams) {
        o0.c(this, playbackParams);
    }

    @Override
    public void e(int state) {
        o0.d(this, state);
    }

    @Override
    public void H() {
        o0.h(this);
    }

    @Override
    @Deprecated
    public void x(z0 timeline, Object manifest, int reason) {
        o0.k(this, timeline, manifest, reason);
    }

    @Override
    public void k(boolean enabled) {
        o0.b(this, enabled);
    }

    @Override
    public void m0(boolean enabled) {
        o0.i(this, enabled);
    }

    @Override
    public void g(int repeatMode) {
        o0.g(this, repeatMode);
    }

    @Override
    public void R(z0 timeline, int reason) {
        o0.j(this, timeline, reason);
    }

    @Override
    public void h0(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.g_2 trackSelections) {
        // Audio availability before the scan, so a change from silent to audible can be detected.
        final boolean canPreviouslyPlayVideo = canPlayVideo();
        hasAudioTrack = false;

        // Check for presence of audio track.
        for (int rendererIndex = 0; rendererIndex < trackGroups.a; rendererIndex++) {
            TrackGroup trackGroup = trackGroups.get(rendererIndex);
            for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
                // A track counts as audio when its format's j value starts with "audio/";
                // StringUtils.startsWith returns false for null. The first match ends both loops.
                if (org.apache.commons.lang3.StringUtils.startsWith(trackGroup.getFormat(trackIndex).j, "audio/")) {
                    hasAudioTrack = true;
                    break;
                }
            }
            if (hasAudioTrack) {
                break;
            }
        }

        // Only when audio has just become available does the audio choice change: to true when
        // there is no player, otherwise to the negation of player.m().
        if (canPlayVideo() && !canPreviouslyPlayVideo) {
            setAudioMuted(player == null || !player.m());
        }
    }

    @Override
    public void t(int windowIndex,
                  com.google.android.exoplayer2.source.u.a_2 mediaPeriodId,
                  w.b_2 loadEventInfo,
                  w.c_2 mediaLoadData,
                  IOException error,
                  boolean wasCanceled) {
        ErrorLogger.log(error);
        // An error of type b0.c_2 whose a.a differs from embedUri is only logged, while other
        // errors go through handleLoadError. In both cases needsPrepare is set for the next
        // preparePlayer.
        boolean isOtherUriError =
                error instanceof com.google.android.exoplayer2.upstream.b0.c_2
                        && !embedUri.equals(((com.google.android.exoplayer2.upstream.b0.c_2) error).a.a);
        if (!isOtherUriError) {
            handleLoadError();
        }
        needsPrepare = true;
    }

    @Override
    public void C(int windowIndex, com.google.android.exoplayer2.source.u.a_2 mediaPeriodId, w.b_2 loadEventInfo, w.c_2 mediaLoadData) {
        com.google.android.exoplayer2.source.v.c(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void v0(int windowIndex, com.google.android.exoplayer2.source.u.a_2 mediaPeriodId, w.c_2 mediaLoadData) {
        com.google.android.exoplayer2.source.v.h(this, windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void A0(int windowIndex, com.google.android.exoplayer2.source.u.a_2 mediaPeriodId, w.c_2 mediaLoadData) {
        com.google.android.exoplayer2.source.v.a(this, windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void T(int windowIndex, com.google.android.exoplayer2.source.u.a_2 mediaPeriodId) {
        com.google.android.exoplayer2.source.v.f(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void W(int windowIndex, com.google.android.exoplayer2.source.u.a_2 mediaPeriodId) {
        com.google.android.exoplayer2.source.v.g(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void Z(int windowIndex, com.google.android.exoplayer2.source.u.a_2 mediaPeriodId, w.b_2 loadEventInfo, w.c_2 mediaLoadData) {
        com.google.android.exoplayer2.source.v.b(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void a0(int windowIndex, com.google.android.exoplayer2.source.u.a_2 mediaPeriodId) {
        com.google.android.exoplayer2.source.v.e(this, windowIndex, mediaPeriodId);
    }

    @Override
    public void p(int windowIndex, com.google.android.exoplayer2.source.u.a_2 mediaPeriodId, w.b_2 loadEventInfo, w.c_2 mediaLoadData) {
        com.google.android.exoplayer2.source.v.d(this, windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void n(int reason) {
        o0.f(this, reason);
    }

    @Override
    public void onProgressUpdate(long bytesRead, long contentLength, boolean done) {
        if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE && contentLength > 0) {
            // Progress is scaled to the bar's maximum of 10000; for example, 512,000 of 1,024,000
            // bytes gives 5000. Zero or negative lengths, and a hidden bar, are skipped.
            mProgressBar.setProgress((int) (bytesRead * 10000L / contentLength));
        }
    }
}
