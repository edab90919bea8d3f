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

import com.google.android.youtube.player.a_2;

import app.util.VolumeUtils;

import sb.b_2;

import com.syrevo.android.redditdonation.R;

/**
 * Hosts the native player inside a YouTubeBrowserFragment parent and reports fullscreen changes,
 * errors and overlay blocks back to it. Player calls are wrapped to absorb IllegalStateException
 * so a stale player cannot crash a lifecycle callback.
 */
public class YouTubePlayerFragment extends PlayerBaseFragment implements a_2.c_2, a_2.b_2, a_2.d_2 {
    private AudioManager audioManager;
    private boolean fullscreen;
    private Handler handler;
    private int lastPositionMillis;
    private com.google.android.youtube.player.a_2 player;
    private boolean viewCreated;
    private String videoId;

    /**
     * Runs after P2 has finished pausing. It reports an overlay block to Q0 only if the lifecycle
     * is still at least STARTED and the activity is still in multi-window mode.
     */
    private void checkMultiWindowOverlay() {
        if (isVisible() && !isResumed()) {
            Lifecycle.State currentState = getLifecycle().getCurrentState();
            if (currentState.isAtLeast(Lifecycle.State.STARTED) && requireActivity().isInMultiWindowMode()) {
                Q0(a_2.a_3.UNAUTHORIZED_OVERLAY);
            }
        }
    }

    /**
     * A saved position wins. Zero or a negative value falls back to the timestamp parsed from the
     * parent's URI, so a fresh player starts at the link's t= offset.
     */
    private void cueVideo() {
        int startMillis = this.lastPositionMillis;
        if (startMillis <= 0) {
            startMillis = getStartPositionMillis();
        }
        this.player.k(this.videoId, startMillis);
    }

    private String getApiKey() {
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
        try {
            if (this.player != null) {
                return this.player.g();
            }
            return false;
        } catch (IllegalStateException ignored) {
            return false;
        }
    }

    public static YouTubePlayerFragment newInstance(String videoId) {
        YouTubePlayerFragment playerFragment = new YouTubePlayerFragment();
        Bundle args = new Bundle();
        args.putString("com.example.android.reddit.ARG_YOUTUBE_VIDEO_ID", videoId);
        playerFragment.setArguments(args);
        return playerFragment;
    }

    private void releasePlayer() {
        try {
            stopPlayer();
            this.fullscreen = false;
            if (isAdded() && (getParentFragment() instanceof YouTubeBrowserFragment)) {
                ((YouTubeBrowserFragment) getParentFragment()).setFullscreen(false);
            }
            // The position is saved before b() so that a later cueVideo resumes where playback
            // stopped.
            com.google.android.youtube.player.a_2 currentPlayer = this.player;
            if (currentPlayer != null) {
                this.lastPositionMillis = currentPlayer.h();
                this.player.b();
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
    public void E0(a_2.e_2 provider, b_2 errorReason) {
        if (this.viewCreated && isAdded()) {
            if (getParentFragment() instanceof YouTubeBrowserFragment) {
                ((YouTubeBrowserFragment) getParentFragment()).reopenPlayerPaused();
            }
        }
    }

    @Override
    public void G0() {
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
            releasePlayer();
        }
    }

    @Override
    public void L0() {
    }

    @Override
    public void onPause() {
        // Applies only on API 24 to 28, in multi-window mode, while playing. Posting the check
        // defers it until after this pause completes.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 29 && requireActivity().isInMultiWindowMode() && isPlaying()) {
            this.handler.post(() -> checkMultiWindowOverlay());
        }
        releasePlayer();
        super.onPause();
        this.audioManager = null;
    }

    @Override
    public void Q0(a_2.a_3 reason) {
        if (isAdded() && (getParentFragment() instanceof YouTubeBrowserFragment)) {
            if (reason == a_2.a_3.UNAUTHORIZED_OVERLAY) {
                // -1 means no position, so the replacement player is not given a saved offset.
                int lastPositionMillis = -1;
                try {
                    lastPositionMillis = this.player.h();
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
            // If super throws, the player is initialized again instead of the callback failing.
            initializePlayer();
        }
        this.audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void V() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in Y2 so the position survives recreation.
        outState.putInt("com.example.android.reddit.KEY_USER_LAST_POSITION_MILLIS", this.lastPositionMillis);
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (IllegalStateException ignored) {
            initializePlayer();
        }
        showTermsDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            this.lastPositionMillis = savedInstanceState.getInt("com.example.android.reddit.KEY_USER_LAST_POSITION_MILLIS");
        }
        this.viewCreated = true;
        initializePlayer();
    }

    @Override
    public void d0(a_2.e_2 provider, com.google.android.youtube.player.a_2 player, boolean wasRestored) {
        // A player delivered after the view is gone is released with a() and not kept.
        if (!this.viewCreated) {
            player.a();
            return;
        }
        this.player = player;
        player.n(2);
        player.m(this);
        player.j(this);
        // A restored player keeps its own state, so only a new one is cued.
        if (!wasRestored) {
            try {
                cueVideo();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    void pausePlayer() {
        com.google.android.youtube.player.a_2 currentPlayer = this.player;
        if (currentPlayer != null) {
            try {
                currentPlayer.i(true);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void stopPlayer() {
        com.google.android.youtube.player.a_2 currentPlayer = this.player;
        if (currentPlayer != null) {
            try {
                currentPlayer.i(false);
                return;
            } catch (IllegalStateException ignored) {
            }
        }
        this.fullscreen = false;
    }

    @Override
    public void h0(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (isAdded() && (getParentFragment() instanceof YouTubeBrowserFragment)) {
            ((YouTubeBrowserFragment) getParentFragment()).setFullscreen(fullscreen);
        }
    }

    @Override
    public void j0(String s) {
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    @Override
    public void k0() {
        // Playback started without a stored agreement is halted with b() and the terms dialog is
        // shown.
        if (!YouTubeTermsHelper.hasAgreedTerms()) {
            com.google.android.youtube.player.a_2 currentPlayer = this.player;
            if (currentPlayer != null) {
                try {
                    currentPlayer.b();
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
        // The two handled codes raise and lower the stream volume. Any other key returns false so
        // the parent uses its default handling.
        switch (keyCode) {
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
        // Clearing the saved position makes cueVideo start from the link timestamp.
        this.lastPositionMillis = 0;
        com.google.android.youtube.player.a_2 currentPlayer = this.player;
        if (currentPlayer != null) {
            try {
                if (currentPlayer.g()) {
                    this.player.l(getStartPositionMillis());
                } else {
                    cueVideo();
                }
                return;
            } catch (IllegalStateException ignored) {
                // A player that throws is dropped and a new one is initialized below.
                this.player = null;
            }
        }
        initializePlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handler = new Handler(Looper.getMainLooper());
        this.videoId = requireArguments().getString("com.example.android.reddit.ARG_YOUTUBE_VIDEO_ID");
    }
}
