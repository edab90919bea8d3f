/*
 * Adds the fast scroller and a frame for a floating tab layout to the views that
 * ThingItemFragment_ViewBinding binds for a thread list fragment. The constructor binds the base
 * fields first and unbind() clears these two before delegating, while each class keeps its own
 * run-once check.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.things.ThingItemFragment_ViewBinding;
import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.FastScroller;

public class ThreadItemFragment_ViewBinding extends ThingItemFragment_ViewBinding {
  private ThreadItemFragment target;

  public ThreadItemFragment_ViewBinding(ThreadItemFragment target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups are required and typed, so the thread fragment layout must hold a FastScroller
    // and a FrameLayout under these ids.
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroll, "field 'mFastScroller'", FastScroller.class);
    target.mFloatingTabLayoutFrame = Utils.findRequiredViewAsType(source, R.id.floating_tab_layout_frame, "field 'mFloatingTabLayoutFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ThreadItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFastScroller = null;
    target.mFloatingTabLayoutFrame = null;

    super.unbind();
  }
}
