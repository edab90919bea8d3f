/*
 * Fades views in with ViewPropertyAnimator and returns the animator so callers can chain or cancel
 * it. fadeIn starts from the view's current alpha, while fadeInFromZero and fadeInDefault first
 * reset it to transparent.
 */
package app.util;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class FadeAnimations {
    /**
     * Shared interpolator instances reused by every caller.
     */
    public static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    @SuppressWarnings("unused")
    public static final FastOutSlowInInterpolator defaultInterpolator = new FastOutSlowInInterpolator();

    public static ViewPropertyAnimator fadeIn(final View v, long duration,
            TimeInterpolator interpolator) {
        // Visibility is set first, since an invisible view shows no alpha change.
        v.setVisibility(View.VISIBLE);
        ViewPropertyAnimator vpa = v.animate().setInterpolator(interpolator)
                .setDuration(duration).alpha(1f);
        // Pins alpha at exactly 1 when the animation ends normally.
        vpa.withEndAction(new Runnable() {
            @Override
            public void run() {
                v.setAlpha(1f);
            }
        });
        
        return vpa;
    }
    
    public static ViewPropertyAnimator fadeInDefault(final View v, long duration) {
        return fadeInFromZero(v, duration, decelerateInterpolator);
    }

    public static ViewPropertyAnimator fadeInFromZero(final View v, long duration,
            TimeInterpolator interpolator) {
        v.setVisibility(View.VISIBLE);
        // Resetting to 0 makes the fade run its full range even if the view was already partly
        // visible.
        v.setAlpha(0f);
        return fadeIn(v, duration, interpolator);
    }
}
