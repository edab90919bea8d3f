/*
 * Finds the card-specific views of a ThreadCardItemViewHolder and stores them in its fields,
 * extending the binding for the shared thread fields. The constructor calls the superclass first,
 * so title, votes and the other shared fields are filled before the card fields; unbind() clears
 * the card fields first and then calls the superclass. Every lookup is required, and each class's
 * own target field keeps a second unbind() from running.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ThreadCardItemViewHolder_ViewBinding extends ThreadItemViewHolder_ViewBinding {
  /**
   * Separate from the superclass's own target field; both are cleared on unbind, this one first.
   */
  private ThreadCardItemViewHolder target;

  public ThreadCardItemViewHolder_ViewBinding(ThreadCardItemViewHolder target, View source) {
    // Must come first: the superclass binds the shared fields, and if any of its required lookups
    // fails, construction stops before the card fields are read.
    super(target, source);

    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cardView'", CardView.class);
    // clickThreadFrame and selftextFadeOut are bound as plain View, with no type check.
    target.clickThreadFrame = Utils.findRequiredView(source, R.id.click_thread_frame, "field 'clickThreadFrame'");
    target.nsfwAndLinkFlair = Utils.findRequiredViewAsType(source, R.id.nsfw_and_link_flair, "field 'nsfwAndLinkFlair'", TextView.class);
    target.votesIcon = Utils.findRequiredViewAsType(source, R.id.votes_icon, "field 'votesIcon'", ImageView.class);
    target.domain = Utils.findRequiredViewAsType(source, R.id.domain, "field 'domain'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.imageProgress = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'imageProgress'", ProgressBar.class);
    // imageFrame and selftextContainer are typed as ViewGroup, so any container class under these
    // ids passes the check.
    target.imageFrame = Utils.findRequiredViewAsType(source, R.id.image_frame, "field 'imageFrame'", ViewGroup.class);
    target.nsfw = Utils.findRequiredViewAsType(source, R.id.nsfw, "field 'nsfw'", ImageView.class);
    target.spoiler = Utils.findRequiredViewAsType(source, R.id.spoiler, "field 'spoiler'", ImageView.class);
    target.selftext = Utils.findRequiredViewAsType(source, R.id.selftext, "field 'selftext'", TextView.class);
    target.selftextContainer = Utils.findRequiredViewAsType(source, R.id.selftext_container, "field 'selftextContainer'", ViewGroup.class);
    target.selftextFadeOut = Utils.findRequiredView(source, R.id.selftext_fadeout, "field 'selftextFadeOut'");
    // The seven action buttons must be ImageButton views in the card layout; any other widget
    // under these ids fails the typed lookup.
    target.voteUpButton = Utils.findRequiredViewAsType(source, R.id.vote_up_button, "field 'voteUpButton'", ImageButton.class);
    target.voteDownButton = Utils.findRequiredViewAsType(source, R.id.vote_down_button, "field 'voteDownButton'", ImageButton.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageButton.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", ImageButton.class);
    target.hide = Utils.findRequiredViewAsType(source, R.id.hide, "field 'hide'", ImageButton.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", ImageButton.class);
    target.moreActions = Utils.findRequiredViewAsType(source, R.id.more_actions, "field 'moreActions'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ThreadCardItemViewHolder target = this.target;
    // A second call finds target null and throws before touching the holder or the superclass
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.clickThreadFrame = null;
    target.nsfwAndLinkFlair = null;
    target.votesIcon = null;
    target.domain = null;
    target.image = null;
    target.imageProgress = null;
    target.imageFrame = null;
    target.nsfw = null;
    target.spoiler = null;
    target.selftext = null;
    target.selftextContainer = null;
    target.selftextFadeOut = null;
    target.voteUpButton = null;
    target.voteDownButton = null;
    target.share = null;
    target.save = null;
    target.hide = null;
    target.comments = null;
    target.moreActions = null;

    // Called last so the shared fields are cleared after the card fields; the superclass has its
    // own null check, so its part also runs only once.
    super.unbind();
  }
}
