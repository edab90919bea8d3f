/*
 * Configures the inherited item animator with add, remove, move and change durations read from the
 * application's integer resources. It also fixes the minimum alpha used by the change fade-in at
 * 0.5.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.content.res.Resources;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.lua.ui.LuaItemAnimator;
import com.syrevo.android.redditdonation.R;

public class FadeInItemAnimator extends LuaItemAnimator {

    /**
     * Only read by getChangeAnimationFadeInMinimumAlpha and never reassigned, so it acts as a
     * constant.
     */
    private float fadeInMinimumAlpha = 0.5f;

    public FadeInItemAnimator() {
        final Resources resources = RedditIsFunApplication.getInstance().getResources();
        setAddDuration(resources.getInteger(R.integer.recycler_view_animate_add_duration));
        setRemoveDuration(resources.getInteger(R.integer.recycler_view_animate_remove_duration));
        setMoveDuration(resources.getInteger(R.integer.recycler_view_animate_move_duration));
        setChangeDuration(resources.getInteger(R.integer.recycler_view_animate_change_duration));
    }

    @Override
    protected float getChangeAnimationFadeInMinimumAlpha() {
        return this.fadeInMinimumAlpha;
    }
}
