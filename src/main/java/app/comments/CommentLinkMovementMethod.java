/*
 * Movement method for comment text. When several clickable spans sit under a touch it prefers a
 * LinkClickSpan, and after dispatching a click on one it also passes the same event to its
 * handleLongPress.
 */
package app.comments;

import android.text.Spannable;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import spans.LinkClickSpan;

public class CommentLinkMovementMethod extends SpanClickMovementMethod {
    private static CommentLinkMovementMethod sInstance;

    /**
     * Created on the first call and then shared by every caller.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new CommentLinkMovementMethod();

        return sInstance;
    }

    @Override
    protected void dispatchSpanClick(TextView widget, Spannable buffer, MotionEvent event, ClickableSpan span) {
        super.dispatchSpanClick(widget, buffer, event, span);
        if (span instanceof LinkClickSpan) {
            ((LinkClickSpan) span).handleLongPress(widget, buffer, event);
        }
    }

    @Override
    protected ClickableSpan pickSpan(ClickableSpan[] spans) {
        // Returns the first LinkClickSpan in array order. The superclass chooses only when none is
        // present.
        for (ClickableSpan span : spans) {
            if (span instanceof LinkClickSpan) {
                return span;
            }
        }
        return super.pickSpan(spans);
    }
}
