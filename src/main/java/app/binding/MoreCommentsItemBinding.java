/*
 * Binds a LinearLayout row containing a comment indent view, a progress bar and a text view. bind
 * checks the three IDs in order and throws a NullPointerException naming the first one it cannot
 * find. Otherwise it returns an instance whose fields are final and non-null.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.layout.CommentIndentView;
import com.syrevo.android.redditdonation.R;

public final class MoreCommentsItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommentIndentView commentIndent;

  @NonNull
  public final ProgressBar moreCommentsProgress;

  @NonNull
  public final TextView moreCommentsText;

  private MoreCommentsItemBinding(@NonNull LinearLayout rootView,
      @NonNull CommentIndentView commentIndent, @NonNull ProgressBar moreCommentsProgress,
      @NonNull TextView moreCommentsText) {
    this.rootView = rootView;
    this.commentIndent = commentIndent;
    this.moreCommentsProgress = moreCommentsProgress;
    this.moreCommentsText = moreCommentsText;
  }

  @NonNull
  public static MoreCommentsItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block to the throw below, with id still holding the ID
    // that failed. For example, if only more_comments_text is absent, the first two lookups
    // succeed and the message names more_comments_text.
    missingId: {
      id = R.id.comment_indent;
      CommentIndentView commentIndent = ViewBindings.findChildViewById(rootView, id);
      if (commentIndent == null) {
        break missingId;
      }

      id = R.id.more_comments_progress;
      ProgressBar moreCommentsProgress = ViewBindings.findChildViewById(rootView, id);
      if (moreCommentsProgress == null) {
        break missingId;
      }

      id = R.id.more_comments_text;
      TextView moreCommentsText = ViewBindings.findChildViewById(rootView, id);
      if (moreCommentsText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout. The cast runs only after all three lookups succeed.
      return new MoreCommentsItemBinding((LinearLayout) rootView, commentIndent,
          moreCommentsProgress, moreCommentsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
