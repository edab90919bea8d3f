/*
 * Hosts the native YouTubePlayerFragment as a child in youtube_player_frame and forwards key,
 * reload, stop and fullscreen requests to it; each request does nothing when no child is attached.
 * The video id is read from modifiedUri in onCreateView, and onViewCreated uses it to add the
 * child on a fresh start. The child reports problems back in two ways: an overlay block in
 * multi-window mode calls reopenPlayerAtPosition, and an initialization failure calls
 * reopenPlayerPaused. Both post a PlayerLauncher, which swaps this pane for the WebView-based
 * YouTubeIframeFragment. Fullscreen is driven from the child, whose onFullscreen calls
 * setFullscreen here.
 */
package app.youtube;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.browser.BaseBrowserFragment;
import app.ixdavan.PaneTransition;
import app.util.FragmentUtils;
import app.util.MenuUtils;
import app.util.RedditUrls;

import com.syrevo.android.redditdonation.R;

public class YouTubeBrowserFragment extends BaseBrowserFragment {
    /**
     * Set in onCreateView and read in onViewCreated to build the child, so onCreateView must run
     * first.
     */
    private String videoId;

    /**
     * Replaces this pane with a YouTubeIframeFragment carrying the same arguments. It is posted,
     * so it runs after the current callback returns, and it does nothing if isAdded() is false by then.
     */
    private class PlayerLauncher implements Runnable {
        private final boolean autoPlay;
        /**
         * Start position for the iframe player; a negative value means no position is written into
         * the copied arguments.
         */
        private final int positionMillis;

        public PlayerLauncher(boolean autoPlay, int positionMillis) {
            this.autoPlay = autoPlay;
            this.positionMillis = positionMillis;
        }

        @Override
        public void run() {
            if (!YouTubeBrowserFragment.this.isAdded()) {
                return;
            }
            Fragment fragment = new YouTubeIframeFragment();
            // Copies this pane's arguments so the iframe fragment gets the same ones, then adds
            // the position and autoplay keys on top.
            Bundle args = new Bundle(YouTubeBrowserFragment.this.getArguments());
            int i = this.positionMillis;
            // reopenPlayerPaused passes -1, so no position is written and the iframe fragment
            // falls back to its default of 0 and then to the URI timestamp.
            if (i >= 0) {
                args.putInt("com.example.android.reddit.KEY_USER_LAST_POSITION_MILLIS", i);
            }
            args.putBoolean("com.example.android.reddit.KEY_AUTO_PLAY", this.autoPlay);
            fragment.setArguments(args);

            // A top-level pane and one nested in a parent fragment use different transition names.
            // The name goes on the back stack entry, so setFullscreen can later read it back with
            // PaneTransition.valueOf.
            PaneTransition paneTransition = YouTubeBrowserFragment.this.getParentFragment() == null
                    ? PaneTransition.FROM_BROWSER_REPLACE_SELF
                    : PaneTransition.FROM_BROWSER_DETAIL_REPLACE_SELF;

            // Replaces in the same container under the same tag and caps the new fragment at this
            // pane's current lifecycle state. It commits allowing state loss, so a commit posted
            // after state was saved does not throw.
            YouTubeBrowserFragment.this.getParentFragmentManager().beginTransaction()
                    .replace(YouTubeBrowserFragment.this.getId(), fragment, YouTubeBrowserFragment.this.getTag())
                    .setMaxLifecycle(fragment, YouTubeBrowserFragment.this.getLifecycle().getCurrentState())
                    .addToBackStack(paneTransition.name())
                    .commitAllowingStateLoss();
        }
    }

    private YouTubePlayerFragment getPlayerFragment() {
        // Looks the child up by container id; returns null before onViewCreated has added it.
        return (YouTubePlayerFragment) getChildFragmentManager().findFragmentById(R.id.youtube_player_frame);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        YouTubePlayerFragment youtubePlayerFragment = getPlayerFragment();
        // The child consumes volume keys only while it holds an AudioManager, between its onResume
        // and onPause; any other key, or any key at other times, falls through to the base class.
        if (youtubePlayerFragment != null && youtubePlayerFragment.handleVolumeKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void updateMenuVisibility(Menu menu) {
        super.updateMenuVisibility(menu);
        // The base class sets visibility first; both desktop-mode items are then hidden for this
        // pane.
        MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_enabled, false);
        MenuUtils.setItemVisibleById(menu, R.id.menu_desktop_mode_disabled, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_browser, container, false);
        // modifiedUri must already be set by the base class here, because the id is derived from
        // it.
        this.videoId = RedditUrls.getYouTubeId(this.modifiedUri);
        return view;
    }

    @Override
    public void reloadContent() {
        YouTubePlayerFragment youtubePlayerFragment = getPlayerFragment();
        if (youtubePlayerFragment != null) {
            // The child clears its remembered position and then either seeks or re-cues to the URI
            // timestamp; with no child nothing happens.
            youtubePlayerFragment.resumePlayback();
        }
    }

    @Override
    protected boolean usesImmersiveMode() {
        return true;
    }

    public void stopPlayback() {
        YouTubePlayerFragment youtubePlayerFragment = getPlayerFragment();
        if (youtubePlayerFragment != null) {
            youtubePlayerFragment.stopPlayer();
        }
    }

    int getStartPositionMillis() {
        // Called by the child when it has no remembered position; yields 0 when the URI carries no
        // parseable t= value.
        return YouTubeTimeParser.parseTimestamp(this.modifiedUri);
    }

    public boolean isFullscreen() {
        YouTubePlayerFragment youtubePlayerFragment = getPlayerFragment();
        return youtubePlayerFragment != null && youtubePlayerFragment.isFullscreen();
    }

    void reopenPlayerAtPosition(int positionMillis) {
        // Acts only on API 24 and above while the activity is in multi-window mode; otherwise the
        // request is dropped. The multi-window model is marked overridden before the swap is
        // posted.
        if (isAdded() && Build.VERSION.SDK_INT >= 24 && requireActivity().isInMultiWindowMode()) {
            getMainActivity().getMultiWindowViewModel().setOverridden(true);
            // Autoplay is on, so the iframe player starts playing at the reported position. That
            // position is -1 when reading it failed, and then no position is written.
            this.handler.post(new PlayerLauncher(true, positionMillis));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on a fresh creation: after recreation the child manager restores the existing
        // player, and adding another would put a second player in the frame.
        if (savedInstanceState == null) {
            YouTubePlayerFragment player = YouTubePlayerFragment.newInstance(this.videoId);
            getChildFragmentManager().beginTransaction().add(R.id.youtube_player_frame, player).commit();
        }
    }

    void reopenPlayerPaused() {
        // Opens the iframe player cued but not playing, with no position override.
        this.handler.post(new PlayerLauncher(false, -1));
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // React only when the fullscreen state changes
        boolean update = fullscreen != isFullscreenFlag();
        // super always stores the new value. The enter and leave work below runs only on an actual
        // change, so a repeated false, as releasePlayer in the child sends, does not pop the back
        // stack again.
        super.setFullscreen(fullscreen);
        if (!update) {
            return;
        }

        if (fullscreen) {
            // Calls super explicitly because this class overrides enterFullscreen to act on the
            // child instead.
            super.enterFullscreen();
        } else {
            // Pop the fullscreen transition left on top of the back stack
            FragmentManager fragmentManager = FragmentUtils.getHostFragmentManager(this);
            int fragmentCount = fragmentManager.getBackStackEntryCount();
            if (fragmentCount > 0) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentCount - 1);
                String transitionName = entry.getName();
                // Every top entry name on the host stack must be a PaneTransition name. valueOf
                // throws IllegalArgumentException for any other string and NullPointerException
                // for a null name.
                PaneTransition paneTransition = PaneTransition.valueOf(transitionName);
                if (paneTransition.isFullscreenTransition()) {
                    // The inclusive flag pops the named entry itself, not only the entries above
                    // it.
                    fragmentManager.popBackStack(paneTransition.name(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
    }

    /**
     * The empty body keeps the base class implementation from running for this pane.
     */
    @Override
    public void setFullscreenState(boolean fullscreen) {
        // Fullscreen is driven by the embedded player fragment
    }

    @Override
    protected void enterFullscreen() {
        // Delegate fullscreen to the embedded player
        YouTubePlayerFragment youtubePlayerFragment = getPlayerFragment();
        if (youtubePlayerFragment != null) {
            // pausePlayer asks the native player to go fullscreen; the player's onFullscreen
            // callback then comes back to setFullscreen here.
            youtubePlayerFragment.pausePlayer();
        }
    }
}
