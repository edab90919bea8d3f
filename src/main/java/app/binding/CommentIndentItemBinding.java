/*
 * Binds a LinearLayout row to its collapsed-child-count text and its CommentIndentView. bind
 * resolves both, so a caller gets either a holder with neither reference null or an exception.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.reddit.layout.CommentIndentView;
import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

public final class CommentIndentItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView collapsedChildCount;

  @NonNull
  public final CommentIndentView commentIndent;

  private CommentIndentItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView collapsedChildCount, @NonNull CommentIndentView commentIndent) {
    this.rootView = rootView;
    this.collapsedChildCount = collapsedChildCount;
    this.commentIndent = commentIndent;
  }

  @NonNull
  public static CommentIndentItemBinding bind(@NonNull View rootView) {
    // Records the id under test before each lookup. A break leaves it at the failing id, which the
    // message below turns into a resource name.
    int id;
    missingId: {
      id = R.id.collapsed_child_count;
      TextView collapsedChildCount = ViewBindings.findChildViewById(rootView, id);
      if (collapsedChildCount == null) {
        break missingId;
      }

      id = R.id.comment_indent;
      CommentIndentView commentIndent = ViewBindings.findChildViewById(rootView, id);
      if (commentIndent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, even when both
      // children were found.
      return new CommentIndentItemBinding((LinearLayout) rootView, collapsedChildCount,
          commentIndent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
