package com.syrevo.android.reddit.comments;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touches on a body text: a tap on a link span clicks that span; any other touch is left to the
 * view, so the row's own clicks and text selection keep working.
 */
public class TouchHandler {

    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (!(v instanceof TextView) || (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN))
            return false;
        TextView widget = (TextView) v;
        if (!(widget.getText() instanceof Spanned) || widget.getLayout() == null)
            return false;

        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = ((Spanned) widget.getText()).getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0)
            return false;
        if (action == MotionEvent.ACTION_UP)
            links[0].onClick(widget);
        return true;
    }
}
