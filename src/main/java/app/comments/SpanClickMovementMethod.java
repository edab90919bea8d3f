/*
 * Makes taps on clickable spans in a TextView fire reliably inside scrolling parents, and passes
 * other touches to the arrow-key movement behaviour. onTouchEvent maps each down and up event to a
 * text offset. A down on a span claims the gesture from the parent and records where it started.
 * An up on a span dispatches the click through the overridable pickSpan and dispatchSpanClick
 * hooks. If a touch that began on a span moves past the touch slop before the long-press timeout,
 * the selection is cleared and the parent may intercept again, so scrolling still works.
 */
package app.comments;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Subclass of ArrowKeyMovementMethod that handles ACTION_DOWN and ACTION_UP events over clickable spans itself
 * and passes all other touches on to ArrowKeyMovementMethod.
 */
public class SpanClickMovementMethod extends ArrowKeyMovementMethod {
    /**
     * Raw screen position of the last down event on a span; later move and cancel events are
     * measured against it to detect a drag.
     */
    private float downX;
    private float downY;
    /**
     * Scaled touch slop in pixels, read once on first use; -1 means it has not been read yet.
     */
    private int touchSlop = -1;
    /**
     * Set by a down event on a span and cleared by any down event elsewhere; only while it is set
     * do move and cancel events get the slop check.
     */
    private boolean touching;

    private void stopParentRecyclerScroll(final View widget) {
        final RecyclerView parentRecyclerView = findParentRecyclerView(widget);
        if (parentRecyclerView != null) parentRecyclerView.scrollToPosition(-1);
    }

    @Nullable
    private static RecyclerView findParentRecyclerView(final View widget) {
        // Walks up the parent chain while parents are ViewGroups and returns the first
        // RecyclerView found, or null once a parent is not a ViewGroup.
        if (widget.getParent() instanceof RecyclerView) {
            return (RecyclerView) widget.getParent();
        }
        if (widget.getParent() instanceof ViewGroup) {
            return findParentRecyclerView((View) widget.getParent());
        }
        return null;
    }

    private boolean isTouchSlopExceeded(MotionEvent event, Context context) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
        // A drag counts when either axis moves strictly more than the slop; movement exactly equal
        // to the slop does not count.
        return Math.abs(event.getRawX() - this.downX) > touchSlop
                || Math.abs(event.getRawY() - this.downY) > touchSlop;
    }

    private void requestParentDisallowIntercept(View widget, boolean disallowIntercept) {
        ViewParent viewParent = widget.getParent();
        if (viewParent != null) viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    protected void dispatchSpanClick(TextView widget, Spannable buffer, MotionEvent event, ClickableSpan span) {
        span.onClick(widget);
    }

    /**
     * Called only with a non-empty array; by default it takes the first span that covers the
     * touched offset.
     */
    protected ClickableSpan pickSpan(ClickableSpan[] links) {
        return links[0];
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates: a touch at x 50 with 16 px total
            // left padding and no scroll gives x 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off,
                    ClickableSpan.class);

            // A hit returns true without calling super, so the base method never sees this down or
            // up event.
            if (links.length != 0) {
                stopParentRecyclerScroll(widget);
                requestParentDisallowIntercept(widget, true);
                ClickableSpan span = pickSpan(links);
                if (action == MotionEvent.ACTION_UP) {
                    dispatchSpanClick(widget, buffer, event, span);
                } else {
                    // The span's range is highlighted only when the text is selectable, as visual
                    // feedback while the finger is down.
                    if (widget.isTextSelectable()) {
                        Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
                    }
                    touching = true;
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
                return true;
            }

        }
        if (action == MotionEvent.ACTION_DOWN) {
            touching = false;
        } else if (touching && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL)) {
            long eventDuration = event.getEventTime() - event.getDownTime();
            // Only a quick drag clears the highlight and hands the gesture back to the parent; a
            // slow move past the long-press timeout keeps it.
            if (eventDuration < ViewConfiguration.getLongPressTimeout()
                    && isTouchSlopExceeded(event, widget.getContext())) {
                Selection.removeSelection(buffer);
                requestParentDisallowIntercept(widget, false);
            }
        }


        // All other events, including moves that stay within the slop, go to
        // ArrowKeyMovementMethod. A touch that only focused and selected the widget is still
        // reported as a click.
        boolean wasSelecting = super.onTouchEvent(widget, buffer, event);
        if (widget.didTouchFocusSelect()) {
            widget.performClick();
        }
        return wasSelecting;
    }
}
