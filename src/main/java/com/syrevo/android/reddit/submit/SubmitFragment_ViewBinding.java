/*
 * Attaches SubmitFragment's form views to its fields: the constructor finds each required view in
 * the inflated layout by id, checking its type, and unbind sets every one of those fields back to
 * null. The fields cover the URL, text and image post sections, title and subreddit inputs, flair
 * preview, captcha controls, image upload status, the reply-to-inbox option and subreddit rules.
 * No listeners are registered, so unbind has only fields to clear. A binding may be unbound once;
 * a second call throws.
 */
package com.syrevo.android.reddit.submit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.redditdonation.R;

public class SubmitFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between binding and unbind; unbind sets it to null so a second call is
   * detected.
   */
  private SubmitFragment target;

  public SubmitFragment_ViewBinding(SubmitFragment target, View source) {
    this.target = target;

    // Any id absent from source, or a view of a different class than requested, makes the lookup
    // throw, so the layout must contain every view listed here.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    // The three section layouts only need to be ViewGroups, so any concrete layout class in the
    // XML passes the type check.
    target.mSubmitUrlLayout = Utils.findRequiredViewAsType(source, R.id.submit_url_layout, "field 'mSubmitUrlLayout'", ViewGroup.class);
    target.mSubmitTextLayout = Utils.findRequiredViewAsType(source, R.id.submit_text_layout, "field 'mSubmitTextLayout'", ViewGroup.class);
    target.mSubmitImageLayout = Utils.findRequiredViewAsType(source, R.id.submit_image_layout, "field 'mSubmitImageLayout'", ViewGroup.class);
    target.mSubmitTitleEditText = Utils.findRequiredViewAsType(source, R.id.submit_title, "field 'mSubmitTitleEditText'", EditText.class);
    target.mSubmitUrlEditText = Utils.findRequiredViewAsType(source, R.id.submit_url, "field 'mSubmitUrlEditText'", EditText.class);
    target.mSubmitTextEditText = Utils.findRequiredViewAsType(source, R.id.submit_text, "field 'mSubmitTextEditText'", EditText.class);
    // The floating markdown bar is a MarkdownButtonBarView from the comment reply package, checked
    // against that exact type.
    target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
    // Views bound with findRequiredView, such as this one, skip the type check and are stored as
    // plain View.
    target.mFormatMarkdownButton = Utils.findRequiredView(source, R.id.format_markdown, "field 'mFormatMarkdownButton'");
    target.mSubredditEditText = Utils.findRequiredViewAsType(source, R.id.subreddit_input, "field 'mSubredditEditText'", EditText.class);
    target.mLinkFlairPreview = Utils.findRequiredViewAsType(source, R.id.link_flair_preview, "field 'mLinkFlairPreview'", TextView.class);
    target.mSubmitCaptchaEditText = Utils.findRequiredViewAsType(source, R.id.submit_captcha_input, "field 'mSubmitCaptchaEditText'", EditText.class);
    target.mSubmitCaptchaImageView = Utils.findRequiredViewAsType(source, R.id.submit_captcha_image, "field 'mSubmitCaptchaImageView'", ImageView.class);
    target.mSubmitCaptchaLabel = Utils.findRequiredViewAsType(source, R.id.submit_captcha_label, "field 'mSubmitCaptchaLabel'", TextView.class);
    // The captcha loading indicator is checked as a TextView, while the upload progress further
    // down must be a ProgressBar.
    target.mSubmitCaptchaLoading = Utils.findRequiredViewAsType(source, R.id.submit_captcha_loading, "field 'mSubmitCaptchaLoading'", TextView.class);
    target.mRefreshCaptchaButton = Utils.findRequiredViewAsType(source, R.id.refresh_captcha, "field 'mRefreshCaptchaButton'", Button.class);
    target.mSubmitImageButton = Utils.findRequiredViewAsType(source, R.id.submit_image_button, "field 'mSubmitImageButton'", Button.class);
    target.mSubmitImagePreview = Utils.findRequiredViewAsType(source, R.id.submit_image_preview, "field 'mSubmitImagePreview'", ImageView.class);
    target.mSubmitImageUrlEditText = Utils.findRequiredViewAsType(source, R.id.submit_image_url, "field 'mSubmitImageUrlEditText'", EditText.class);
    // The image URL field's parent and its button container are bound separately from the EditText
    // itself, as plain Views.
    target.mSubmitImageUrlEditTextParent = Utils.findRequiredView(source, R.id.submit_image_url_parent, "field 'mSubmitImageUrlEditTextParent'");
    target.mSubmitImageUrlButtonsContainer = Utils.findRequiredView(source, R.id.submit_image_url_buttons_container, "field 'mSubmitImageUrlButtonsContainer'");
    target.mSubmitImageUploadStatus = Utils.findRequiredViewAsType(source, R.id.submit_image_upload_status, "field 'mSubmitImageUploadStatus'", TextView.class);
    target.mSubmitImageUploadProgress = Utils.findRequiredViewAsType(source, R.id.submit_image_upload_progress, "field 'mSubmitImageUploadProgress'", ProgressBar.class);
    target.mPostingAsTextView = Utils.findRequiredViewAsType(source, R.id.posting_as, "field 'mPostingAsTextView'", TextView.class);
    target.mSubmitSendRepliesToInboxCheckBox = Utils.findRequiredViewAsType(source, R.id.submit_send_replies_to_inbox, "field 'mSubmitSendRepliesToInboxCheckBox'", CheckBox.class);
    target.mSubredditRulesTextView = Utils.findRequiredViewAsType(source, R.id.subreddit_rules, "field 'mSubredditRulesTextView'", TextView.class);
    target.mSubredditRulesContainer = Utils.findRequiredView(source, R.id.subreddit_rules_container, "field 'mSubredditRulesContainer'");
    target.mLoadingSuggestTitle = Utils.findRequiredViewAsType(source, R.id.loading_suggest_title, "field 'mLoadingSuggestTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SubmitFragment target = this.target;
    // Reading and clearing target before touching fields means a repeated unbind fails here rather
    // than dereferencing null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is nulled, so the fragment keeps no reference to these
    // views after unbind; a field added above needs a matching line here.
    target.mScrollView = null;
    target.mSubmitUrlLayout = null;
    target.mSubmitTextLayout = null;
    target.mSubmitImageLayout = null;
    target.mSubmitTitleEditText = null;
    target.mSubmitUrlEditText = null;
    target.mSubmitTextEditText = null;
    target.mMarkdownButtonBarFloating = null;
    target.mFormatMarkdownButton = null;
    target.mSubredditEditText = null;
    target.mLinkFlairPreview = null;
    target.mSubmitCaptchaEditText = null;
    target.mSubmitCaptchaImageView = null;
    target.mSubmitCaptchaLabel = null;
    target.mSubmitCaptchaLoading = null;
    target.mRefreshCaptchaButton = null;
    target.mSubmitImageButton = null;
    target.mSubmitImagePreview = null;
    target.mSubmitImageUrlEditText = null;
    target.mSubmitImageUrlEditTextParent = null;
    target.mSubmitImageUrlButtonsContainer = null;
    target.mSubmitImageUploadStatus = null;
    target.mSubmitImageUploadProgress = null;
    target.mPostingAsTextView = null;
    target.mSubmitSendRepliesToInboxCheckBox = null;
    target.mSubredditRulesTextView = null;
    target.mSubredditRulesContainer = null;
    target.mLoadingSuggestTitle = null;
  }
}
