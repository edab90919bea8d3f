/*
 * Binds the compose-message dialog fragment's view fields to views found in the given root view,
 * and wires the format-markdown view's click to the fragment's onClickFormatMarkdown. The
 * constructor does every lookup at once, so each listed ID must exist in the layout when it runs.
 * unbind then nulls each field and detaches the click listener. The binding holds the fragment
 * only until unbind, and a second unbind call throws.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.redditdonation.R;

public class ComposeMessageDialogFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null afterwards marks the binding as cleared.
   */
  private ComposeMessageDialogFragment target;

  /**
   * The binding keeps its own reference to the format-markdown view so unbind can remove its click
   * listener after the fragment's field has been nulled.
   */
  private View formatMarkdownButton;

  public ComposeMessageDialogFragment_ViewBinding(ComposeMessageDialogFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the ID is missing or the
    // view has another type, so the layout and the fields must stay in step.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mToEditText = Utils.findRequiredViewAsType(source, R.id.to, "field 'mToEditText'", EditText.class);
    target.mSubjectEditText = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubjectEditText'", EditText.class);
    target.mBodyEditText = Utils.findRequiredViewAsType(source, R.id.body, "field 'mBodyEditText'", EditText.class);
    target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
    View view = Utils.findRequiredView(source, R.id.format_markdown, "field 'mFormatMarkdownButton' and method 'onClickFormatMarkdown'");
    target.mFormatMarkdownButton = view;
    formatMarkdownButton = view;
    // The debouncing listener ignores further clicks until the main thread has run its posted
    // re-enable, so a quick double tap runs onClickFormatMarkdown once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFormatMarkdown();
      }
    });
    target.mSubmitCaptchaInput = Utils.findRequiredViewAsType(source, R.id.submit_captcha_input, "field 'mSubmitCaptchaInput'", EditText.class);
    target.mSubmitCaptchaLabel = Utils.findRequiredViewAsType(source, R.id.submit_captcha_label, "field 'mSubmitCaptchaLabel'", TextView.class);
    target.mSubmitCaptchaImage = Utils.findRequiredViewAsType(source, R.id.submit_captcha_image, "field 'mSubmitCaptchaImage'", ImageView.class);
    target.mSubmitCaptchaLoading = Utils.findRequiredViewAsType(source, R.id.submit_captcha_loading, "field 'mSubmitCaptchaLoading'", TextView.class);
    target.mRefreshCaptcha = Utils.findRequiredViewAsType(source, R.id.refresh_captcha, "field 'mRefreshCaptcha'", Button.class);
    target.mComposingAsTextView = Utils.findRequiredViewAsType(source, R.id.composing_as, "field 'mComposingAsTextView'", TextView.class);
    target.mProgressOverlay = Utils.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
  }

  @Override
  public void unbind() {
    ComposeMessageDialogFragment target = this.target;
    // Calling unbind twice is a usage error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mToEditText = null;
    target.mSubjectEditText = null;
    target.mBodyEditText = null;
    target.mMarkdownButtonBarFloating = null;
    target.mFormatMarkdownButton = null;
    target.mSubmitCaptchaInput = null;
    target.mSubmitCaptchaLabel = null;
    target.mSubmitCaptchaImage = null;
    target.mSubmitCaptchaLoading = null;
    target.mRefreshCaptcha = null;
    target.mComposingAsTextView = null;
    target.mProgressOverlay = null;

    // Removing the listener releases the anonymous listener's captured reference to the fragment,
    // so the view no longer holds the fragment.
    formatMarkdownButton.setOnClickListener(null);
    formatMarkdownButton = null;
  }
}
