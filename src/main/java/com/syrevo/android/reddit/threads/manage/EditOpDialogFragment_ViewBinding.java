/*
 * Wires the twelve view fields of EditOpDialogFragment to views found by id in its inflated layout
 * and clears them on unbind. ButterKnife.bind creates an instance in onCreateView, and the
 * fragment's unbinder releases it in onDestroyView.
 */
package com.syrevo.android.reddit.threads.manage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.redditdonation.R;

public class EditOpDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled on unbind, so null marks the bindings as cleared.
     */
    private EditOpDialogFragment target;

    @UiThread
    public EditOpDialogFragment_ViewBinding(EditOpDialogFragment target, View source) {
        this.target = target;

        // Every lookup is required, so a layout missing any of these ids fails during binding
        // instead of leaving a null field; the typed lookups also check the view class the
        // fragment relies on, such as EditText, Button and MarkdownButtonBarView.
        target.mScrollViewFrame = Utils.findRequiredViewAsType(source, R.id.scrollview_frame, "field 'mScrollViewFrame'", FrameLayout.class);
        target.mSaveDraftButton = Utils.findRequiredView(source, R.id.save_draft, "field 'mSaveDraftButton'");
        target.mLoadDraftButton = Utils.findRequiredViewAsType(source, R.id.load_draft, "field 'mLoadDraftButton'", Button.class);
        target.mSendButton = Utils.findRequiredView(source, R.id.send, "field 'mSendButton'");
        target.mSendProgress = Utils.findRequiredView(source, R.id.send_progress, "field 'mSendProgress'");
        target.mCancelButton = Utils.findRequiredView(source, R.id.cancel, "field 'mCancelButton'");
        target.mQuoteParentButton = Utils.findRequiredView(source, R.id.quote_parent, "field 'mQuoteParentButton'");
        target.mMoreActionsButton = Utils.findRequiredView(source, R.id.more_actions, "field 'mMoreActionsButton'");
        target.mPostingAs = Utils.findRequiredViewAsType(source, R.id.posting_as, "field 'mPostingAs'", TextView.class);
        target.mRecipientContainer = Utils.findRequiredView(source, R.id.recipient_container, "field 'mRecipientContainer'");
        target.mBodyEditText = Utils.findRequiredViewAsType(source, R.id.reply_body, "field 'mBodyEditText'", EditText.class);
        target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditOpDialogFragment target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the fragment's view fields are null, which is why onDestroyView saves
        // any draft before calling unbind, and why setMarkdownBarVisible and enableLoadDraftButton
        // check for null.
        target.mScrollViewFrame = null;
        target.mSaveDraftButton = null;
        target.mLoadDraftButton = null;
        target.mSendButton = null;
        target.mSendProgress = null;
        target.mCancelButton = null;
        target.mQuoteParentButton = null;
        target.mMoreActionsButton = null;
        target.mPostingAs = null;
        target.mRecipientContainer = null;
        target.mBodyEditText = null;
        target.mMarkdownButtonBarFloating = null;
    }
}
