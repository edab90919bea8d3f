package ui;

import voting.VoteListener;

/**
 * An activity that hosts a thread list: takes its vote clicks and keeps its fullscreen state.
 */
public interface FullscreenHost extends VoteListener {
    void setFullscreen(boolean visible);

    boolean isFullscreen();
}
