/*
 * Holds typed references to the fourteen child views of the comment reply dialog, along with its
 * FrameLayout root. inflate builds the tree from comment_reply_dialog and hands it to bind. bind
 * looks up each child by ID in a fixed order and either constructs the binding or throws, naming
 * the first ID it could not find. Once built, every field is final and non-null, so callers reach
 * views such as replyBody or sendButton without further lookups or null checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.reddit.layout.MonitoringEditText;
import com.syrevo.android.redditdonation.R;

public final class CommentReplyDialogBinding {
  /**
   * Root of the bound tree. It is kept private and exposed through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button loadDraftButton;

  @NonNull
  public final MarkdownButtonBarView markdownButtonBarFloating;

  @NonNull
  public final ImageButton moreActionsButton;

  @NonNull
  public final TextView parentReplyDisabled;

  @NonNull
  public final TextView postingAs;

  @NonNull
  public final ImageButton quoteParentButton;

  @NonNull
  public final TextView recipient;

  @NonNull
  public final LinearLayout recipientContainer;

  @NonNull
  public final MonitoringEditText replyBody;

  @NonNull
  public final Button saveDraftButton;

  @NonNull
  public final FrameLayout scrollviewFrame;

  @NonNull
  public final ImageButton sendButton;

  @NonNull
  public final ProgressBar sendProgress;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument.
   */
  private CommentReplyDialogBinding(@NonNull FrameLayout rootView, @NonNull Button cancelButton,
      @NonNull Button loadDraftButton, @NonNull MarkdownButtonBarView markdownButtonBarFloating,
      @NonNull ImageButton moreActionsButton, @NonNull TextView parentReplyDisabled,
      @NonNull TextView postingAs, @NonNull ImageButton quoteParentButton,
      @NonNull TextView recipient, @NonNull LinearLayout recipientContainer,
      @NonNull MonitoringEditText replyBody, @NonNull Button saveDraftButton,
      @NonNull FrameLayout scrollviewFrame, @NonNull ImageButton sendButton,
      @NonNull ProgressBar sendProgress) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.loadDraftButton = loadDraftButton;
    this.markdownButtonBarFloating = markdownButtonBarFloating;
    this.moreActionsButton = moreActionsButton;
    this.parentReplyDisabled = parentReplyDisabled;
    this.postingAs = postingAs;
    this.quoteParentButton = quoteParentButton;
    this.recipient = recipient;
    this.recipientContainer = recipientContainer;
    this.replyBody = replyBody;
    this.saveDraftButton = saveDraftButton;
    this.scrollviewFrame = scrollviewFrame;
    this.sendButton = sendButton;
    this.sendProgress = sendProgress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Binds an already inflated tree, and rootView must itself be a FrameLayout. The cast is applied
   * only at the end, after all fourteen lookups pass, and fails with ClassCastException otherwise.
   */
  @NonNull
  public static CommentReplyDialogBinding bind(@NonNull View rootView) {
    // Holds the ID being resolved at each step. After a break it still names the view that was not
    // found, and the exception message reports that name.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the constructor and falling
    // through to the throw. The block returns only when all fourteen views are found.
    missingId: {
      id = R.id.cancel;
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // when none has this ID. The result is cast to Button on assignment, so a view with the
      // right ID but another type throws ClassCastException rather than failing the null check.
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.load_draft;
      Button loadDraftButton = ViewBindings.findChildViewById(rootView, id);
      if (loadDraftButton == null) {
        break missingId;
      }

      id = R.id.markdown_button_bar_floating;
      MarkdownButtonBarView markdownButtonBarFloating = ViewBindings.findChildViewById(rootView, id);
      if (markdownButtonBarFloating == null) {
        break missingId;
      }

      id = R.id.more_actions;
      ImageButton moreActionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreActionsButton == null) {
        break missingId;
      }

      id = R.id.parent_reply_disabled;
      TextView parentReplyDisabled = ViewBindings.findChildViewById(rootView, id);
      if (parentReplyDisabled == null) {
        break missingId;
      }

      id = R.id.posting_as;
      TextView postingAs = ViewBindings.findChildViewById(rootView, id);
      if (postingAs == null) {
        break missingId;
      }

      id = R.id.quote_parent;
      ImageButton quoteParentButton = ViewBindings.findChildViewById(rootView, id);
      if (quoteParentButton == null) {
        break missingId;
      }

      id = R.id.recipient;
      TextView recipient = ViewBindings.findChildViewById(rootView, id);
      if (recipient == null) {
        break missingId;
      }

      id = R.id.recipient_container;
      LinearLayout recipientContainer = ViewBindings.findChildViewById(rootView, id);
      if (recipientContainer == null) {
        break missingId;
      }

      id = R.id.reply_body;
      MonitoringEditText replyBody = ViewBindings.findChildViewById(rootView, id);
      if (replyBody == null) {
        break missingId;
      }

      id = R.id.save_draft;
      Button saveDraftButton = ViewBindings.findChildViewById(rootView, id);
      if (saveDraftButton == null) {
        break missingId;
      }

      id = R.id.scrollview_frame;
      FrameLayout scrollviewFrame = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewFrame == null) {
        break missingId;
      }

      id = R.id.send;
      ImageButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.send_progress;
      ProgressBar sendProgress = ViewBindings.findChildViewById(rootView, id);
      if (sendProgress == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so all constructor arguments are non-null.
      return new CommentReplyDialogBinding((FrameLayout) rootView, cancelButton, loadDraftButton,
          markdownButtonBarFloating, moreActionsButton, parentReplyDisabled, postingAs,
          quoteParentButton, recipient, recipientContainer, replyBody, saveDraftButton,
          scrollviewFrame, sendButton, sendProgress);
    }
    // getResourceName turns the saved numeric ID into its package:type/entry name. For example, a
    // missing send_progress is reported by a name ending in id/send_progress rather than as a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with attachToRoot false so parent still supplies layout params, then adds the root by
   * hand. This keeps the value passed to bind the inflated FrameLayout, since inflate would return
   * the parent if it attached the view itself. parent must be non-null when attachToParent is
   * true, because addView is called on it.
   */
  @NonNull
  public static CommentReplyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comment_reply_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
