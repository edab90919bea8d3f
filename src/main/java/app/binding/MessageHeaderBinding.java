/*
 * Binds a message header view tree that the caller has already inflated, giving typed access to
 * the indent view, the subject text and the via-subreddit text. It offers only bind, so callers
 * inflate the layout themselves and pass its root. bind throws a NullPointerException naming the
 * first of the three IDs it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.layout.CommentIndentView;
import com.syrevo.android.redditdonation.R;

public final class MessageHeaderBinding {
  private final LinearLayout root;

  public final CommentIndentView commentIndent;

  public final TextView subject;

  public final TextView viaSubreddit;

  private MessageHeaderBinding(LinearLayout root, CommentIndentView commentIndent,
      TextView subject, TextView viaSubreddit) {
    this.root = root;
    this.commentIndent = commentIndent;
    this.subject = subject;
    this.viaSubreddit = viaSubreddit;
  }

  /**
   * rootView must be a LinearLayout; the cast below runs only after all three lookups succeed.
   */
  public static MessageHeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.comment_indent;
      // The generic lookup assigns the result straight to the custom view type, so a view of
      // another class under comment_indent throws ClassCastException here.
      CommentIndentView commentIndent = ViewBindings.findChildViewById(rootView, id);
      if (commentIndent == null) {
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

      return new MessageHeaderBinding((LinearLayout) rootView, commentIndent, subject,
          viaSubreddit);
    }
    // The message uses the package:id/name form returned by getResourceName for the ID held when
    // the break occurred.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
