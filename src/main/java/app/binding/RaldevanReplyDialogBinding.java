/*
 * Inflates or binds the reply dialog layout and keeps typed references to its views. inflate
 * creates the view tree and hands its root to bind. bind checks the required views one by one and
 * either builds the binding or throws, naming the first view it could not find. The constructor
 * then adds the optional preview, and getRoot gives back the FrameLayout root for the caller to
 * show.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.redditdonation.R;

/**
 * Binds the raldevan reply dialog: draft, cancel and send buttons, the reply body, the reply-as
 * spinner and the floating markdown bar. All ten child views are required.
 */
public final class RaldevanReplyDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button loadDraft;

  @NonNull
  public final MarkdownButtonBarView markdownButtonBarFloating;

  @NonNull
  public final ImageButton moreActions;

  @NonNull
  public final AppCompatSpinner replyAsSpinner;

  @NonNull
  public final EditText replyBody;

  @NonNull
  public final Button saveDraft;

  @NonNull
  public final FrameLayout scrollviewFrame;

  @NonNull
  public final ImageButton send;

  @NonNull
  public final ProgressBar sendProgress;

  public final TextView preview;

  private RaldevanReplyDialogBinding(@NonNull FrameLayout rootView, @NonNull Button cancel,
      @NonNull Button loadDraft, @NonNull MarkdownButtonBarView markdownButtonBarFloating,
      @NonNull ImageButton moreActions, @NonNull AppCompatSpinner replyAsSpinner,
      @NonNull EditText replyBody, @NonNull Button saveDraft, @NonNull FrameLayout scrollviewFrame,
      @NonNull ImageButton send, @NonNull ProgressBar sendProgress) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.loadDraft = loadDraft;
    this.markdownButtonBarFloating = markdownButtonBarFloating;
    this.moreActions = moreActions;
    this.replyAsSpinner = replyAsSpinner;
    this.replyBody = replyBody;
    this.saveDraft = saveDraft;
    this.scrollviewFrame = scrollviewFrame;
    this.send = send;
    this.sendProgress = sendProgress;
    // findViewById returns null when nothing matches, and no check follows. A missing preview
    // therefore leaves this field null instead of making bind throw.
    this.preview = rootView.findViewById(R.id.preview);
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RaldevanReplyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params while the call
    // returns the inflated root, not parent. bind therefore receives the dialog's own root.
    View root = inflater.inflate(R.layout.raldevan_reply_dialog, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it. The
    // view is added before bind runs, so it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RaldevanReplyDialogBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a missing one is named in the error below
    int id;
    // The ten lookups run in field order. The first null breaks to the throw with id still set to
    // that view, so no later view is searched.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.load_draft;
      Button loadDraft = ViewBindings.findChildViewById(rootView, id);
      if (loadDraft == null) {
        break missingId;
      }

      id = R.id.markdown_button_bar_floating;
      MarkdownButtonBarView markdownButtonBarFloating = ViewBindings.findChildViewById(rootView, id);
      if (markdownButtonBarFloating == null) {
        break missingId;
      }

      id = R.id.more_actions;
      ImageButton moreActions = ViewBindings.findChildViewById(rootView, id);
      if (moreActions == null) {
        break missingId;
      }

      id = R.id.reply_as_spinner;
      AppCompatSpinner replyAsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (replyAsSpinner == null) {
        break missingId;
      }

      id = R.id.reply_body;
      EditText replyBody = ViewBindings.findChildViewById(rootView, id);
      if (replyBody == null) {
        break missingId;
      }

      id = R.id.save_draft;
      Button saveDraft = ViewBindings.findChildViewById(rootView, id);
      if (saveDraft == null) {
        break missingId;
      }

      id = R.id.scrollview_frame;
      FrameLayout scrollviewFrame = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewFrame == null) {
        break missingId;
      }

      id = R.id.send;
      ImageButton send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.send_progress;
      ProgressBar sendProgress = ViewBindings.findChildViewById(rootView, id);
      if (sendProgress == null) {
        break missingId;
      }

      // Reached only when all ten views were found; the root must be a FrameLayout or this cast
      // throws ClassCastException.
      return new RaldevanReplyDialogBinding((FrameLayout) rootView, cancel, loadDraft,
          markdownButtonBarFloating, moreActions, replyAsSpinner, replyBody, saveDraft,
          scrollviewFrame, send, sendProgress);
    }
    // getResourceName resolves id to a full resource name for the message. It throws
    // Resources.NotFoundException itself if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
