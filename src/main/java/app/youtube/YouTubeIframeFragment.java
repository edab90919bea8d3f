/*
 * Plays the video in a WebView-based iframe player, which sends readiness, state, position and
 * fullscreen events to this fragment as its listener. onCreateView inflates the binding and
 * initializes the player view, and onViewCreated then reads the start position and autoplay flag
 * from saved state or from the arguments. When onReady arrives, it installs the default controls
 * with a rotate button and cues or loads the video. lastPositionMillis is shared by
 * onCurrentSecond, onSaveInstanceState and cuePlayerVideo, so a recreated or relaunched fragment
 * can resume where playback stood. Fullscreen is synchronized both ways between the player view's
 * listener and the base class flag.
 */
package app.youtube;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;

import app.binding.YoutubeIframeBrowserBinding;
import app.browser.BaseBrowserFragment;
import app.util.BundleArgs;
import app.util.MenuUtils;
import app.util.RedditUrls;
import app.util.VolumeUtils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;

import com.syrevo.android.redditdonation.R;

/**
 * WebView-based player used in place of YouTubePlayerFragment. The position comes from onCurrentSecond updates,
 * the launch arguments or saved state.
 */
public class YouTubeIframeFragment extends BaseBrowserFragment implements YouTubePlayerFullScreenListener, YouTubePlayerListener {
    /**
     * Held only between onResume and onPause; while it is null, onKeyDown leaves volume keys to
     * the base class.
     */
    private AudioManager audioManager;
    private YoutubeIframeBrowserBinding binding;
    /**
     * Read from the KEY_AUTO_PLAY entry. The first cuePlayerVideo consumes it and then clears it.
     */
    private boolean autoPlay;
    /**
     * Set when the player view enters fullscreen and cleared on exit or by pausePlayback; read
     * through isPaused.
     */
    private boolean paused;
    /**
     * Null until onReady and again after onDestroyView, so every use checks it first.
     */
    private YouTubePlayer player;
    /**
     * Last state from onStateChange. reloadContent seeks when it is PLAYING and re-cues otherwise.
     */
    private PlayerConstants.PlayerState playerState;
    private RotateScreenFloatingButton rotateButton;
    private String videoId;
    /**
     * Milliseconds from onCurrentSecond, for example 12.5 seconds becomes 12500. A value of 0
     * means none, and cuePlayerVideo then falls back to the URI timestamp.
     */
    private int lastPositionMillis;

    public YouTubeIframeFragment() {
        // Starts as UNSTARTED, so reloadContent re-cues rather than seeks until the first state
        // change arrives.
        playerState = PlayerConstants.PlayerState.UNSTARTED;
    }

    @Override
    public void onCurrentSecond(YouTubePlayer player, float second) {
        // The cast truncates toward zero: 12.9996 seconds yields 12999.
        lastPositionMillis = (int) (1000 * second);
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        // The back stack is popped only while the base flag says fullscreen. onStateNotSaved first
        // clears the activity's saved-state mark, so the pop is not refused after state was saved.
        if (isFullscreenFlag()) {
            requireActivity().onStateNotSaved();
            getParentFragmentManager().popBackStack();
        }
        paused = false;

        if (binding != null) {
            ViewGroup.LayoutParams params = binding.youtubePlayerView.getLayoutParams();
            // After leaving fullscreen, the player view is reset to fill its parent's height.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            binding.youtubePlayerView.setLayoutParams(params);
        }
    }

    @Override
    public void onApiChange(YouTubePlayer player) {
    }

    @Override
    public void onError(YouTubePlayer player, PlayerConstants.PlayerError playerError) {
        if (!isAdded()) {
            return;
        }
        // The error's ordinal number, not its name, is formatted into the message.
        final String formatString = getString(R.string.error_youtube_iframe_player, playerError.ordinal());
        android.widget.Toast.makeText(getContext(), formatString, android.widget.Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReady(YouTubePlayer player) {
        this.player = player;

        if (binding != null) {
            // Replaces the player view's UI with a DefaultPlayerUiController built on this player.
            final View playerUi = new DefaultPlayerUiController(binding.youtubePlayerView, player).getRootView();
            binding.youtubePlayerView.setCustomPlayerUi(playerUi);

            // A non-null root attaches the inflated rotate button to the controls container, so
            // findViewById on playerUi finds it. getFloatingButton then hands it to the base
            // class.
            LayoutInflater.from(playerUi.getContext()).inflate(
                    R.layout.youtube_iframe_fullscreen_rotate_button,
                    (ViewGroup) playerUi.findViewById(R.id.controls_container));
            rotateButton = (RotateScreenFloatingButton) playerUi.findViewById(R.id.rotate_screen_button);
        }

        // These steps still run when binding is null; only the custom controls are skipped.
        setFullVolume();
        cuePlayerVideo();
    }

    @Override
    public void onYouTubePlayerEnterFullScreen() {
        // paused stays true until onYouTubePlayerExitFullScreen, pausePlayback or exitPlayerFullscreen clears it.
        if (!isFullscreenFlag()) {
            // Entered only while the base flag is false. enterFullscreen sets that flag before
            // asking the view to go fullscreen, so the view's callback does not call
            // enterFullscreen again.
            enterFullscreen();
        }
        paused = true;
    }

    @Override
    public void onVideoDuration(YouTubePlayer player, float second) {
    }

    @Override
    public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) {
        // The state is stored before the terms check, so reloadContent sees PLAYING even when
        // playback is then paused here.
        playerState = state;

        // Same terms gate as the native player: playback is halted with pause() until agreement is
        // stored.
        if (state == PlayerConstants.PlayerState.PLAYING && !YouTubeTermsHelper.hasAgreedTerms()) {
            // player is null again after onDestroyView. The dialog is still requested, and it
            // returns early if the fragment is detached.
            if (this.player != null) {
                this.player.pause();
            }
            showTermsDialog();
        }
    }

    @Override
    public void onVideoLoadedFraction(YouTubePlayer player, float second) {
    }

    @Override
    public void onPlaybackRateChange(YouTubePlayer player, PlayerConstants.PlaybackRate error) {
    }

    @Override
    public void onPlaybackQualityChange(YouTubePlayer player, PlayerConstants.PlaybackQuality playbackQuality) {
    }

    @Override
    public void onVideoId(YouTubePlayer player, String videoId) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = YoutubeIframeBrowserBinding.inflate(inflater, container, false);
        // modifiedUri comes from the base class; the id is needed by cuePlayerVideo once onReady
        // fires.
        videoId = RedditUrls.getYouTubeId(modifiedUri);
        // Needs binding, so it must follow the inflate above.
        setupPlayer();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        if (this.player != null) {
            // Removing this listener first means the released player sends no more callbacks to a
            // fragment without a view.
            this.player.removeListener(this);
            this.player = null;
        }

        // The listener is removed and the view released before super.onDestroyView(). binding is nulled last,
        // so later callbacks that check binding skip their work.
        binding.youtubePlayerView.removeFullScreenListener(this);
        binding.youtubePlayerView.release();

        super.onDestroyView();

        rotateButton = null;
        binding = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding leaves fullscreen and pauses; showing again does not resume playback.
            pausePlayback();
        }
    }

    @Override
    public void onPause() {
        audioManager = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the latest onCurrentSecond position. On recreation, onViewCreated reads this
        // bundle instead of the launch arguments.
        outState.putInt("com.example.android.reddit.KEY_USER_LAST_POSITION_MILLIS", lastPositionMillis);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation only the saved bundle is read, so the position stored by
        // onSaveInstanceState takes the place of the launch value.
        final Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        lastPositionMillis = BundleArgs.getInt(args,
                "com.example.android.reddit.KEY_USER_LAST_POSITION_MILLIS", 0);
        autoPlay = BundleArgs.getBoolean(args, "com.example.android.reddit.KEY_AUTO_PLAY", false);
    }

    private void cuePlayerVideo() {
        // Example: with lastPositionMillis at 0 and a URI carrying t=1m30s, this gives 90000,
        // which is cued at 90.0 seconds.
        int startPositionMillis = this.lastPositionMillis > 0
                ? this.lastPositionMillis : getStartPositionMillis();
        // Clamps any negative value to the start of the video.
        if (startPositionMillis <= 0) {
            startPositionMillis = 0;
        }

        float startPositionSeconds = startPositionMillis / 1000.f;
        if (player != null) {
            // Autoplay applies once: loadVideo plays, cueVideo only cues. Clearing the flag keeps later cues from
            // autoplaying.
            if (autoPlay) {
                player.loadVideo(videoId, startPositionSeconds);
                autoPlay = false;
            } else {
                player.cueVideo(videoId, startPositionSeconds);
            }
        }
    }

    /**
     * Depth-first search that returns the first WebView at or under parent, or null when there is
     * none.
     */
    private WebView findWebView(View parent) {
        if (parent instanceof WebView) {
            return (WebView) parent;
        }

        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final WebView webView = findWebView(group.getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }

        return null;
    }

    private int getStartPositionMillis() {
        return YouTubeTimeParser.parseTimestamp(modifiedUri);
    }

    private void setupPlayer() {
        // Added before initialize, and removed again in onDestroyView.
        binding.youtubePlayerView.addFullScreenListener(this);

        final IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                .controls(0)
                .build();
        // Registers this fragment as the player listener; onReady and the other callbacks arrive
        // through it.
        binding.youtubePlayerView.initialize(this, options);

        WebView webView = findWebView(binding.youtubePlayerView);
        if (webView != null) {
            // Applies a black background only if a WebView is already present under the player
            // view.
            webView.setBackgroundColor(Color.BLACK);
        }
    }

    private void pausePlayback() {
        // exitPlayerFullscreen clears paused only when the view was not fullscreen, so paused is
        // cleared directly on the next line to cover both cases.
        exitPlayerFullscreen();
        paused = false;
        setFullscreen(false);
        if (player != null) {
            player.pause();
        }
    }

    private void setFullVolume() {
        if (player != null) {
            player.setVolume(100);
        }
    }

    private void showTermsDialog() {
        // Returns early when detached, because the dialog needs the hosting activity.
        if (!isAdded()) {
            return;
        }

        YouTubeTermsHelper.showTermsDialog(getActivity());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (audioManager == null) {
            return super.onKeyDown(keyCode, event);
        }

        // The two volume keys step the stream volume through VolumeUtils and are consumed; any
        // other key goes to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VolumeUtils.decreaseVolume(audioManager);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                VolumeUtils.increaseVolume(audioManager);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void updateMenuVisibility(Menu menu) {
        super.updateMenuVisibility(menu);
        MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, false);
        MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, false);
    }

    @Override
    protected RotateScreenFloatingButton getFloatingButton() {
        // Null until onReady inflates the button, and null again after onDestroyView.
        return rotateButton;
    }

    @Override
    public void reloadContent() {
        // Dropping the remembered position makes the URI timestamp apply. A playing video seeks
        // there; otherwise the video is re-cued, or loaded if autoPlay is still set.
        this.lastPositionMillis = 0;
        if (this.player != null) {
            if (this.playerState == PlayerConstants.PlayerState.PLAYING) {
                this.player.seekTo(getStartPositionMillis() / 1000.f);
            } else {
                this.cuePlayerVideo();
            }
        } else {
            // With no player yet, the view is already set up, and onReady cues the video once the player
            // arrives.
        }
    }

    @Override
    protected boolean usesImmersiveMode() {
        return true;
    }

    public boolean isFullscreen() {
        return isFullscreenFlag();
    }

    public void exitPlayerFullscreen() {
        // When the view is not fullscreen, no exit callback will arrive to clear paused, so it is
        // cleared here.
        if (binding != null && binding.youtubePlayerView.isFullScreen()) {
            binding.youtubePlayerView.exitFullScreen();
        } else {
            paused = false;
        }
    }

    @Override
    public void setFullscreenState(boolean fullscreen) {
        super.setFullscreenState(fullscreen);

        // Makes the player view leave fullscreen whenever the base class does.
        if (!fullscreen && binding != null && binding.youtubePlayerView.isFullScreen()) {
            binding.youtubePlayerView.exitFullScreen();
        }
    }

    @Override
    protected void enterFullscreen() {
        // The base flag is set before the view is asked to enter, so the resulting
        // onYouTubePlayerEnterFullScreen sees it set and does not call back here.
        super.enterFullscreen();
        setFullscreen(true);

        if (binding != null) {
            if (!binding.youtubePlayerView.isFullScreen()) {
                binding.youtubePlayerView.enterFullScreen();
            }
        }
    }

    @Override
    protected void onHide() {
        // Pauses before the base class hides the pane.
        pausePlayback();
        super.onHide();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The dialog is offered each time the pane is shown, until agreement is stored.
        showTermsDialog();
    }

    public boolean isPaused() {
        return paused;
    }
}
