/*
 * Binds a message list item with eighteen required views and one optional one. The required views
 * cover text fields, action buttons, vote buttons, the indent view and the content and actions
 * containers. bind checks every required ID in a fixed order and throws a NullPointerException
 * naming the first missing one. The optional extraInfo view is looked up separately in the
 * constructor. There is no inflate factory, so callers inflate the layout and pass its root to
 * bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.layout.CommentIndentView;
import com.syrevo.android.redditdonation.R;

public final class MessageItemBinding {
  private final LinearLayout root;

  public final TextView body;

  public final ImageButton collapse;

  public final CommentIndentView commentIndent;

  public final LinearLayout content;

  public final ImageButton context;

  public final TextView fromUser;

  public final ImageButton markUnread;

  public final LinearLayout messageActions;

  public final ImageButton moreActions;

  public final ImageButton permalink;

  public final TextView postTitle;

  public final TextView postTitleSeparator;

  public final ImageButton reply;

  public final TextView sentTime;

  public final TextView subject;

  public final TextView viaSubreddit;

  public final ImageButton voteDownButton;

  public final ImageButton voteUpButton;

  /**
   * This field is optional, unlike the others: it is filled by a plain findViewById in the
   * constructor and is null when the layout has no extra_info view.
   */
  public final TextView extraInfo;

  private MessageItemBinding(LinearLayout root, TextView body, ImageButton collapse,
      CommentIndentView commentIndent, LinearLayout content, ImageButton context, TextView fromUser,
      ImageButton markUnread, LinearLayout messageActions, ImageButton moreActions,
      ImageButton permalink, TextView postTitle, TextView postTitleSeparator, ImageButton reply,
      TextView sentTime, TextView subject, TextView viaSubreddit, ImageButton voteDownButton,
      ImageButton voteUpButton) {
    this.root = root;
    this.body = body;
    this.collapse = collapse;
    this.commentIndent = commentIndent;
    this.content = content;
    this.context = context;
    this.fromUser = fromUser;
    this.markUnread = markUnread;
    this.messageActions = messageActions;
    this.moreActions = moreActions;
    this.permalink = permalink;
    this.postTitle = postTitle;
    this.postTitleSeparator = postTitleSeparator;
    this.reply = reply;
    this.sentTime = sentTime;
    this.subject = subject;
    this.viaSubreddit = viaSubreddit;
    this.voteDownButton = voteDownButton;
    this.voteUpButton = voteUpButton;
    // This uses findViewById on root, which also matches root itself, and a missing ID does not
    // throw. Code reading extraInfo must handle null.
    this.extraInfo = root.findViewById(R.id.extra_info);
  }

  /**
   * The required lookups run in field order from body to voteUpButton. If, say, reply and subject
   * are both absent, the exception names reply because checking stops at the first null.
   */
  public static MessageItemBinding bind(View rootView) {
    int id;
    missingId: {
      // The first required ID is stored in id before the lookup, so any break leaves id pointing
      // at the view that was not found.
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.collapse;
      ImageButton collapse = ViewBindings.findChildViewById(rootView, id);
      if (collapse == null) {
        break missingId;
      }

      id = R.id.comment_indent;
      CommentIndentView commentIndent = ViewBindings.findChildViewById(rootView, id);
      if (commentIndent == null) {
        break missingId;
      }

      // The content ID is taken from the image-view library's R class rather than the app's R. The
      // lookup still searches rootView's descendants for whatever integer that constant holds.
      id = com.davemorrissey.labs.subscaleview.R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.context;
      ImageButton context = ViewBindings.findChildViewById(rootView, id);
      if (context == null) {
        break missingId;
      }

      id = R.id.from_user;
      TextView fromUser = ViewBindings.findChildViewById(rootView, id);
      if (fromUser == null) {
        break missingId;
      }

      id = R.id.mark_unread;
      ImageButton markUnread = ViewBindings.findChildViewById(rootView, id);
      if (markUnread == null) {
        break missingId;
      }

      id = R.id.message_actions;
      LinearLayout messageActions = ViewBindings.findChildViewById(rootView, id);
      if (messageActions == null) {
        break missingId;
      }

      id = R.id.more_actions;
      ImageButton moreActions = ViewBindings.findChildViewById(rootView, id);
      if (moreActions == null) {
        break missingId;
      }

      id = R.id.permalink;
      ImageButton permalink = ViewBindings.findChildViewById(rootView, id);
      if (permalink == null) {
        break missingId;
      }

      id = R.id.post_title;
      TextView postTitle = ViewBindings.findChildViewById(rootView, id);
      if (postTitle == null) {
        break missingId;
      }

      id = R.id.post_title_separator;
      TextView postTitleSeparator = ViewBindings.findChildViewById(rootView, id);
      if (postTitleSeparator == null) {
        break missingId;
      }

      id = R.id.reply;
      ImageButton reply = ViewBindings.findChildViewById(rootView, id);
      if (reply == null) {
        break missingId;
      }

      id = R.id.sent_time;
      TextView sentTime = ViewBindings.findChildViewById(rootView, id);
      if (sentTime == null) {
        break missingId;
      }

      id = R.id.subject;
      TextView subject = ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      id = R.id.via_subreddit;
      TextView viaSubreddit = ViewBindings.findChildViewById(rootView, id);
      if (viaSubreddit == null) {
        break missingId;
      }

      id = R.id.vote_down_button;
      ImageButton voteDownButton = ViewBindings.findChildViewById(rootView, id);
      if (voteDownButton == null) {
        break missingId;
      }

      id = R.id.vote_up_button;
      // This is the last required check; reaching the return below means all eighteen required
      // views were found.
      ImageButton voteUpButton = ViewBindings.findChildViewById(rootView, id);
      if (voteUpButton == null) {
        break missingId;
      }

      // extraInfo is not passed in; the constructor resolves it itself after the root is cast, so
      // the cast must succeed before the optional lookup runs.
      return new MessageItemBinding((LinearLayout) rootView, body, collapse, commentIndent, content,
          context, fromUser, markUnread, messageActions, moreActions, permalink, postTitle,
          postTitleSeparator, reply, sentTime, subject, viaSubreddit, voteDownButton,
          voteUpButton);
    }
    // getResourceName turns the ID still held in id into a readable name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
