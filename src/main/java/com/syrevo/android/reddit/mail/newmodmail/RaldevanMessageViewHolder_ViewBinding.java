/*
 * Binds the message holder's eleven fields from the row view and installs a touch listener on the
 * body that calls the holder's onTouchBody. unbind nulls the fields and then removes that
 * listener, and it may run only once.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RaldevanMessageViewHolder_ViewBinding implements Unbinder {
  private RaldevanMessageViewHolder target;

  /**
   * Kept so unbind can remove the touch listener after target.body has been nulled.
   */
  private View bodyView;

  /**
   * Lint warns when a touch listener is set without a performClick call, and this suppresses that
   * warning for the constructor.
   */
  @SuppressLint("ClickableViewAccessibility")
  public RaldevanMessageViewHolder_ViewBinding(RaldevanMessageViewHolder target, View source) {
    this.target = target;

    target.subtitleRow = Utils.findRequiredViewAsType(source, R.id.subtitle_row, "field 'subtitleRow'", ViewGroup.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.sentTime = Utils.findRequiredViewAsType(source, R.id.sent_time, "field 'sentTime'", TextView.class);
    target.privateNoteSeparator = Utils.findRequiredView(source, R.id.private_note_separator, "field 'privateNoteSeparator'");
    target.privateNoteLine = Utils.findRequiredView(source, R.id.private_note_line, "field 'privateNoteLine'");
    target.privateNote = Utils.findRequiredViewAsType(source, R.id.private_note, "field 'privateNote'", TextView.class);
    View view;
    // The body is fetched once as a View for the listener and then cast for the TextView field. A
    // missing view or wrong type throws IllegalStateException.
    view = Utils.findRequiredView(source, R.id.body, "field 'body' and method 'onTouchBody'");
    target.body = Utils.castView(view, R.id.body, "field 'body'", TextView.class);
    bodyView = view;
    // The listener returns the holder's result unchanged, so the holder decides whether the body
    // view also processes the event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchBody(p0, p1);
      }
    });
    target.messageActions = Utils.findRequiredViewAsType(source, R.id.message_actions, "field 'messageActions'", ViewGroup.class);
    target.reply = Utils.findRequiredView(source, R.id.reply, "field 'reply'");
    target.permalink = Utils.findRequiredView(source, R.id.permalink, "field 'permalink'");
    target.viewProfile = Utils.findRequiredView(source, R.id.view_profile, "field 'viewProfile'");
  }

  @Override
  public void unbind() {
    RaldevanMessageViewHolder target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitleRow = null;
    target.author = null;
    target.sentTime = null;
    target.privateNoteSeparator = null;
    target.privateNoteLine = null;
    target.privateNote = null;
    target.body = null;
    target.messageActions = null;
    target.reply = null;
    target.permalink = null;
    target.viewProfile = null;

    // The saved reference lets the listener, which captures target, be removed after the fields
    // are cleared.
    bodyView.setOnTouchListener(null);
    bodyView = null;
  }
}
