/*
 * Connects a comment row's layout to the fields of a CommentItemViewHolder. The constructor looks
 * up each required child of the source view by id, stores it on the holder, and sends touches on
 * the body text to the holder's onTouchBody. unbind undoes this: it clears every field it set and
 * detaches the touch listener. It may run only once per binding.
 */
package com.syrevo.android.reddit.comments;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class CommentItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder receiving the views. unbind sets this to null, and that null is what marks the
   * binding as already cleared.
   */
  private CommentItemViewHolder target;

  /**
   * The body view, kept apart from target.body so that unbind can still remove the touch listener
   * after the holder's field has been nulled.
   */
  private View bodyView;

  /**
   * Lint warns about touch listeners on views that may not call performClick, and that warning is
   * suppressed for this constructor.
   */
  @SuppressLint("ClickableViewAccessibility")
  public CommentItemViewHolder_ViewBinding(final CommentItemViewHolder target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a missing body view fails with an
    // exception naming both. findRequiredView throws rather than returning null.
    view = Utils.findRequiredView(source, R.id.body, "field 'body' and method 'onTouchBody'");
    // castView throws if the view with id body is not a TextView.
    target.body = Utils.castView(view, R.id.body, "field 'body'", TextView.class);
    bodyView = view;
    // Android receives whatever onTouchBody returns. True consumes the event, and false lets the
    // body view go on to its own touch handling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouchBody(v, event);
      }
    });
    // Each remaining call both finds and type-checks its view. A layout that lacks any of these
    // ids, or uses another widget type for one, fails here at construction rather than later at
    // first use.
    target.numPoints = Utils.findRequiredViewAsType(source, R.id.num_points, "field 'numPoints'", TextView.class);
    target.submissionTime = Utils.findRequiredViewAsType(source, R.id.submission_time, "field 'submissionTime'", TextView.class);
    target.submitter = Utils.findRequiredViewAsType(source, R.id.submitter, "field 'submitter'", TextView.class);
    target.submitterDistinguishedOp = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'", TextView.class);
    target.submitterDistinguishedMod = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'", TextView.class);
    target.submitterDistinguishedAdmin = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'", TextView.class);
    target.submitterDistinguishedSpecial = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'", TextView.class);
    target.awardTagSilver = Utils.findRequiredViewAsType(source, R.id.award_tag_silver, "field 'awardTagSilver'", TextView.class);
    target.awardTagGold = Utils.findRequiredViewAsType(source, R.id.award_tag_gold, "field 'awardTagGold'", TextView.class);
    target.awardTagPlatinum = Utils.findRequiredViewAsType(source, R.id.award_tag_platinum, "field 'awardTagPlatinum'", TextView.class);
    target.flair = Utils.findRequiredViewAsType(source, R.id.flair, "field 'flair'", TextView.class);
    target.moderatorNotes = Utils.findRequiredViewAsType(source, R.id.moderator_notes, "field 'moderatorNotes'", TextView.class);
    target.commentActions = Utils.findRequiredViewAsType(source, R.id.comment_actions, "field 'commentActions'", LinearLayout.class);
    target.upvote = Utils.findRequiredViewAsType(source, R.id.vote_up_button, "field 'upvote'", ImageButton.class);
    target.downvote = Utils.findRequiredViewAsType(source, R.id.vote_down_button, "field 'downvote'", ImageButton.class);
    target.moreActions = Utils.findRequiredViewAsType(source, R.id.more_actions, "field 'moreActions'", ImageButton.class);
    target.permalink = Utils.findRequiredViewAsType(source, R.id.permalink, "field 'permalink'", ImageButton.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", ImageButton.class);
    target.context = Utils.findRequiredViewAsType(source, R.id.context, "field 'context'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CommentItemViewHolder target = this.target;
    // A second call fails fast instead of silently doing nothing, because the first call left
    // target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, the holder no longer references any view from this layout.
    target.body = null;
    target.numPoints = null;
    target.submissionTime = null;
    target.submitter = null;
    target.submitterDistinguishedOp = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
    target.awardTagSilver = null;
    target.awardTagGold = null;
    target.awardTagPlatinum = null;
    target.flair = null;
    target.moderatorNotes = null;
    target.commentActions = null;
    target.upvote = null;
    target.downvote = null;
    target.moreActions = null;
    target.permalink = null;
    target.reply = null;
    target.context = null;

    // The listener is detached through bodyView because target.body is already null at this point.
    bodyView.setOnTouchListener(null);
    bodyView = null;
  }
}
