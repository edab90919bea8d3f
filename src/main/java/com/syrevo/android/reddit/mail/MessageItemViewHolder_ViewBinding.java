/*
 * Connects the message row holder's fields to views in the row and routes touches on the body view
 * to the holder's onTouchBody. All lookups run in the constructor, so the row layout must contain
 * every listed ID with the expected type. unbind nulls every field, then removes the body's touch
 * listener through the binding's own reference. The binding keeps the holder only until then, and
 * a second unbind throws.
 */
package com.syrevo.android.reddit.mail;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class MessageItemViewHolder_ViewBinding implements Unbinder {
  private MessageItemViewHolder target;

  /**
   * The binding keeps its own reference to the body view so unbind can detach the touch listener
   * after target.body has been nulled.
   */
  private View bodyView;

  /**
   * Lint flags a touch listener on a view that does not also call performClick; this suppresses
   * that warning for the body listener below.
   */
  @SuppressLint("ClickableViewAccessibility")
  public MessageItemViewHolder_ViewBinding(MessageItemViewHolder target, View source) {
    this.target = target;

    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.viaSubreddit = Utils.findRequiredViewAsType(source, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
    target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
    target.postTitle = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'postTitle'", TextView.class);
    target.fromUser = Utils.findRequiredViewAsType(source, R.id.from_user, "field 'fromUser'", TextView.class);
    target.sentTime = Utils.findRequiredViewAsType(source, R.id.sent_time, "field 'sentTime'", TextView.class);
    // The body is looked up once without a type and then cast for the field, so the typed field
    // and the listener share one view instance.
    View view = Utils.findRequiredView(source, R.id.body, "field 'body' and method 'onTouchBody'");
    // castView fails with the field name if the view at this ID is not a TextView, instead of
    // throwing a bare ClassCastException.
    target.body = Utils.castView(view, R.id.body, "field 'body'", TextView.class);
    bodyView = view;
    // Returning the holder's result lets it consume the touch, and a consumed touch skips the
    // body's own onTouchEvent.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchBody(v, event);
      }
    });
    target.messageActions = Utils.findRequiredViewAsType(source, R.id.message_actions, "field 'messageActions'", LinearLayout.class);
    target.upvote = Utils.findRequiredViewAsType(source, R.id.vote_up_button, "field 'upvote'", ImageButton.class);
    target.downvote = Utils.findRequiredViewAsType(source, R.id.vote_down_button, "field 'downvote'", ImageButton.class);
    target.moreActions = Utils.findRequiredViewAsType(source, R.id.more_actions, "field 'moreActions'", ImageButton.class);
    target.permalink = Utils.findRequiredViewAsType(source, R.id.permalink, "field 'permalink'", ImageButton.class);
    target.context = Utils.findRequiredViewAsType(source, R.id.context, "field 'context'", ImageButton.class);
    target.markUnread = Utils.findRequiredViewAsType(source, R.id.mark_unread, "field 'markUnread'", ImageButton.class);
    // The holder reads reply as soon as binding returns, to build the body's selection callback,
    // so this lookup must succeed before that code runs.
    target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", ImageButton.class);
    target.collapse = Utils.findRequiredViewAsType(source, R.id.collapse, "field 'collapse'", ImageButton.class);
    // All ten indent IDs are required, so a row layout with fewer of them fails binding instead of
    // leaving slots null.
    target.leftIndent1 = Utils.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
    target.leftIndent2 = Utils.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
    target.leftIndent3 = Utils.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
    target.leftIndent4 = Utils.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
    target.leftIndent5 = Utils.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
    target.leftIndent6 = Utils.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
    target.leftIndent7 = Utils.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
    target.leftIndent8 = Utils.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
    target.leftIndent9 = Utils.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
    target.leftIndent10 = Utils.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
  }

  @Override
  public void unbind() {
    MessageItemViewHolder target = this.target;
    // A second unbind fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject = null;
    target.viaSubreddit = null;
    target.content = null;
    target.postTitle = null;
    target.fromUser = null;
    target.sentTime = null;
    target.body = null;
    target.messageActions = null;
    target.upvote = null;
    target.downvote = null;
    target.moreActions = null;
    target.permalink = null;
    target.context = null;
    target.markUnread = null;
    target.reply = null;
    target.collapse = null;
    target.leftIndent1 = null;
    target.leftIndent2 = null;
    target.leftIndent3 = null;
    target.leftIndent4 = null;
    target.leftIndent5 = null;
    target.leftIndent6 = null;
    target.leftIndent7 = null;
    target.leftIndent8 = null;
    target.leftIndent9 = null;
    target.leftIndent10 = null;

    // Detaching the listener drops the anonymous listener's captured reference to the holder.
    bodyView.setOnTouchListener(null);
    bodyView = null;
  }
}
