/*
 * Fills the fragment's three player view fields from the inflated layout and clears them again.
 * The constructor runs the base binding first and then looks up each view by id, failing with the
 * quoted field name if a view is missing. unbind nulls the three fields before delegating to the
 * base, and a second unbind throws because target is already null.
 */
package com.syrevo.android.reddit.browser.youtube;

import android.view.View;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.browser.BaseBrowserFragment_ViewBinding;
import com.syrevo.android.redditdonation.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;

public class YouTubeIframeBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {

    private YouTubeIframeBrowserFragment target;
    
    public YouTubeIframeBrowserFragment_ViewBinding(YouTubeIframeBrowserFragment target, View source) {
        super(target, source);
        this.target = target;
        
        // The typed lookup also checks the view's class; the button is fetched as a plain View.
        target.mYouTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'mYouTubePlayerView'", YouTubePlayerView.class);
        target.mYouTubeButton = Utils.findRequiredView(source, R.id.youtube_button, "field 'mYouTubeButton'");
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.youtube_player_seekbar, "field 'mSeekBar'", YouTubePlayerSeekBar.class);
    }

    @Override
    public void unbind() {
        YouTubeIframeBrowserFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        
        target.mYouTubePlayerView = null;
        target.mYouTubeButton = null;
        target.mSeekBar = null;
        
        super.unbind();
    }
}
