/*
 * Holds back each gesture's ACTION_DOWN from the children for MIN_LONG_PRESS_DELAY minus the
 * system long-press timeout, so their long press starts no sooner than the minimum.
 * dispatchTouchEvent asks decideDispatch about each event, then passes it on, swallows it, or
 * first sends the stored down. On a down, decideDispatch keeps a copy and posts
 * PendingDownRunnable, which later delivers a time-shifted copy. A move beyond slop or a lift
 * before then releases the original down early. GestureListener marks double taps, which skip the
 * delay.
 */
package com.syrevo.android.reddit.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

/**
 * Delays the ACTION_DOWN reaching child views so that a long press, and with it text selection,
 * starts no earlier than a minimum delay.
 */
public class TextSelectionDelayFrameLayout extends FrameLayout {

    /**
     * Minimum time a press must last before children see it as a long press.
     */
    private static int MIN_LONG_PRESS_DELAY = -1;

    /**
     * BLOCK consumes the event so the children never see it; SEND_DOWN delivers the stored down
     * first and then the event.
     */
    private enum DispatchControl {
        DISPATCH_NORMALLY,
        BLOCK_CURRENT_EVENT_FROM_CHILD,
        SEND_DOWN_EVENT_BEFORE_CURRENT_EVENT
    }

    /**
     * A copy of the current gesture's real down, with its original times; it is used for slop
     * checks and replays and is recycled when the next down replaces it.
     */
    private MotionEvent lastDownEvent;

    /**
     * The time-shifted down waiting for PendingDownRunnable; null when nothing is pending.
     */
    private MotionEvent pendingDownEvent;

    private PendingDownRunnable pendingRunnable;

    /**
     * True once the children have received a down for the current gesture, by either path.
     */
    private boolean downDispatched;

    private boolean doubleTapping;

    private GestureDetector gestureDetector;

    private final GestureListener gestureListener = new GestureListener();

    public TextSelectionDelayFrameLayout(Context context) {
        super(context);
        initGesture();
    }

    public TextSelectionDelayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public TextSelectionDelayFrameLayout(Context context, AttributeSet attrs, int defStyl) {
        super(context, attrs, defStyl);
        initGesture();
    }

    private void endGesture() {
        // Interception stays blocked while a child holds a selection, so ancestors stay out of the
        // gesture while text is selected.
        if (!hasTextSelection()) {
            // Let ancestors intercept touch events again
            requestParentDisallowIntercept(false);
        }
        cleanUp();
    }

    private DispatchControl getDispatchControlNormalOrDown() {
        // Children that already saw the down get the event directly; otherwise the stored down
        // must come first so they receive a complete sequence.
        if (downDispatched) {
            return DispatchControl.DISPATCH_NORMALLY;
        }
        return DispatchControl.SEND_DOWN_EVENT_BEFORE_CURRENT_EVENT;
    }

    private void recycleDelayedEvent() {
        if (pendingDownEvent != null) {
            pendingDownEvent.recycle();
            pendingDownEvent = null;
        }
    }

    private void initGesture() {
        if (MIN_LONG_PRESS_DELAY < 0) {
            // The field is static, so the resource is read once and shared by all instances.
            MIN_LONG_PRESS_DELAY = getResources().getInteger(R.integer.text_selection_min_delay);
        }
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
    }

    private boolean isDeepPress(MotionEvent event) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && event.getClassification() == MotionEvent.CLASSIFICATION_DEEP_PRESS;
    }

    private boolean isMovedBeyondSlop(MotionEvent event, Context context) {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int classification = event.getClassification();
            if (classification == MotionEvent.CLASSIFICATION_AMBIGUOUS_GESTURE
                || classification == MotionEvent.CLASSIFICATION_DEEP_PRESS) {
                // Loosen touch slop for ambiguous gestures and deep presses
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The multiplier is a float and the compound assignment truncates, so a slop
                    // of 15 times 1.5 becomes 22.
                    touchSlop *= ViewConfiguration.get(context).getScaledAmbiguousGestureMultiplier();
                } else {
                    //noinspection deprecation
                    touchSlop *= ViewConfiguration.getAmbiguousGestureMultiplier();
                }
            }
        }
        // Only vertical distance from the stored down counts, in screen coordinates, so sideways
        // movement never ends the delay.
        return Math.abs(event.getRawY() - lastDownEvent.getRawY()) > touchSlop;
    }

    /**
     * Whether any direct TextView child currently has a non-empty text selection.
     */
    private boolean hasTextSelection() {
        boolean hasTextSelection = false;
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (child instanceof TextView) {
                final TextView textChild = (TextView) child;
                final int selectionStart = textChild.getSelectionStart();
                final int selectionEnd = textChild.getSelectionEnd();
                // -1 means no selection, and equal ends are a bare cursor; the loop stops at the
                // first TextView with a real selection, so later children cannot reset the result.
                hasTextSelection = (selectionStart != -1 && selectionEnd != -1 && selectionStart != selectionEnd);
                if (hasTextSelection) {
                    break;
                }
            }
        }
        return hasTextSelection;
    }

    private DispatchControl decideDispatch(MotionEvent motionEvent) {
        // When the system timeout already reaches the minimum, no delay is needed and the gesture
        // detector is not fed either.
        if (ViewConfiguration.getLongPressTimeout() >= MIN_LONG_PRESS_DELAY) {
            return DispatchControl.DISPATCH_NORMALLY;
        }

        // Fed before the switch so that doubleTapping already reflects this event.
        gestureDetector.onTouchEvent(motionEvent);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (doubleTapping) {
                    // Double tap events are not blocked by this.
                    cancelPendingAndRecycle();
                    // lastDownEvent is not replaced here, so if the children never got the first
                    // tap's down, that earlier down is replayed before this one.
                    return getDispatchControlNormalOrDown();
                }
                if (lastDownEvent != null) {
                    lastDownEvent.recycle();
                }
                // Copied because the framework may reuse the passed event after dispatch.
                lastDownEvent = MotionEvent.obtain(motionEvent);

                // Keep ancestors from intercepting this gesture
                requestParentDisallowIntercept(true);

                // Drops any runnable and held copy left over from an earlier gesture.
                cleanUp();

                downDispatched = false;

                // With a minimum of 1000 ms and a system timeout of 400 ms, the children get the
                // down 600 ms late, so their long press fires 1000 ms after the finger landed.
                int MAX_LONG_PRESS_DELAY = MIN_LONG_PRESS_DELAY - ViewConfiguration.getLongPressTimeout();

                // Both times move forward by the delay so the copy looks freshly pressed when it
                // is delivered; only the first pointer's position is carried over.
                pendingDownEvent = MotionEvent.obtain(
                        motionEvent.getDownTime() + MAX_LONG_PRESS_DELAY,
                        motionEvent.getEventTime() + MAX_LONG_PRESS_DELAY,
                        motionEvent.getAction(),
                        motionEvent.getX(),
                        motionEvent.getY(),
                        motionEvent.getMetaState());

                // Kept in pendingRunnable so that a later event can cancel it.
                postDelayed(pendingRunnable = new PendingDownRunnable(this), MAX_LONG_PRESS_DELAY);

                // The real down is swallowed; the children see only the delayed copy or a replay
                // of lastDownEvent.
                return DispatchControl.BLOCK_CURRENT_EVENT_FROM_CHILD;

            case MotionEvent.ACTION_MOVE:
                final boolean isDeepPress = isDeepPress(motionEvent);
                final boolean isMovedBeyondSlop = isMovedBeyondSlop(motionEvent, getContext());
                final boolean hasTextSelection = hasTextSelection();

                // Moved too far without a selection: end the delay and let the gesture through
                if (isMovedBeyondSlop && !hasTextSelection) {
                    endGesture();
                    return getDispatchControlNormalOrDown();
                }

                // Keep a deep press from starting a selection early
                if (isDeepPress && !hasTextSelection) {
                    return DispatchControl.BLOCK_CURRENT_EVENT_FROM_CHILD;
                }

                // Children have not seen the ACTION_DOWN yet
                if (!downDispatched) {
                    return DispatchControl.BLOCK_CURRENT_EVENT_FROM_CHILD;
                }

                return DispatchControl.DISPATCH_NORMALLY;

            case MotionEvent.ACTION_UP:
                // A lift before the delay ends replays the down first, so a short tap still
                // reaches the children as a full press and release.
                endGesture();
                return getDispatchControlNormalOrDown();

            case MotionEvent.ACTION_CANCEL:
                endGesture();
                return DispatchControl.DISPATCH_NORMALLY;
        }

        // Other actions, such as extra pointers, pass through unchanged.
        return DispatchControl.DISPATCH_NORMALLY;
    }

    private void cancelPendingRunnable() {
        if (pendingRunnable != null) {
            removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private void cancelPendingAndRecycle() {
        cancelPendingRunnable();
        recycleDelayedEvent();
    }

    private void cleanUp() {
        cancelPendingAndRecycle();
    }

    /**
     * As an inner class it reads and writes the outer fields directly; targetRef is used for the
     * attach check and the dispatch.
     */
    private class PendingDownRunnable implements Runnable {
        private final WeakReference<TextSelectionDelayFrameLayout> targetRef;
        public PendingDownRunnable(TextSelectionDelayFrameLayout target) {
            targetRef = new WeakReference<>(target);
        }
        @Override
        public void run() {
            TextSelectionDelayFrameLayout target = targetRef.get();
            if (target != null && ViewCompat.isAttachedToWindow(target)) {
                // Still attached, so the delayed ACTION_DOWN can go to the children
                if (pendingDownEvent != null) {
                    // Bypasses the override so that decideDispatch does not treat the copy as a
                    // new down.
                    target.dispatchTouchEventSuper(pendingDownEvent);
                    downDispatched = true;
                }
            }

            // The copy is recycled whether it was delivered or the view had detached.
            recycleDelayedEvent();
            pendingRunnable = null;
        }
    }

    private boolean dispatchTouchEventSuper(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (decideDispatch(event)) {
                case BLOCK_CURRENT_EVENT_FROM_CHILD:
                    // Returning true keeps the rest of the gesture coming to this view even though
                    // the children saw nothing.
                    return true;

                case SEND_DOWN_EVENT_BEFORE_CURRENT_EVENT:
                    // Cancelled first so the runnable cannot deliver a second down after this
                    // replay.
                    cancelPendingAndRecycle();
                    super.dispatchTouchEvent(lastDownEvent);
                    downDispatched = true;
                    super.dispatchTouchEvent(event);
                    return true;

                case DISPATCH_NORMALLY:
                default:
                    super.dispatchTouchEvent(event);
                    // True is returned whatever the children answer, so this view keeps receiving
                    // the gesture.
                    return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            doubleTapping = true;
            // Called for the second tap's down, moves and up; the down time is recorded.
            lastDoubleTapDownTime = e.getDownTime();
            return true;
        }

        private long lastDoubleTapDownTime;

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector calls onDown after onDoubleTapEvent for the same down, which has an
            // equal down time, so the flag survives it; a later gesture's down clears it.
            if (e.getDownTime() > lastDoubleTapDownTime) {
                doubleTapping = false;
                lastDoubleTapDownTime = 0;
            }
            return true;
        }
    }
}
