/*
 * Shows a YouTube video in an embedded player view and keeps the fragment's state in step with it.
 * onCreateView binds the views, takes videoId from the browser uri and passes the fragment to
 * mYouTubePlayerView. When b0 is called with a player, the fragment keeps it in youTubePlayer and
 * loads the video at lastPositionMillis, falling back to a position derived from uri. Callback o
 * keeps lastPositionMillis current, and onSaveInstanceState and onActivityCreated carry it across
 * recreation. isPlayerActive and the base class's full-screen flag are changed together by Y, u,
 * exitPlayerFullScreen and onBrowserArgsChanging, and onDestroyView releases the player and view
 * before clearing the bindings.
 */
package com.syrevo.android.reddit.browser.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import c.f.a.i.a.a_2;
import c.f.a.i.a.b_2;
import c.f.a.i.a.c_2;
import c.f.a.i.a.d_2;
import c.f.a.i.a.e_2;

import com.syrevo.android.reddit.BaseFragment;
import com.syrevo.android.reddit.util.MenuUtils;
import com.syrevo.android.reddit.util.UrlUtils;
import com.syrevo.android.reddit.util.VolumeKeyUtils;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.redditdonation.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

public class YouTubeIframeBrowserFragment extends BaseBrowserFragment implements c.f.a.i.a.g.c_2, c.f.a.i.a.g.d_2 {

    /**
     * Opens the current video outside the app, with the seek bar's progress appended as a #t=
     * fragment. The isAdded check keeps startActivity from running on a detached fragment, where
     * it would throw.
     */
    private class TimestampLinkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!isAdded()) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.youtube.com/watch?v=" + videoId + "#t="
                    + mSeekBar.getSeekBar().getProgress()));

            startActivity(intent);
        }
    }
    /**
     * A single instance is reused, so attachButtonListener can run on every state change and load
     * without creating a new listener.
     */
    private final TimestampLinkClickListener clickListener = new TimestampLinkClickListener();


    @BindView(R.id.youtube_player_view) YouTubePlayerView mYouTubePlayerView;
    @BindView(R.id.youtube_button) View mYouTubeButton;
    @BindView(R.id.youtube_player_seekbar) YouTubePlayerSeekBar mSeekBar;

    private AudioManager audioManager;
    private Unbinder unbinder;
    /**
     * Set by b0 and cleared in onDestroyView; null means no player is available, and each use in
     * this class checks for that first.
     */
    private e_2 youTubePlayer;

    private String videoId;
    /**
     * The last state passed to O; reload uses it to choose between calling a on the player and
     * reloading the video.
     */
    private d_2 playerState = d_2.UNSTARTED;
    /**
     * Playback position in milliseconds, updated by o and kept across recreation; 0 or less means
     * no position is known, so loadVideoAtLastPosition uses the uri position instead.
     */
    private int lastPositionMillis;
    /**
     * Set by Y and cleared by u, by onBrowserArgsChanging, and by exitPlayerFullScreen when n() is
     * false.
     */
    private boolean isPlayerActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_youtube_iframe_browser, container, false);

        // The rotate button layout is added to controls_container before ButterKnife.bind, so the
        // lookups see the complete view tree.
        inflater.inflate(R.layout.youtube_iframe_fullscreen_rotate_button, (ViewGroup) v.findViewById(R.id.controls_container));

        unbinder = ButterKnife.bind(this, v);

        // videoId must be set before initPlayerView, because loadVideoAtLastPosition passes it to
        // the player.
        videoId = UrlUtils.getYouTubeVideoId(uri);

        initPlayerView();

        attachButtonListener();

        return v;
    }

    private void initPlayerView() {
    	mYouTubePlayerView.j(this);
        final boolean autoPlay = true;
        mYouTubePlayerView.m(this, autoPlay);
    }

    /**
     * mYouTubeButton is null after unbind, and this method also runs from O and
     * loadVideoAtLastPosition, not only from onCreateView.
     */
    private void attachButtonListener() {
        final View youTubeButton = mYouTubeButton;
        if (youTubeButton != null) {
            youTubeButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = requireActivity();
        // The AudioManager is held only while the fragment is resumed; onPause clears it, and
        // onKeyDown then leaves the volume keys to the base class.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the position that onSaveInstanceState wrote under the same key; this
            // callback runs after onCreateView.
            lastPositionMillis = savedInstanceState.getInt("com.syrevo.android.reddit.KEY_USER_LAST_POSITION_MILLIS");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("com.syrevo.android.reddit.KEY_USER_LAST_POSITION_MILLIS", lastPositionMillis);
    }

    @Override
    public void onDestroyView() {
        // youTubePlayer is cleared so that any later call to restoreVolume, reload or O finds no
        // player.
        final e_2 player = youTubePlayer;
        if (player != null) {
            player.d(this);
            youTubePlayer = null;
        }

        removeWebViews();
        // Both calls use mYouTubePlayerView, so they must run before unbinder.unbind, which sets
        // that field to null.
        mYouTubePlayerView.o(this);
    	mYouTubePlayerView.release();
        unbinder.unbind();
        super.onDestroyView();
    }

    private void removeWebViews() {
        final int childCount = mYouTubePlayerView.getChildCount();
        // Iterates backwards because removeView shifts the indices of later children; a forward
        // loop would skip the child that follows each removed WebView.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = mYouTubePlayerView.getChildAt(i);
            if (child instanceof WebView) {
                WebView webView = (WebView)child;
                mYouTubePlayerView.removeView(webView);
                // Remove possible audio and video streams
                webView.loadUrl("about:blank");
                webView.onPause();
                webView.removeAllViews();
            }
        }
    }

    @Override
    public void onPause() {
        audioManager = null;
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both desktop-mode items are hidden, whatever the base class set for them.
        MenuUtils.setMenuItemVisible(menu, R.id.menu_desktop_mode_enabled, false);
        MenuUtils.setMenuItemVisible(menu, R.id.menu_desktop_mode_disabled, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The field is read once into a local. Only the two volume keys are handled here; any
        // other key, and any key while audioManager is null, goes to the base class.
        AudioManager audioManager = this.audioManager;
        if (audioManager == null) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                VolumeKeyUtils.adjustVolumeUp(audioManager);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VolumeKeyUtils.adjustVolumeDown(audioManager);
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void restoreVolume() {
        final e_2 player = youTubePlayer;
        if (player != null) {
            // Sets the volume to 100 each time b0 supplies a player.
            player.setVolume(100);
        }
    }

    public void exitPlayerFullScreen() {
        // When n() is true, l() is called and isPlayerActive is not changed here; otherwise only
        // the flag is cleared.
        if (mYouTubePlayerView != null && mYouTubePlayerView.n()) {
            mYouTubePlayerView.l();
        } else {
            isPlayerActive = false;
        }
    }

    public boolean isPlayerActive() {
        return isPlayerActive;
    }

    private void releaseAudioFocus() {
        if (isAdded()) {
            YouTubeAudioFocusHelper.abandonAudioFocus(getActivity());
        }
    }

    @Override
    protected boolean supportsFullScreen() {
        return true;
    }

    @Override
    protected void onBrowserArgsChanging(BaseFragment.BrowserArgs args) {
        // Leave full screen and pause playback
        exitPlayerFullScreen();
        // Cleared even when exitPlayerFullScreen called l(), so the flag is false before the base
        // class switches arguments.
        isPlayerActive = false;
        setFullScreen(false);
        final e_2 player = youTubePlayer;
        if (player != null) {
            player.b();
        }
        super.onBrowserArgsChanging(args);
    }

    @Override
    protected void onBrowserArgsChanged(BaseFragment.BrowserArgs args) {
        super.onBrowserArgsChanged(args);
        releaseAudioFocus();
    }

    @Override
    protected void toggleFullScreen() {
        // setFullScreen(true) forces full screen on after the base toggle, and k() runs only while
        // n() is false, so a repeated call does not call k() again.
        super.toggleFullScreen();
        setFullScreen(true);
        if (mYouTubePlayerView != null && !mYouTubePlayerView.n()) {
            mYouTubePlayerView.k();
        }
    }








    @Override
    public void u() {
        // In full screen, onStateNotSaved clears the activity's saved-state flag, so
        // popBackStackImmediate does not throw if state was already saved. The player view's
        // height is then reset to MATCH_PARENT.
        if (isFullScreen()) {
            requireActivity().onStateNotSaved();
            requireFragmentManager().popBackStackImmediate();
        }
        isPlayerActive = false;
        if (mYouTubePlayerView != null) {
            ViewGroup.LayoutParams lp = mYouTubePlayerView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mYouTubePlayerView.setLayoutParams(lp);
        }
    }


    /**
     * The position that YouTubePositionHelper derives from uri; 0 or less counts as no position.
     */
    private int getSavedPositionMillis() {
        return YouTubePositionHelper.getPositionMillis(uri);
    }

    @Override
    public void reload() {
        // The tracked position is discarded. If a player is in d_2.PLAYING, it gets the uri
        // position through a. Otherwise the video is reloaded, and because lastPositionMillis is
        // now 0 it starts at the uri position. With no player yet, initPlayerView runs again.
        lastPositionMillis = 0;
        if (youTubePlayer != null) {
            if (playerState == d_2.PLAYING) {
                youTubePlayer.a(getSavedPositionMillis());
            } else {
                loadVideoAtLastPosition();
            }
        } else {
            initPlayerView();
        }
    }











    private void loadVideoAtLastPosition() {
        // Load video
        int pos = lastPositionMillis;
        // Example: lastPositionMillis 0 and a uri position of 90500 give pos 90500, which becomes
        // posF 90.5. If both values are 0 or negative, pos ends at 0.
        if (pos <= 0) {
            pos = getSavedPositionMillis();
            if (pos <= 0) {
                pos = 0;
            }
        }
        float posF = pos / 1000f;
        if (youTubePlayer != null) {
            youTubePlayer.h(videoId, posF);
        }
        // Hook up the jump-to-time button
        attachButtonListener();
    }

    @Override
    public void b0(e_2 initializedYouTubePlayer) {
        // youTubePlayer must be set before loadVideoAtLastPosition runs, or that method skips the
        // load.
        youTubePlayer = initializedYouTubePlayer;
        restoreVolume();
        loadVideoAtLastPosition();
    }

    @Override
    public void D(e_2 youTubePlayer, b_2 quality) {

    }

    @Override
    public void o0(e_2 youTubePlayer, c_2 error) {
        if (!isAdded()) {
            return;
        }
        // The error's ordinal, not its name, is placed in the message. The isAdded check comes
        // first because getContext returns null once the fragment is detached.
        final String message = j1(
                R.string.error_youtube_iframe_player,
                error.ordinal());
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void I(e_2 youTubePlayer) {

    }

    @Override
    public void N(e_2 youTubePlayer, String loadedVideoId) {

    }

    @Override
    public void O(e_2 youTubePlayer, d_2 state) {
        // Records the state for reload and reattaches the button listener. If the new state is
        // d_2.PLAYING while YouTubeAudioFocusHelper.isFocused() is false, b() is called on the
        // player and audio focus is abandoned.
        playerState = state;
        attachButtonListener();

        if (playerState == d_2.PLAYING && !YouTubeAudioFocusHelper.isFocused()) {
            e_2 player = this.youTubePlayer;
            if (player != null) {
                player.b();
            }
            releaseAudioFocus();
        }
    }

    @Override
    public void o(e_2 youTubePlayer, float second) {
        // Stores the reported seconds as truncated milliseconds; for example, 12.3456 becomes
        // 12345.
        lastPositionMillis = (int)(second * 1000f);
    }

    @Override
    public void f0(e_2 youTubePlayer, float v) {

    }

    @Override
    public void y0(e_2 youTubePlayer, float v) {

    }

    @Override
    public void z0(e_2 youTubePlayer, a_2 playVideoEvent) {

    }

    @Override
    public void Y() {
        // Calls toggleFullScreen only when not already in full screen, so the base toggle is not
        // flipped back, and then marks the player active.
        if (!isFullScreen()) {
            toggleFullScreen();
        }
        isPlayerActive = true;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // When the fragment becomes hidden and n() is true, l() is called; becoming visible does
        // nothing here.
        if (!visible) {
            if (mYouTubePlayerView != null && mYouTubePlayerView.n()) {
                mYouTubePlayerView.l();
            }
        }
    }

}
