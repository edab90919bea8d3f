/*
 * Wraps an already inflated message row layout in typed fields: action buttons, a highlight
 * marker, subject and subtitle rows, reply-count texts and sender labels. bind is the only entry
 * point. It looks up 18 children in a fixed order, casts each to its declared class, and throws
 * naming the first absent id. There is no inflate and no getRoot, so the caller inflates the
 * layout and keeps the root view itself.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

public final class MessageItemBinding2 {
  /**
   * Holds bind's argument cast to LinearLayout; a root of another class makes bind throw
   * ClassCastException.
   */
  private final LinearLayout rootView;

  /**
   * Each paired control is its own required view: archive and unarchive, highlight and
   * unhighlight, mark read and mark unread. bind fails if either view of a pair is missing from
   * the layout.
   */
  public final ImageButton archive;

  public final LinearLayout conversationActions;

  public final ImageButton highlight;

  /**
   * An ImageView, unlike the ImageButton fields around it, so its cast in bind expects only that
   * class.
   */
  public final ImageView highlighted;

  public final ImageButton markRead;

  public final ImageButton markUnread;

  public final ImageButton moreActions;

  public final TextView noReplies;

  public final TextView numReplies;

  public final TextView subject;

  public final LinearLayout subjectRow;

  public final TextView submitterDistinguishedAdmin;

  public final LinearLayout subtitleRow;

  public final ImageButton unarchive;

  public final ImageButton unhighlight;

  public final ImageButton userInfo;

  public final TextView username;

  public final TextView viaSubreddit;

  /**
   * Private and called only from bind, with non-null references in the same order as the fields.
   */
  private MessageItemBinding2(LinearLayout rootView, ImageButton archive,
      LinearLayout conversationActions, ImageButton highlight, ImageView highlighted,
      ImageButton markRead, ImageButton markUnread, ImageButton moreActions, TextView noReplies,
      TextView numReplies, TextView subject, LinearLayout subjectRow,
      TextView submitterDistinguishedAdmin, LinearLayout subtitleRow, ImageButton unarchive,
      ImageButton unhighlight, ImageButton userInfo, TextView username, TextView viaSubreddit) {
    this.rootView = rootView;
    this.archive = archive;
    this.conversationActions = conversationActions;
    this.highlight = highlight;
    this.highlighted = highlighted;
    this.markRead = markRead;
    this.markUnread = markUnread;
    this.moreActions = moreActions;
    this.noReplies = noReplies;
    this.numReplies = numReplies;
    this.subject = subject;
    this.subjectRow = subjectRow;
    this.submitterDistinguishedAdmin = submitterDistinguishedAdmin;
    this.subtitleRow = subtitleRow;
    this.unarchive = unarchive;
    this.unhighlight = unhighlight;
    this.userInfo = userInfo;
    this.username = username;
    this.viaSubreddit = viaSubreddit;
  }

  /**
   * Every view's class must match its cast. For example, if the layout declared more_actions as a
   * plain ImageView rather than an ImageButton, the cast would throw ClassCastException, which
   * bind does not catch.
   */
  public static MessageItemBinding2 bind(View rootView) {
    // The first missing child view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.archive;
      ImageButton archive = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (archive == null) {
        break missingId;
      }

      id = R.id.conversation_actions;
      LinearLayout conversationActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (conversationActions == null) {
        break missingId;
      }

      id = R.id.highlight;
      ImageButton highlight = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (highlight == null) {
        break missingId;
      }

      id = R.id.highlighted;
      ImageView highlighted = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (highlighted == null) {
        break missingId;
      }

      id = R.id.mark_read;
      ImageButton markRead = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (markRead == null) {
        break missingId;
      }

      id = R.id.mark_unread;
      ImageButton markUnread = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (markUnread == null) {
        break missingId;
      }

      id = R.id.more_actions;
      ImageButton moreActions = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (moreActions == null) {
        break missingId;
      }

      id = R.id.no_replies;
      TextView noReplies = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noReplies == null) {
        break missingId;
      }

      id = R.id.num_replies;
      TextView numReplies = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (numReplies == null) {
        break missingId;
      }

      id = R.id.subject;
      TextView subject = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      id = R.id.subject_row;
      LinearLayout subjectRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (subjectRow == null) {
        break missingId;
      }

      id = R.id.submitter_distinguished_admin;
      TextView submitterDistinguishedAdmin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (submitterDistinguishedAdmin == null) {
        break missingId;
      }

      id = R.id.subtitle_row;
      LinearLayout subtitleRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (subtitleRow == null) {
        break missingId;
      }

      id = R.id.unarchive;
      ImageButton unarchive = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (unarchive == null) {
        break missingId;
      }

      id = R.id.unhighlight;
      ImageButton unhighlight = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (unhighlight == null) {
        break missingId;
      }

      id = R.id.user_info;
      ImageButton userInfo = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (userInfo == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.via_subreddit;
      TextView viaSubreddit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viaSubreddit == null) {
        break missingId;
      }

      // Reached only with all 18 lookups non-null. The compiler checks these arguments only by
      // type, and many share a type, so swapping two TextViews here would still compile.
      return new MessageItemBinding2((LinearLayout) rootView, archive, conversationActions,
          highlight, highlighted, markRead, markUnread, moreActions, noReplies, numReplies, subject,
          subjectRow, submitterDistinguishedAdmin, subtitleRow, unarchive, unhighlight, userInfo,
          username, viaSubreddit);
    }
    // id still holds the value set just before the failing lookup, and getResourceName turns it
    // into package:id/name form. For example, a missing subject gives <package>:id/subject.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
