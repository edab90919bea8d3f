/*
 * Binds the reply dialog fragment's view fields to views found under a given root, and later
 * clears them. The constructor looks up each view by id and stores it in the matching field of the
 * fragment. unbind reverses this by nulling the same fields. unbind may succeed only once per
 * binding, because it drops its target and a second call throws.
 */
package com.syrevo.android.reddit.comments.reply;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.layout.MonitoringEditText;
import com.syrevo.android.redditdonation.R;

public class ReplyDialogFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the bindings as already cleared.
   */
  private ReplyDialogFragment target;

  public ReplyDialogFragment_ViewBinding(ReplyDialogFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is not found under source, and the error names the
    // field from the string. The AsType variants also cast to the given class, so a layout
    // mismatch fails here rather than later.
    target.mScrollViewFrame = Utils.findRequiredViewAsType(source, R.id.scrollview_frame, "field 'mScrollViewFrame'", FrameLayout.class);
    // Plain findRequiredView returns a View, so these fields are bound without a cast.
    target.mSaveDraftButton = Utils.findRequiredView(source, R.id.save_draft, "field 'mSaveDraftButton'");
    target.mLoadDraftButton = Utils.findRequiredViewAsType(source, R.id.load_draft, "field 'mLoadDraftButton'", Button.class);
    target.mSendButton = Utils.findRequiredView(source, R.id.send, "field 'mSendButton'");
    target.mSendProgress = Utils.findRequiredView(source, R.id.send_progress, "field 'mSendProgress'");
    target.mCancelButton = Utils.findRequiredView(source, R.id.cancel, "field 'mCancelButton'");
    target.mQuoteParentButton = Utils.findRequiredView(source, R.id.quote_parent, "field 'mQuoteParentButton'");
    target.mMoreActionsButton = Utils.findRequiredView(source, R.id.more_actions, "field 'mMoreActionsButton'");
    target.mPostingAs = Utils.findRequiredViewAsType(source, R.id.posting_as, "field 'mPostingAs'", TextView.class);
    target.mRecipient = Utils.findRequiredViewAsType(source, R.id.recipient, "field 'mRecipient'", TextView.class);
    target.mRecipientContainer = Utils.findRequiredView(source, R.id.recipient_container, "field 'mRecipientContainer'");
    target.mBodyEditText = Utils.findRequiredViewAsType(source, R.id.reply_body, "field 'mBodyEditText'", MonitoringEditText.class);
    target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field cleared before the fields are nulled, so a
    // repeated unbind hits the null check.
    ReplyDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field bound above leaves the fragment with no references to these views.
    target.mScrollViewFrame = null;
    target.mSaveDraftButton = null;
    target.mLoadDraftButton = null;
    target.mSendButton = null;
    target.mSendProgress = null;
    target.mCancelButton = null;
    target.mQuoteParentButton = null;
    target.mMoreActionsButton = null;
    target.mPostingAs = null;
    target.mRecipient = null;
    target.mRecipientContainer = null;
    target.mBodyEditText = null;
    target.mMarkdownButtonBarFloating = null;
  }
}
