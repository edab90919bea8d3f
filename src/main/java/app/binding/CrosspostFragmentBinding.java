/*
 * Holds typed references to the views of the crosspost_fragment layout, including a nested binding
 * for an embedded preview subtree. inflate builds the view tree and hands its root to bind. bind
 * looks up each required view by id in a fixed order. It either builds the holder or throws a
 * NullPointerException naming the first id it could not find. Every field is final and set once in
 * the private constructor, so a holder reflects exactly the tree that was passed to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.textfield.TextInputEditText;

public final class CrosspostFragmentBinding {
  /**
   * Same object as scrollView; it is kept private and exposed through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView linkFlairPreview;

  @NonNull
  public final TextView postingAs;

  /**
   * Not looked up by id: bind casts the root itself, so this is the same instance as rootView.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatCheckBox sendRepliesToInboxCheckBox;

  @NonNull
  public final TextInputEditText titleInput;

  @NonNull
  public final TextInputEditText subredditInput;

  @NonNull
  public final TextView subredditRules;

  @NonNull
  public final LinearLayout subredditRulesContainer;

  /**
   * A binding for the subtree under thread_crosspost_preview rather than a single view; the views
   * inside it are resolved by SubmissionInfoBinding.bind.
   */
  @NonNull
  public final SubmissionInfoBinding crosspostPreview;

  private CrosspostFragmentBinding(@NonNull ScrollView rootView,
      @NonNull TextView linkFlairPreview, @NonNull TextView postingAs,
      @NonNull ScrollView scrollView, @NonNull AppCompatCheckBox sendRepliesToInboxCheckBox,
      @NonNull TextInputEditText titleInput, @NonNull TextInputEditText subredditInput,
      @NonNull TextView subredditRules, @NonNull LinearLayout subredditRulesContainer,
      @NonNull SubmissionInfoBinding crosspostPreview) {
    this.rootView = rootView;
    this.linkFlairPreview = linkFlairPreview;
    this.postingAs = postingAs;
    this.scrollView = scrollView;
    this.sendRepliesToInboxCheckBox = sendRepliesToInboxCheckBox;
    this.titleInput = titleInput;
    this.subredditInput = subredditInput;
    this.subredditRules = subredditRules;
    this.subredditRulesContainer = subredditRulesContainer;
    this.crosspostPreview = crosspostPreview;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CrosspostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only for layout params, and the check below
    // decides attaching. parent must be non-null when attachToParent is true, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.crosspost_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CrosspostFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id always holds the id of the lookup in progress, so after a break it names the missing
    // view. The block ends in a return, so code after it runs only after a break.
    missingId: {
      id = R.id.link_flair_preview;
      TextView linkFlairPreview = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (linkFlairPreview == null) {
        break missingId;
      }

      id = R.id.posting_as;
      TextView postingAs = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (postingAs == null) {
        break missingId;
      }

      // The root itself is the scroll view. A root of any other type throws ClassCastException
      // here, before the remaining ids are checked.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.submit_send_replies_to_inbox;
      AppCompatCheckBox sendRepliesToInboxCheckBox = (AppCompatCheckBox) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sendRepliesToInboxCheckBox == null) {
        break missingId;
      }

      id = R.id.submit_title;
      TextInputEditText titleInput = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.subreddit_input;
      TextInputEditText subredditInput = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subredditInput == null) {
        break missingId;
      }

      id = R.id.subreddit_rules;
      TextView subredditRules = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subredditRules == null) {
        break missingId;
      }

      id = R.id.subreddit_rules_container;
      LinearLayout subredditRulesContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subredditRulesContainer == null) {
        break missingId;
      }

      id = R.id.thread_crosspost_preview;
      // Kept as a plain View because it is wrapped by a nested binding below, so only its presence
      // is checked here.
      View crosspostPreview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (crosspostPreview == null) {
        break missingId;
      }
      SubmissionInfoBinding binding_crosspostPreview = SubmissionInfoBinding.bind(crosspostPreview);

      // The same root object is passed twice: once as the private root and once as the public
      // scrollView.
      return new CrosspostFragmentBinding((ScrollView) rootView, linkFlairPreview, postingAs,
          scrollView, sendRepliesToInboxCheckBox, titleInput, subredditInput, subredditRules,
          subredditRulesContainer, binding_crosspostPreview);
    }
    // Example: if posting_as is absent, id still holds R.id.posting_as at the break, so the
    // message ends in id/posting_as; getResourceName returns the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
