/*
 * Slides an AppBarLayout up out of view or back down with short view-property animations, keeping
 * at most one hide and one show animator per view. The running animator is stored in the view tags
 * TAG_ANIMATOR_HIDE and TAG_ANIMATOR_SHOW; starting one direction cancels and clears the other,
 * and a call in the direction already running does nothing. Each end action writes the final
 * translation and clears its own tag, so the next call can start a new animation.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

public class AppBarAnimations {

    /**
     * Interpolators are created lazily on first use and shared across all app bars.
     */
    private static DecelerateInterpolator decelerateInterpolator;
    private static AccelerateInterpolator accelerateInterpolator;
    /**
     * -1 marks the duration as not yet read; the first call with a Context loads the platform
     * short animation time.
     */
    private static int shortAnimTime = -1;
    
    private static DecelerateInterpolator getDecelerateInterpolator() {
        if (decelerateInterpolator == null) {
            decelerateInterpolator = new DecelerateInterpolator();
        }
        return decelerateInterpolator;
    }
    
    private static AccelerateInterpolator getAccelerateInterpolator() {
        if (accelerateInterpolator == null) {
            accelerateInterpolator = new AccelerateInterpolator();
        }
        return accelerateInterpolator;
    }
    
    private static int getShortAnimTime(Context context) {
        if (shortAnimTime <= 0) {
            shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        }
        return shortAnimTime;
    }
    
    @SuppressWarnings("unused")
    public static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // Returns 0 when the theme does not resolve the attribute.
        if (activity.getTheme().resolveAttribute(com.davemorrissey.labs.subscaleview.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        
        return actionBarHeight;
    }
    
    public static boolean isAppBarShown(AppBarLayout appBarLayout) {
        // A translation within one millionth of a pixel of zero counts as shown, so a bar stopped
        // partway through a slide counts as hidden.
        return Math.abs(appBarLayout.getTranslationY()) < 0.000001f;
    }
    
    public static void hideAppBar(final AppBarLayout appBarLayout) {
        // The target is captured when hide is requested, e.g. a 56 px tall bar ends at -56.
        final int toTranslationY = -appBarLayout.getHeight();

        animateHide(appBarLayout,  () -> finishHide(appBarLayout, toTranslationY));
    }
    
    public static void hideAppBarGone(final AppBarLayout appBarLayout) {
        final int toTranslationY = -appBarLayout.getHeight();

        animateHide(appBarLayout, () -> finishHideGone(appBarLayout, toTranslationY));
    }
    
    public static void showAppBar(final AppBarLayout appBarLayout) {
        
        // ViewPropertyAnimator runs withEndAction only when the animation ends normally, not after
        // cancel, so the hide tag is cleared here by hand; otherwise a later hide would see the
        // stale animator and do nothing.
        ViewPropertyAnimator animator = (ViewPropertyAnimator) appBarLayout.getTag(R.id.TAG_ANIMATOR_HIDE);
        if (animator != null) {
            animator.cancel();
            appBarLayout.setTag(R.id.TAG_ANIMATOR_HIDE, null);
        }
        
        animator = (ViewPropertyAnimator) appBarLayout.getTag(R.id.TAG_ANIMATOR_SHOW);
        // If a show is already running, nothing more is done.
        if (animator == null) {
            appBarLayout.setTag(R.id.TAG_ANIMATOR_SHOW,
                    appBarLayout.animate()
                    .translationY(0)
                    .setInterpolator(getDecelerateInterpolator())
                    .setDuration(getShortAnimTime(appBarLayout.getContext()))
                    .withEndAction(() -> finishShow(appBarLayout)));
            // Undoes the GONE set by hideAppBarGone so the bar is visible while it slides in.
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }
    
    private static void animateHide(AppBarLayout appBarLayout, Runnable endRunnable) {
        ViewPropertyAnimator animator = (ViewPropertyAnimator) appBarLayout.getTag(R.id.TAG_ANIMATOR_SHOW);
        if (animator != null) {
            animator.cancel();
            appBarLayout.setTag(R.id.TAG_ANIMATOR_SHOW, null);
        }
        
        animator = (ViewPropertyAnimator) appBarLayout.getTag(R.id.TAG_ANIMATOR_HIDE);
        if (animator == null) {
            // The height is read again for the animation target, while the end runnable uses the
            // value its caller captured.
            final int toTranslationY = -appBarLayout.getHeight();
            
            appBarLayout.setTag(R.id.TAG_ANIMATOR_HIDE,
                    appBarLayout.animate()
                            .translationY(toTranslationY)
                            .setInterpolator(getAccelerateInterpolator())
                            .setDuration(getShortAnimTime(appBarLayout.getContext()))
                            .withEndAction(endRunnable));
        }
        
    }

    private static void finishHide(AppBarLayout appBarLayout, int toTranslationY) {
        appBarLayout.setTranslationY(toTranslationY);
        appBarLayout.setTag(R.id.TAG_ANIMATOR_HIDE, null);
    }

    /**
     * GONE is set only after the slide finishes, so the layout stops reserving space for the bar
     * once it is off screen.
     */
    private static void finishHideGone(AppBarLayout appBarLayout, int toTranslationY) {
        appBarLayout.setTranslationY(toTranslationY);
        appBarLayout.setTag(R.id.TAG_ANIMATOR_HIDE, null);
        appBarLayout.setVisibility(View.GONE);
    }

    /**
     * Snaps to exactly 0 so isAppBarShown reports true after the animation.
     */
    private static void finishShow(AppBarLayout appBarLayout) {
        appBarLayout.setTranslationY(0);
        appBarLayout.setTag(R.id.TAG_ANIMATOR_SHOW, null);
    }
}
