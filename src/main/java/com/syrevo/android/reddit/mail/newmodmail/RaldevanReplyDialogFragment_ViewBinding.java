/*
 * Connects RaldevanReplyDialogFragment to its layout views by assigning each bound field from the
 * inflated view tree. The constructor finds every view by id and fails if any is absent; unbind
 * reverses it by nulling those fields. One instance serves one bind and one unbind, and the
 * fragment keeps it as its Unbinder so onDestroyView can release the views.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.redditdonation.R;

public class RaldevanReplyDialogFragment_ViewBinding implements Unbinder {
  private RaldevanReplyDialogFragment target;

  public RaldevanReplyDialogFragment_ViewBinding(RaldevanReplyDialogFragment target, View source) {
    // The target is kept so unbind can clear the same fields later.
    this.target = target;

    // Each lookup is required: a missing id, or a view of the wrong type, throws; the quoted field
    // name is used in that error message.
    target.mScrollViewFrame = Utils.findRequiredViewAsType(source, R.id.scrollview_frame, "field 'mScrollViewFrame'", FrameLayout.class);
    target.mSaveDraftButton = Utils.findRequiredView(source, R.id.save_draft, "field 'mSaveDraftButton'");
    target.mLoadDraftButton = Utils.findRequiredViewAsType(source, R.id.load_draft, "field 'mLoadDraftButton'", Button.class);
    target.mSendButton = Utils.findRequiredView(source, R.id.send, "field 'mSendButton'");
    target.mSendProgress = Utils.findRequiredView(source, R.id.send_progress, "field 'mSendProgress'");
    target.mCancelButton = Utils.findRequiredView(source, R.id.cancel, "field 'mCancelButton'");
    target.mReplyAsSpinner = Utils.findRequiredViewAsType(source, R.id.reply_as_spinner, "field 'mReplyAsSpinner'", Spinner.class);
    target.mMoreActionsButton = Utils.findRequiredView(source, R.id.more_actions, "field 'mMoreActionsButton'");
    target.mBodyEditText = Utils.findRequiredViewAsType(source, R.id.reply_body, "field 'mBodyEditText'", EditText.class);
    target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
  }

  @Override
  public void unbind() {
    RaldevanReplyDialogFragment target = this.target;
    // A second unbind throws because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field makes later reads see null, which is why the fragment null-checks views
    // in code that may run after unbinding.
    target.mScrollViewFrame = null;
    target.mSaveDraftButton = null;
    target.mLoadDraftButton = null;
    target.mSendButton = null;
    target.mSendProgress = null;
    target.mCancelButton = null;
    target.mReplyAsSpinner = null;
    target.mMoreActionsButton = null;
    target.mBodyEditText = null;
    target.mMarkdownButtonBarFloating = null;
  }
}
