package com.syrevo.android.reddit.lua.ui.view;

import android.view.View;

/**
 * Slides a view open or closed horizontally; see {@link SlideAnimation}.
 */
class HorizontalSlideAnimation extends SlideAnimation {
    HorizontalSlideAnimation(View view, int duration, boolean expand) {
        super(view, duration, expand, true);
    }

    HorizontalSlideAnimation(View view, int duration) {
        this(view, duration, view.getVisibility() != View.VISIBLE);
    }
}
