/*
 * Looks up each view of a thread list row in the source view and stores it in the matching field
 * of a ThreadListItemViewHolder, then clears those fields again on unbind. The parent binding runs
 * first in the constructor and last in unbind. So the fields it owns are bound before the ones
 * here and released after them. Each lookup fails with the quoted field description if the id is
 * missing from the layout or the view has the wrong class.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ThreadListItemViewHolder_ViewBinding extends ThreadItemViewHolder_ViewBinding {
  /**
   * Held only between construction and unbind; it is set to null on unbind so that a second unbind
   * is detected.
   */
  private ThreadListItemViewHolder target;

  public ThreadListItemViewHolder_ViewBinding(ThreadListItemViewHolder target, View source) {
    // Lets the parent binding fill the inherited fields from the same source view before the
    // row-specific fields below are bound.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType casts the found view to the given class, while findRequiredView (as
    // for voteUpButton) returns a plain View. Both use the string only to describe the field in
    // the exception raised for a missing or mistyped view.
    target.voteUpImage = Utils.findRequiredViewAsType(source, R.id.vote_up_image, "field 'voteUpImage'", ImageView.class);
    target.voteDownImage = Utils.findRequiredViewAsType(source, R.id.vote_down_image, "field 'voteDownImage'", ImageView.class);
    target.voteUpButton = Utils.findRequiredView(source, R.id.vote_up_button, "field 'voteUpButton'");
    target.voteDownButton = Utils.findRequiredView(source, R.id.vote_down_button, "field 'voteDownButton'");
    target.threadInfoLayout = Utils.findRequiredView(source, R.id.thread_info_layout, "field 'threadInfoLayout'");
    target.nsfw = Utils.findRequiredViewAsType(source, R.id.nsfw, "field 'nsfw'", TextView.class);
    target.spoiler = Utils.findRequiredViewAsType(source, R.id.spoiler, "field 'spoiler'", TextView.class);
    target.submitterRowContainer = Utils.findRequiredView(source, R.id.submitter_row_container, "field 'submitterRowContainer'");
    target.submitter = Utils.findRequiredViewAsType(source, R.id.submitter, "field 'submitter'", TextView.class);
    target.submitterDistinguishedMod = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'", TextView.class);
    target.submitterDistinguishedAdmin = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'", TextView.class);
    target.submitterDistinguishedSpecial = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'", TextView.class);
    target.userFlair = Utils.findRequiredViewAsType(source, R.id.user_flair, "field 'userFlair'", TextView.class);
    target.awardTagSilver = Utils.findRequiredViewAsType(source, R.id.award_tag_silver, "field 'awardTagSilver'", TextView.class);
    target.awardTagGold = Utils.findRequiredViewAsType(source, R.id.award_tag_gold, "field 'awardTagGold'", TextView.class);
    target.awardTagPlatinum = Utils.findRequiredViewAsType(source, R.id.award_tag_platinum, "field 'awardTagPlatinum'", TextView.class);
    target.thumbnailFrame = Utils.findRequiredView(source, R.id.thumbnail_frame, "field 'thumbnailFrame'");
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnail_image, "field 'thumbnailImage'", ImageView.class);
    target.indeterminateProgress = Utils.findRequiredViewAsType(source, R.id.indeterminate_progress, "field 'indeterminateProgress'", ProgressBar.class);
    target.save = Utils.findRequiredView(source, R.id.save, "field 'save'");
    target.saveText = Utils.findRequiredViewAsType(source, R.id.save_text, "field 'saveText'", TextView.class);
    target.share = Utils.findRequiredView(source, R.id.share, "field 'share'");
    target.hide = Utils.findRequiredView(source, R.id.hide, "field 'hide'");
    target.hideText = Utils.findRequiredViewAsType(source, R.id.hide_text, "field 'hideText'", TextView.class);
    target.moreActions = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
    target.comments = Utils.findRequiredView(source, R.id.comments, "field 'comments'");
    // The self-text layout is bound as a ViewStub and is not inflated here, so the holder receives
    // the stub itself.
    target.selftextLayoutStub = Utils.findRequiredViewAsType(source, R.id.thread_op_selftext_layout_stub, "field 'selftextLayoutStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local before clearing the field, so the nulling below still reaches the
    // holder while any later unbind sees null and throws.
    ThreadListItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voteUpImage = null;
    target.voteDownImage = null;
    target.voteUpButton = null;
    target.voteDownButton = null;
    target.threadInfoLayout = null;
    target.nsfw = null;
    target.spoiler = null;
    target.submitterRowContainer = null;
    target.submitter = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
    target.userFlair = null;
    target.awardTagSilver = null;
    target.awardTagGold = null;
    target.awardTagPlatinum = null;
    target.thumbnailFrame = null;
    target.thumbnailImage = null;
    target.indeterminateProgress = null;
    target.save = null;
    target.saveText = null;
    target.share = null;
    target.hide = null;
    target.hideText = null;
    target.moreActions = null;
    target.comments = null;
    target.selftextLayoutStub = null;

    // Called last, so the parent clears the inherited fields and checks its own target only after
    // this subclass has released its views. A repeated call throws above, before it reaches the
    // parent.
    super.unbind();
  }
}
