/*
 * A view that removes itself from its parent after a delay, using a main-thread handler that holds
 * it weakly. A delay set while detached is stored and started each time the view attaches. A delay
 * set while attached starts at once and is not stored.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

public class SelfRemovingAnchorView extends View {
    private final RemovalHandler handler = new RemovalHandler(Looper.getMainLooper(), this);

    public SelfRemovingAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfRemovingAnchorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelfRemovingAnchorView(Context context) {
        super(context);
    }

    /**
     * Zero or less means no removal is scheduled on attach.
     */
    private long removeDelayMillis;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (removeDelayMillis > 0) {
            // Earlier pending removals are dropped, so each attach waits the full delay again.
            handler.removeMessages(RemovalHandler.REMOVE_VIEW);
            handler.sendEmptyMessageDelayed(RemovalHandler.REMOVE_VIEW, removeDelayMillis);
        }
    }

    public void setRemoveSelfAfterMillis(long delayMillis) {
        if (isAttachedToWindow()) {
            // Restarts the timer now; removeDelayMillis keeps any value stored earlier.
            handler.removeMessages(RemovalHandler.REMOVE_VIEW);
            handler.sendEmptyMessageDelayed(RemovalHandler.REMOVE_VIEW, delayMillis);
        } else {
            removeDelayMillis = delayMillis;
        }
    }

    private static class RemovalHandler extends Handler {
        static final int REMOVE_VIEW = 1;
        /**
         * Weak, so a pending message does not keep the view reachable.
         */
        private final WeakReference<SelfRemovingAnchorView> viewRef;

        public RemovalHandler(Looper looper, SelfRemovingAnchorView target) {
            super(looper);
            viewRef = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REMOVE_VIEW) {
                SelfRemovingAnchorView view = viewRef.get();
                if (view == null) {
                    return;
                }
                ViewParent parent = view.getParent();
                // A view without a ViewGroup parent, such as one already removed, is left alone.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }
        }
    }
}
