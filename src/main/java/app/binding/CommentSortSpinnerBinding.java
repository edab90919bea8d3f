/*
 * Wraps a LinearLayout root and the spinner found beneath it. bind does the single lookup and
 * constructs the binding only when the spinner exists, and throws otherwise.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class CommentSortSpinnerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatSpinner commentSortSpinner;

  private CommentSortSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSpinner commentSortSpinner) {
    this.rootView = rootView;
    this.commentSortSpinner = commentSortSpinner;
  }

  @NonNull
  public static CommentSortSpinnerBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a missing one is named in the error below
    int id;
    missingId: {
      id = R.id.comment_sort_spinner;
      AppCompatSpinner commentSortSpinner = ViewBindings.findChildViewById(rootView, id);
      if (commentSortSpinner == null) {
        break missingId;
      }

      // Reached only after the spinner was found; the root must itself be a LinearLayout or this
      // cast throws.
      return new CommentSortSpinnerBinding((LinearLayout) rootView, commentSortSpinner);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message, for
    // example one ending in id/comment_sort_spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
