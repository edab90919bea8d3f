/*
 * Fills the four view fields of a BaseRaldevanConversationViewHolder from its row view, and nulls
 * them again on unbind. The holder is referenced only until unbind is called.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class BaseRaldevanConversationViewHolder_ViewBinding implements Unbinder {
  private BaseRaldevanConversationViewHolder target;

  public BaseRaldevanConversationViewHolder_ViewBinding(BaseRaldevanConversationViewHolder target, View source) {
    this.target = target;

    // Each lookup requires a view of that type under that id. The quoted text names the field in
    // the exception thrown when the view is missing.
    target.subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.highlighted = Utils.findRequiredViewAsType(source, R.id.highlighted, "field 'highlighted'", ImageView.class);
    target.numReplies = Utils.findRequiredViewAsType(source, R.id.num_replies, "field 'numReplies'", TextView.class);
    target.noReplies = Utils.findRequiredViewAsType(source, R.id.no_replies, "field 'noReplies'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseRaldevanConversationViewHolder target = this.target;
    // target is nulled by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject = null;
    target.highlighted = null;
    target.numReplies = null;
    target.noReplies = null;
  }
}
