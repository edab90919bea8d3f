// Stand-in for recycler-fast-scroll's com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider
// (the library is not served by any registry here): makes the handle and the bubble of a FastScroller.
package com.futuremind.recyclerviewfastscroll.viewprovider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

public abstract class ScrollerViewProvider {
    private FastScroller scroller;

    public void setFastScroller(FastScroller scroller) {
        this.scroller = scroller;
    }

    protected Context getContext() {
        return scroller.getContext();
    }

    protected FastScroller getScroller() {
        return scroller;
    }

    public abstract View provideHandleView(ViewGroup container);

    public abstract View provideBubbleView(ViewGroup container);

    /** The view in the bubble that shows the section title. */
    public abstract TextView provideBubbleTextView();

    /** Offset of the bubble's pointing end from its top, in pixels. */
    public abstract int getBubbleOffset();

    public void onHandleGrabbed() {
    }

    public void onHandleReleased() {
    }
}
