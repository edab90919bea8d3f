/*
 * Binds the header views of a single conversation thread into a
 * RaldevanSingleThreadHeaderViewHolder and later clears them. The constructor lets the base
 * binding fill its shared fields first, then looks up each header view by id in the source view.
 * unbind runs in reverse: it nulls the header fields and then hands off to the base unbind.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RaldevanSingleThreadHeaderViewHolder_ViewBinding extends BaseRaldevanConversationViewHolder_ViewBinding {
  /**
   * Set only between construction and unbind; a null value marks the bindings as already cleared.
   */
  private RaldevanSingleThreadHeaderViewHolder target;

  public RaldevanSingleThreadHeaderViewHolder_ViewBinding(RaldevanSingleThreadHeaderViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Every lookup here is required, so a layout missing any of these ids fails at bind time
    // rather than leaving a null field to fail later.
    target.subtitleRow = Utils.findRequiredViewAsType(source, R.id.subtitle_row, "field 'subtitleRow'", ViewGroup.class);
    target.viaSubreddit = Utils.findRequiredViewAsType(source, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.distinguishedAdmin = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_admin, "field 'distinguishedAdmin'", TextView.class);
    target.highlight = Utils.findRequiredView(source, R.id.highlight, "field 'highlight'");
    target.unhighlight = Utils.findRequiredView(source, R.id.unhighlight, "field 'unhighlight'");
    target.archive = Utils.findRequiredView(source, R.id.archive, "field 'archive'");
    target.unarchive = Utils.findRequiredView(source, R.id.unarchive, "field 'unarchive'");
    target.markRead = Utils.findRequiredView(source, R.id.mark_read, "field 'markRead'");
    target.markUnread = Utils.findRequiredView(source, R.id.mark_unread, "field 'markUnread'");
    target.moreActions = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
    target.userInfo = Utils.findRequiredView(source, R.id.user_info, "field 'userInfo'");
  }

  @Override
  public void unbind() {
    RaldevanSingleThreadHeaderViewHolder target = this.target;
    // Unbinding twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subtitleRow = null;
    target.viaSubreddit = null;
    target.username = null;
    target.distinguishedAdmin = null;
    target.highlight = null;
    target.unhighlight = null;
    target.archive = null;
    target.unarchive = null;
    target.markRead = null;
    target.markUnread = null;
    target.moreActions = null;
    target.userInfo = null;

    // Base fields are cleared last, the reverse of the constructor's base-first order.
    super.unbind();
  }
}
