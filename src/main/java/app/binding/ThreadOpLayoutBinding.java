/*
 * Binds a LinearLayout root that holds two included layouts, wrapping each found child in its own
 * nested binding instead of keeping the raw view. bind looks up the comment actions child first
 * and the full-comments child second, and stops with a NullPointerException naming the first id it
 * cannot find. Only bind is offered, so the root must be inflated elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class ThreadOpLayoutBinding {
  private final LinearLayout rootView;

  public final ThreadOpCommentActionsBinding commentActions;

  public final LinearLayoutBinding viewFullComments;

  private ThreadOpLayoutBinding(LinearLayout rootView,
      ThreadOpCommentActionsBinding commentActions,
      LinearLayoutBinding viewFullComments) {
    this.rootView = rootView;
    this.commentActions = commentActions;
    this.viewFullComments = viewFullComments;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ThreadOpLayoutBinding bind(View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.thread_op_comment_actions;
      View commentActions = ViewBindings.findChildViewById(rootView, id);
      if (commentActions == null) {
        break missingId;
      }
      // Runs before the second lookup, so any exception from the nested bind surfaces before
      // thread_op_view_full_comments is checked.
      ThreadOpCommentActionsBinding binding_commentActions = ThreadOpCommentActionsBinding.bind(commentActions);

      id = R.id.thread_op_view_full_comments;
      View viewFullComments = ViewBindings.findChildViewById(rootView, id);
      if (viewFullComments == null) {
        break missingId;
      }
      LinearLayoutBinding binding_viewFullComments = LinearLayoutBinding.bind(viewFullComments);

      // The root is cast to LinearLayout only after both children are found and bound.
      return new ThreadOpLayoutBinding((LinearLayout) rootView, binding_commentActions,
          binding_viewFullComments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
