package app.player;

import android.content.Context;
import android.util.Pair;

import p9.m_2;
import p9.s_2;
import p9.u_2;

public class SwitchableTrackSelector extends m_2 {

    private boolean enabled;

    public SwitchableTrackSelector(
            Context context, s_2.b_2 parameters, boolean enabled) {
        super(context, parameters);
        this.enabled = enabled;
    }

    @Override
    protected Pair<s_2.a_2, Integer> W(u_2.a_2 mappedTrackInfo, int[][][] rendererFormatSupports, int[] rendererMixedMimeTypeAdaptationSupport, m_2.d_2 params) {
        // While disabled this returns null instead of the superclass's pair.
        if (enabled) {
            return super.W(mappedTrackInfo, rendererFormatSupports, rendererMixedMimeTypeAdaptationSupport, params);
        } else {
            return null;
        }
    }

    public void setSelectionEnabled(boolean enabled) {
        // The flag is written before d() runs, so whatever d() triggers sees the new value.
        this.enabled = enabled;
        d();
    }
}
