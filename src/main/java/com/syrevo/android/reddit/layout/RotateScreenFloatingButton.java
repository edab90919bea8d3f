/*
 * An image button that, on each click, requests the opposite orientation from its activity and
 * then calls the click listener set by callers. The button stays registered as its own real click
 * listener and keeps callers' listeners in a separate field. setVisibleForDelay and
 * toggleVisibilityDelayed show it for a limited time, sharing one hide runnable.
 */
package com.syrevo.android.reddit.layout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.syrevo.android.redditdonation.R;

import app.util.ContextActivities;

public class RotateScreenFloatingButton extends AppCompatImageButton implements View.OnClickListener{

    /**
     * Found from the context at construction; it stays null only in the layout editor.
     */
    private Activity activity;
    private OnClickListener clickListener;

    public RotateScreenFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initButton();
    }

    public RotateScreenFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.rotateScreenFloatingButtonStyle);
        initButton();
    }

    public RotateScreenFloatingButton(Context context) {
        super(context, null, R.attr.rotateScreenFloatingButtonStyle);
        initButton();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the listener instead of replacing this button as the handler, so the rotation
        // always runs before it.
        clickListener = l;
    }

    @Override
    public void onClick(View view) {
        // Only landscape maps to portrait; portrait or an undefined orientation requests
        // landscape.
        int orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(orientation);
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private class HideRunnable implements Runnable {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    }

    private final HideRunnable hideRunnable = new HideRunnable();

    private void initButton() {
        if (isInEditMode()) {
            return;
        }
        activity = ContextActivities.findActivity(getContext());
        // Construction fails outside an activity context.
        if (activity == null) {
            throw new IllegalArgumentException("Requires Activity context");
        }
        super.setOnClickListener(this);
    }

    public void setVisibleForDelay(boolean show, int delayMillis) {
        setVisibility(show ? View.VISIBLE : View.GONE);
        // Clears any earlier hide, so each call restarts the timer. Showing with 3000 ms and
        // showing again 2000 ms later keeps the button visible until 5000 ms. Hiding cancels the
        // pending hide.
        removeCallbacks(hideRunnable);
        if (show) {
            postDelayed(hideRunnable, delayMillis);
        }
    }

    public void toggleVisibilityDelayed(int delayMillis) {
        setVisibleForDelay(getVisibility() != VISIBLE, delayMillis);
    }
}
