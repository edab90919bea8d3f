/*
 * Binds the preview holder's seven fields from the row view, on top of the base conversation
 * holder binding. The base fields are bound before these and cleared after them.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RaldevanConversationPreviewViewHolder_ViewBinding
    extends BaseRaldevanConversationViewHolder_ViewBinding {
  private RaldevanConversationPreviewViewHolder target;

  public RaldevanConversationPreviewViewHolder_ViewBinding(
      RaldevanConversationPreviewViewHolder target, View source) {
    // The base binding runs first. If one of its required lookups throws, none of this class's
    // fields are assigned.
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException naming the field when the row lacks that id or the
    // view has the wrong type.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
    target.clickThreadFrame = Utils.findRequiredViewAsType(source, R.id.click_thread_frame, "field 'clickThreadFrame'", ViewGroup.class);
    target.viaSubreddit = Utils.findRequiredViewAsType(source, R.id.via_subreddit, "field 'viaSubreddit'", TextView.class);
    target.sentTime = Utils.findRequiredViewAsType(source, R.id.sent_time, "field 'sentTime'", TextView.class);
    target.authors = Utils.findRequiredViewAsType(source, R.id.authors, "field 'authors'", TextView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
    // moreActions is bound as a plain View, with no type check.
    target.moreActions = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
  }

  @Override
  public void unbind() {
    RaldevanConversationPreviewViewHolder target = this.target;
    // A repeat unbind throws here, so super.unbind is not reached a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.clickThreadFrame = null;
    target.viaSubreddit = null;
    target.sentTime = null;
    target.authors = null;
    target.body = null;
    target.moreActions = null;

    // Delegating last clears the base fields only after this class's fields.
    super.unbind();
  }
}
