/*
 * Wraps the native YouTube player fragment. onViewCreated starts initialization with the API key,
 * and onInitializationSuccess either keeps the player and cues the video or releases a player that
 * arrived after the view was destroyed. The position is held in lastPositionMillis, filled from
 * saved state or from the player on release, and falls back to the parent's URI timestamp.
 * Fullscreen changes reach the parent YouTubeBrowserFragment through onFullscreen, and the parent
 * drives this fragment through pausePlayer, stopPlayer, resumePlayback and handleVolumeKey. An
 * initialization failure or an overlay block makes the parent reopen the video in its iframe
 * replacement.
 */
package app.youtube;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import app.util.VolumeUtils;

import com.syrevo.android.redditdonation.R;

public class YouTubePlayerFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.OnFullscreenListener {
    /**
     * Held only between onResume and onPause; while it is null, handleVolumeKey returns false.
     */
    private AudioManager audioManager;
    /**
     * Mirrors the player's last onFullscreen value. It is also cleared on release, or when
     * setFullscreen(false) cannot be sent.
     */
    private boolean fullscreen;
    /**
     * Created on the main looper in onCreate; onPause uses it to defer the overlay check.
     */
    private Handler handler;
    /**
     * A value of 0 or less means no remembered position, so cueVideo falls back to the parent's
     * timestamp.
     */
    private int lastPositionMillis;
    private YouTubePlayer player;
    /**
     * True between onViewCreated and onDestroyView; it makes initialization callbacks that arrive
     * late do nothing.
     */
    private boolean viewCreated;
    private String videoId;

    /**
     * Runs after onPause has finished pausing. It reports an overlay block to onError only if the lifecycle
     * is still at least STARTED and the activity is still in multi-window mode.
     */
    private void checkMultiWindowOverlay() {
        // Acts only while the fragment is still visible but no longer resumed.
        if (isVisible() && !isResumed()) {
            Lifecycle.State currentState = getLifecycle().getCurrentState();
            if (currentState.isAtLeast(Lifecycle.State.STARTED) && requireActivity().isInMultiWindowMode()) {
                onError(YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY);
            }
        }
    }

    private void cueVideo() {
        // Example: 45000 cues at 45 seconds, while 0 falls back to the parent's URI timestamp. The
        // native player takes milliseconds directly.
        int startMillis = this.lastPositionMillis;
        if (startMillis <= 0) {
            startMillis = getStartPositionMillis();
        }
        this.player.cueVideo(this.videoId, startMillis);
    }

    private String getApiKey() {
        // The key comes from string resources and is passed to initialize.
        return getString(R.string.youtube_data_api_v3_key);
    }

    private int getStartPositionMillis() {
        // Returns 0 unless getParentFragment() is a YouTubeBrowserFragment, so a detached player starts at the
        // beginning.
        if (!isAdded() || !(getParentFragment() instanceof YouTubeBrowserFragment)) {
            return 0;
        }
        return ((YouTubeBrowserFragment) getParentFragment()).getStartPositionMillis();
    }

    private void initializePlayer() {
        initialize(getApiKey(), this);
    }

    private boolean isPlaying() {
        // An IllegalStateException from the player is reported as not playing.
        try {
            if (this.player != null) {
                return this.player.isPlaying();
            }
            return false;
        } catch (IllegalStateException ignored) {
            return false;
        }
    }

    public static YouTubePlayerFragment newInstance(String videoId) {
        YouTubePlayerFragment playerFragment = new YouTubePlayerFragment();
        Bundle args = new Bundle();
        // The id is read back in onCreate through requireArguments.
        args.putString("com.example.android.reddit.ARG_YOUTUBE_VIDEO_ID", videoId);
        playerFragment.setArguments(args);
        return playerFragment;
    }

    private void releasePlayer() {
        try {
            // stopPlayer asks the player to leave fullscreen. The flag and the parent's fullscreen
            // state are then reset here in any case.
            stopPlayer();
            this.fullscreen = false;
            if (isAdded() && (getParentFragment() instanceof YouTubeBrowserFragment)) {
                ((YouTubeBrowserFragment) getParentFragment()).setFullscreen(false);
            }
            // The position is saved before pause() so that a later cueVideo resumes where playback
            // stopped.
            YouTubePlayer currentPlayer = this.player;
            if (currentPlayer != null) {
                this.lastPositionMillis = currentPlayer.getCurrentTimeMillis();
                this.player.pause();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    private void showTermsDialog() {
        if (isAdded()) {
            YouTubeTermsHelper.showTermsDialog(getActivity());
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Ignored after the view is gone or once detached. Only a YouTubeBrowserFragment parent is
        // asked to reopen.
        if (this.viewCreated && isAdded()) {
            if (getParentFragment() instanceof YouTubeBrowserFragment) {
                ((YouTubeBrowserFragment) getParentFragment()).reopenPlayerPaused();
            }
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewCreated = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding releases the player: it leaves fullscreen, stores the position and pauses.
            releasePlayer();
        }
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onPause() {
        // On API 24 to 28, while playing in multi-window mode, the check is posted so it runs
        // after this onPause has finished. isPlaying is read here, before releasePlayer pauses the
        // player.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 29 && requireActivity().isInMultiWindowMode() && isPlaying()) {
            this.handler.post(() -> checkMultiWindowOverlay());
        }
        releasePlayer();
        super.onPause();
        // Dropped after pausing, so handleVolumeKey returns false until onResume.
        this.audioManager = null;
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        if (isAdded() && (getParentFragment() instanceof YouTubeBrowserFragment)) {
            // Only overlay blocks are handled; every other reason is ignored.
            if (reason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
                // A null player or a throwing read both leave -1, and the launcher then writes no
                // position.
                int lastPositionMillis = -1;
                try {
                    lastPositionMillis = this.player.getCurrentTimeMillis();
                } catch (RuntimeException ignored) {
                }
                ((YouTubeBrowserFragment) getParentFragment()).reopenPlayerAtPosition(lastPositionMillis);
            }
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (IllegalStateException ignored) {
            // A failing super.onResume is answered by starting initialization again.
            initializePlayer();
        }
        this.audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onViewCreated so the position survives recreation.
        outState.putInt("com.example.android.reddit.KEY_USER_LAST_POSITION_MILLIS", this.lastPositionMillis);
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (IllegalStateException ignored) {
            initializePlayer();
        }
        // Offered on every start until agreement is stored.
        showTermsDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the position written by onSaveInstanceState; a fresh fragment keeps its
            // default of 0.
            this.lastPositionMillis = savedInstanceState.getInt("com.example.android.reddit.KEY_USER_LAST_POSITION_MILLIS");
        }
        // Must be true before initialization starts, or onInitializationSuccess releases the
        // player.
        this.viewCreated = true;
        initializePlayer();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A player delivered after the view is gone is released with release() and not kept.
        if (!this.viewCreated) {
            player.release();
            return;
        }
        this.player = player;
        player.setFullscreenControlFlags(2);
        player.setPlayerStateChangeListener(this);
        player.setOnFullscreenListener(this);
        // A restored player keeps its own video and position; only a fresh one is cued.
        if (!wasRestored) {
            try {
                // If cueing throws, the error is swallowed and the player reference is kept.
                cueVideo();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    void pausePlayer() {
        YouTubePlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            try {
                currentPlayer.setFullscreen(true);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void stopPlayer() {
        YouTubePlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            try {
                // On success the flag is left for onFullscreen to update. It is cleared here only
                // when there is no player or the call throws.
                currentPlayer.setFullscreen(false);
                return;
            } catch (IllegalStateException ignored) {
            }
        }
        this.fullscreen = false;
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Forwarded only when the parent is a YouTubeBrowserFragment.
        if (isAdded() && (getParentFragment() instanceof YouTubeBrowserFragment)) {
            ((YouTubeBrowserFragment) getParentFragment()).setFullscreen(fullscreen);
        }
    }

    @Override
    public void onLoaded(String s) {
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    @Override
    public void onVideoStarted() {
        // Playback started without a stored agreement is halted with pause() and the terms dialog is
        // shown.
        if (!YouTubeTermsHelper.hasAgreedTerms()) {
            YouTubePlayer currentPlayer = this.player;
            if (currentPlayer != null) {
                try {
                    currentPlayer.pause();
                } catch (IllegalStateException ignored) {
                }
            }
            showTermsDialog();
        }
    }

    boolean handleVolumeKey(int keyCode, KeyEvent event) {
        AudioManager audioManager = this.audioManager;
        if (audioManager == null) {
            return false;
        }
        switch (keyCode) {
            // The two matched key codes step the volume and are consumed; any other code returns
            // false, so the parent passes the key on.
            case 24:
                VolumeUtils.increaseVolume(audioManager);
                return true;
            case 25:
                VolumeUtils.decreaseVolume(audioManager);
                return true;
            default:
                return false;
        }
    }

    void resumePlayback() {
        // Clearing the position makes a re-cue start at the URI timestamp.
        this.lastPositionMillis = 0;
        YouTubePlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            try {
                if (currentPlayer.isPlaying()) {
                    // A playing video seeks to the timestamp instead of being re-cued.
                    this.player.seekToMillis(getStartPositionMillis());
                } else {
                    cueVideo();
                }
                return;
            } catch (IllegalStateException ignored) {
                // A player that throws is dropped, and a new one is requested below.
                this.player = null;
            }
        }
        initializePlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler(Looper.getMainLooper());
        // The id written by newInstance. requireArguments throws if no arguments were set.
        this.videoId = requireArguments().getString("com.example.android.reddit.ARG_YOUTUBE_VIDEO_ID");
    }
}
