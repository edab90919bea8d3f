/*
 * Lets the video track choice of DefaultTrackSelector be turned off and on at runtime. While it is
 * disabled, selectVideoTrack returns null instead of asking the base. setSelectionEnabled changes
 * the flag and calls invalidate so that selection runs again.
 */
package app.player;

import android.content.Context;
import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public class SwitchableTrackSelector extends DefaultTrackSelector {

    /**
     * Starts from the constructor argument and changes only through setSelectionEnabled.
     */
    private boolean enabled;

    public SwitchableTrackSelector(
            Context context, ExoTrackSelection.Factory parameters, boolean enabled) {
        super(context, parameters);
        this.enabled = enabled;
    }

    @Override
    protected Pair<ExoTrackSelection.Definition, Integer> selectVideoTrack(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupport, DefaultTrackSelector.Parameters params) throws ExoPlaybackException {
        // Only video is gated here; audio and text selection still use the base unchanged.
        if (enabled) {
            return super.selectVideoTrack(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupport, params);
        } else {
            return null;
        }
    }

    public void setSelectionEnabled(boolean enabled) {
        // The flag is written before invalidate() runs, so whatever invalidate() triggers sees the new value.
        this.enabled = enabled;
        invalidate();
    }
}
