/*
 * Holds the views of the submit form under a FrameLayout root. These include title, URL, text,
 * image and subreddit inputs with their layouts, status text, an image preview and upload
 * progress, a markdown button bar and a replies-to-inbox checkbox. inflate creates the tree from
 * submit_fragment and passes it to bind. bind looks up all 24 child views in field order and stops
 * at the first one missing. The result is a holder with every field set, so callers can use any
 * view without null checks, and there is never a partial holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class SubmitFragmentBinding {
  /**
   * Exposed only through getRoot; the other views are public final fields set once by the
   * constructor.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button formatMarkdown;

  @NonNull
  public final TextView linkFlairPreview;

  @NonNull
  public final TextView loadingSuggestTitle;

  /**
   * A custom view type. Its lookup in bind casts to MarkdownButtonBarView, so the layout must
   * declare that class or a subclass for this id.
   */
  @NonNull
  public final MarkdownButtonBarView markdownButtonBarFloating;

  @NonNull
  public final TextView postingAs;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView selftextNotEditableSubmissionWarning;

  @NonNull
  public final Button submitImageButton;

  @NonNull
  public final LinearLayout submitImageLayout;

  @NonNull
  public final ImageView submitImagePreview;

  @NonNull
  public final ProgressBar submitImageUploadProgress;

  @NonNull
  public final TextView submitImageUploadStatus;

  @NonNull
  public final TextInputEditText submitImageUrl;

  /**
   * Typed as SwitchCompat, so the id must belong to that widget or a subclass, not a platform
   * Switch.
   */
  @NonNull
  public final SwitchCompat submitImageUrlDirectSwitch;

  @NonNull
  public final TextInputLayout submitImageUrlParent;

  /**
   * Typed as AppCompatCheckBox, so a view with this id that is not an AppCompatCheckBox fails the
   * cast in bind.
   */
  @NonNull
  public final AppCompatCheckBox submitSendRepliesToInbox;

  @NonNull
  public final TextInputEditText submitText;

  @NonNull
  public final LinearLayout submitTextLayout;

  @NonNull
  public final TextInputEditText submitTitle;

  @NonNull
  public final TextInputEditText submitUrl;

  @NonNull
  public final LinearLayout submitUrlLayout;

  @NonNull
  public final TextInputEditText subredditInput;

  @NonNull
  public final TextView subredditRules;

  @NonNull
  public final LinearLayout subredditRulesContainer;

  /**
   * Private, so instances come from bind. Parameters follow field order, and because many types
   * repeat, a misordered call still compiles.
   */
  private SubmitFragmentBinding(@NonNull FrameLayout rootView, @NonNull Button formatMarkdown,
      @NonNull TextView linkFlairPreview, @NonNull TextView loadingSuggestTitle,
      @NonNull MarkdownButtonBarView markdownButtonBarFloating, @NonNull TextView postingAs,
      @NonNull ScrollView scrollview, @NonNull TextView selftextNotEditableSubmissionWarning,
      @NonNull Button submitImageButton, @NonNull LinearLayout submitImageLayout,
      @NonNull ImageView submitImagePreview, @NonNull ProgressBar submitImageUploadProgress,
      @NonNull TextView submitImageUploadStatus, @NonNull TextInputEditText submitImageUrl,
      @NonNull SwitchCompat submitImageUrlDirectSwitch,
      @NonNull TextInputLayout submitImageUrlParent,
      @NonNull AppCompatCheckBox submitSendRepliesToInbox, @NonNull TextInputEditText submitText,
      @NonNull LinearLayout submitTextLayout, @NonNull TextInputEditText submitTitle,
      @NonNull TextInputEditText submitUrl, @NonNull LinearLayout submitUrlLayout,
      @NonNull TextInputEditText subredditInput, @NonNull TextView subredditRules,
      @NonNull LinearLayout subredditRulesContainer) {
    this.rootView = rootView;
    this.formatMarkdown = formatMarkdown;
    this.linkFlairPreview = linkFlairPreview;
    this.loadingSuggestTitle = loadingSuggestTitle;
    this.markdownButtonBarFloating = markdownButtonBarFloating;
    this.postingAs = postingAs;
    this.scrollview = scrollview;
    this.selftextNotEditableSubmissionWarning = selftextNotEditableSubmissionWarning;
    this.submitImageButton = submitImageButton;
    this.submitImageLayout = submitImageLayout;
    this.submitImagePreview = submitImagePreview;
    this.submitImageUploadProgress = submitImageUploadProgress;
    this.submitImageUploadStatus = submitImageUploadStatus;
    this.submitImageUrl = submitImageUrl;
    this.submitImageUrlDirectSwitch = submitImageUrlDirectSwitch;
    this.submitImageUrlParent = submitImageUrlParent;
    this.submitSendRepliesToInbox = submitSendRepliesToInbox;
    this.submitText = submitText;
    this.submitTextLayout = submitTextLayout;
    this.submitTitle = submitTitle;
    this.submitUrl = submitUrl;
    this.submitUrlLayout = submitUrlLayout;
    this.subredditInput = subredditInput;
    this.subredditRules = subredditRules;
    this.subredditRulesContainer = subredditRulesContainer;
  }

  /**
   * Returns the same root view that was passed to bind, cast to FrameLayout.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the call returns the submit_fragment root
    // itself. Passing parent still lets the inflater derive layout params from it.
    View root = inflater.inflate(R.layout.submit_fragment, parent, false);
    if (attachToParent) {
      // Attaching by hand happens before bind, so a NullPointerException from a null parent occurs
      // before any lookup.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubmitFragmentBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the code after the labeled block knows which id failed.
    int id;
    // A break anywhere in this block skips the constructor call and falls through to the
    // exception, so lookups after a missing view never run.
    missingId: {
      id = R.id.format_markdown;
      // The generic lookup casts on assignment. A view with this id that is not a Button raises
      // ClassCastException here instead of the missing-view error.
      Button formatMarkdown = ViewBindings.findChildViewById(rootView, id);
      if (formatMarkdown == null) {
        break missingId;
      }

      id = R.id.link_flair_preview;
      TextView linkFlairPreview = ViewBindings.findChildViewById(rootView, id);
      if (linkFlairPreview == null) {
        break missingId;
      }

      id = R.id.loading_suggest_title;
      TextView loadingSuggestTitle = ViewBindings.findChildViewById(rootView, id);
      if (loadingSuggestTitle == null) {
        break missingId;
      }

      id = R.id.markdown_button_bar_floating;
      MarkdownButtonBarView markdownButtonBarFloating = ViewBindings.findChildViewById(rootView, id);
      if (markdownButtonBarFloating == null) {
        break missingId;
      }

      id = R.id.posting_as;
      TextView postingAs = ViewBindings.findChildViewById(rootView, id);
      if (postingAs == null) {
        break missingId;
      }

      id = R.id.scrollview;
      // Lookup order matches field order, so with several views absent the error names the
      // earliest. For example, if both scrollview and subreddit_rules are missing, scrollview is
      // reported.
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.selftext_not_editable_submission_warning;
      TextView selftextNotEditableSubmissionWarning = ViewBindings.findChildViewById(rootView, id);
      if (selftextNotEditableSubmissionWarning == null) {
        break missingId;
      }

      id = R.id.submit_image_button;
      Button submitImageButton = ViewBindings.findChildViewById(rootView, id);
      if (submitImageButton == null) {
        break missingId;
      }

      id = R.id.submit_image_layout;
      LinearLayout submitImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitImageLayout == null) {
        break missingId;
      }

      id = R.id.submit_image_preview;
      // submit_image_preview is also the id SubmitImageConfirmationBinding looks up. The int is
      // shared, but each lookup only searches its own root.
      ImageView submitImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (submitImagePreview == null) {
        break missingId;
      }

      id = R.id.submit_image_upload_progress;
      // Typed as ProgressBar, so the id must be on a ProgressBar or a subclass.
      ProgressBar submitImageUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (submitImageUploadProgress == null) {
        break missingId;
      }

      id = R.id.submit_image_upload_status;
      TextView submitImageUploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (submitImageUploadStatus == null) {
        break missingId;
      }

      id = R.id.submit_image_url;
      // This is the first of five TextInputEditText lookups, along with submit_text, submit_title,
      // submit_url and subreddit_input. The type check cannot tell them apart; only the id does.
      TextInputEditText submitImageUrl = ViewBindings.findChildViewById(rootView, id);
      if (submitImageUrl == null) {
        break missingId;
      }

      id = R.id.submit_image_url_direct_switch;
      SwitchCompat submitImageUrlDirectSwitch = ViewBindings.findChildViewById(rootView, id);
      if (submitImageUrlDirectSwitch == null) {
        break missingId;
      }

      id = R.id.submit_image_url_parent;
      TextInputLayout submitImageUrlParent = ViewBindings.findChildViewById(rootView, id);
      if (submitImageUrlParent == null) {
        break missingId;
      }

      id = R.id.submit_send_replies_to_inbox;
      AppCompatCheckBox submitSendRepliesToInbox = ViewBindings.findChildViewById(rootView, id);
      if (submitSendRepliesToInbox == null) {
        break missingId;
      }

      id = R.id.submit_text;
      TextInputEditText submitText = ViewBindings.findChildViewById(rootView, id);
      if (submitText == null) {
        break missingId;
      }

      id = R.id.submit_text_layout;
      LinearLayout submitTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitTextLayout == null) {
        break missingId;
      }

      id = R.id.submit_title;
      TextInputEditText submitTitle = ViewBindings.findChildViewById(rootView, id);
      if (submitTitle == null) {
        break missingId;
      }

      id = R.id.submit_url;
      TextInputEditText submitUrl = ViewBindings.findChildViewById(rootView, id);
      if (submitUrl == null) {
        break missingId;
      }

      id = R.id.submit_url_layout;
      LinearLayout submitUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitUrlLayout == null) {
        break missingId;
      }

      id = R.id.subreddit_input;
      TextInputEditText subredditInput = ViewBindings.findChildViewById(rootView, id);
      if (subredditInput == null) {
        break missingId;
      }

      id = R.id.subreddit_rules;
      TextView subredditRules = ViewBindings.findChildViewById(rootView, id);
      if (subredditRules == null) {
        break missingId;
      }

      id = R.id.subreddit_rules_container;
      LinearLayout subredditRulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (subredditRulesContainer == null) {
        break missingId;
      }

      // Arguments are positional. Six TextView, five TextInputEditText, four LinearLayout and two
      // Button parameters share types, so a swap among them compiles yet puts the wrong view in a
      // field. The root cast throws ClassCastException unless the root is a FrameLayout.
      return new SubmitFragmentBinding((FrameLayout) rootView, formatMarkdown, linkFlairPreview,
          loadingSuggestTitle, markdownButtonBarFloating, postingAs, scrollview,
          selftextNotEditableSubmissionWarning, submitImageButton, submitImageLayout,
          submitImagePreview, submitImageUploadProgress, submitImageUploadStatus, submitImageUrl,
          submitImageUrlDirectSwitch, submitImageUrlParent, submitSendRepliesToInbox, submitText,
          submitTextLayout, submitTitle, submitUrl, submitUrlLayout, subredditInput,
          subredditRules, subredditRulesContainer);
    }
    // getResourceName turns the int into a readable package:id/name string. id here is the value
    // set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
