/*
 * Connects a ThreadOpItemViewHolder to its layout by storing the self-text views in the holder's
 * fields. It also forwards long clicks and touches on the selftext view to the holder's
 * onLongClickSelftext and onTouchSelftext. The view is remembered so unbind can detach both
 * listeners after clearing the fields; a second unbind throws.
 */
package com.syrevo.android.reddit.threads;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ThreadOpItemViewHolder_ViewBinding implements Unbinder {
  private ThreadOpItemViewHolder target;

  /**
   * Kept separately because target.selftext is already nulled in unbind before the listeners are
   * removed.
   */
  private View selftextView;

  /**
   * Silences the lint check about a touch listener on a view that does not call performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public ThreadOpItemViewHolder_ViewBinding(final ThreadOpItemViewHolder target, View source) {
    this.target = target;

    target.selftextContainer = Utils.findRequiredView(source, R.id.selftext_container, "field 'selftextContainer'");
    View view;
    // A single lookup serves the field and both listeners, and castView then checks that the view
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.selftext, "field 'selftext', method 'onLongClickSelftext', and method 'onTouchSelftext'");
    target.selftext = Utils.castView(view, R.id.selftext, "field 'selftext'", TextView.class);
    selftextView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickSelftext(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchSelftext(p0, p1);
      }
    });
    target.selftextSpoilerOverlay = Utils.findRequiredView(source, R.id.selftext_spoiler_overlay, "field 'selftextSpoilerOverlay'");
    // The two button containers are looked up by distinct ids, so each field gets its own view.
    target.collapseSelftextButtonContainer = Utils.findRequiredViewAsType(source, R.id.collapse_selftext_button_container, "field 'collapseSelftextButtonContainer'", ViewGroup.class);
    target.expandSelftextButtonContainer = Utils.findRequiredViewAsType(source, R.id.expand_selftext_button_container, "field 'expandSelftextButtonContainer'", ViewGroup.class);
    target.selftextPlaceholderPadding = Utils.findRequiredView(source, R.id.selftext_placeholder_padding, "field 'selftextPlaceholderPadding'");
    target.replyDummy = Utils.findRequiredView(source, R.id.reply_dummy, "field 'replyDummy'");
  }

  @Override
  public void unbind() {
    ThreadOpItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selftextContainer = null;
    target.selftext = null;
    target.selftextSpoilerOverlay = null;
    target.collapseSelftextButtonContainer = null;
    target.expandSelftextButtonContainer = null;
    target.selftextPlaceholderPadding = null;
    target.replyDummy = null;

    // Removing the listeners drops the anonymous classes that capture target, so the holder is no
    // longer reachable through this view.
    selftextView.setOnLongClickListener(null);
    selftextView.setOnTouchListener(null);
    selftextView = null;
  }
}
