/*
 * Extends the base comment binding to cover a list comment holder. The superclass constructor
 * first binds the shared comment views and the body touch listener, and then this constructor
 * binds the list-only fields. unbind clears the list-only fields and then calls the superclass
 * unbind, so a single call tears down both levels.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class CommentListItemViewHolder_ViewBinding extends CommentItemViewHolder_ViewBinding {
  /**
   * This is separate from the superclass's private target field, which this class cannot read.
   * Both fields are set during construction and both are cleared during unbind.
   */
  private CommentListItemViewHolder target;

  public CommentListItemViewHolder_ViewBinding(CommentListItemViewHolder target, View source) {
    // Java runs the superclass constructor first, so base fields such as upvote and reply are
    // already set before any field below is bound.
    super(target, source);

    this.target = target;

    // Views the holder uses as a specific widget type are checked with findRequiredViewAsType. The
    // rest are bound as plain View through findRequiredView, which only checks that the id exists.
    // Any missing id throws IllegalStateException naming the field.
    target.subreddit = Utils.findRequiredViewAsType(source, R.id.subreddit, "field 'subreddit'", TextView.class);
    target.commentNav = Utils.findRequiredViewAsType(source, R.id.comment_nav, "field 'commentNav'", LinearLayout.class);
    target.hideComment = Utils.findRequiredView(source, R.id.hide_comment, "field 'hideComment'");
    target.closeComment = Utils.findRequiredView(source, R.id.close_comment, "field 'closeComment'");
    target.next = Utils.findRequiredView(source, R.id.next, "field 'next'");
    target.prev = Utils.findRequiredView(source, R.id.prev, "field 'prev'");
    target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.fullComments = Utils.findRequiredView(source, R.id.full_comments, "field 'fullComments'");
    target.navPlaceholderSpace = Utils.findRequiredView(source, R.id.nav_placeholder_space, "field 'navPlaceholderSpace'");
    target.voteUpCommentImage = Utils.findRequiredViewAsType(source, R.id.vote_up_comment_image, "field 'voteUpCommentImage'", ImageView.class);
    target.voteDownCommentImage = Utils.findRequiredViewAsType(source, R.id.vote_down_comment_image, "field 'voteDownCommentImage'", ImageView.class);
    target.actionsPlaceholderSpace = Utils.findRequiredView(source, R.id.comment_actions_placeholder_space, "field 'actionsPlaceholderSpace'");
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
    CommentListItemViewHolder target = this.target;
    // This checks only this level's target. On a second call it throws before super.unbind runs,
    // so the base binding's own check is never reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subreddit = null;
    target.commentNav = null;
    target.hideComment = null;
    target.closeComment = null;
    target.next = null;
    target.prev = null;
    target.parent = null;
    target.root = null;
    target.fullComments = null;
    target.navPlaceholderSpace = null;
    target.voteUpCommentImage = null;
    target.voteDownCommentImage = null;
    target.actionsPlaceholderSpace = null;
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

    // The superclass unbind runs last, after this level is cleared. It nulls the shared fields,
    // removes the body touch listener, and throws if its own target was already cleared.
    super.unbind();
  }
}
