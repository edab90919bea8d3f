package com.syrevo.android.reddit.lua.ui.view;

import android.view.View;

/**
 * Slides a view open or closed vertically; see {@link SlideAnimation}.
 */
class VerticalSlideAnimation extends SlideAnimation {
    VerticalSlideAnimation(View view, int duration, boolean expand) {
        super(view, duration, expand, false);
    }

    VerticalSlideAnimation(View view, int duration) {
        this(view, duration, view.getVisibility() != View.VISIBLE);
    }
}
