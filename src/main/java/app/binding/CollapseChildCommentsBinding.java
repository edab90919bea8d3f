/*
 * Finds the one switch that must exist beneath a FrameLayout root and keeps it with that root.
 * bind either returns a complete binding or throws naming the switch's id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class CollapseChildCommentsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwitchCompat collapseChildComments;

  private CollapseChildCommentsBinding(@NonNull FrameLayout rootView,
      @NonNull SwitchCompat collapseChildComments) {
    this.rootView = rootView;
    this.collapseChildComments = collapseChildComments;
  }

  @NonNull
  public static CollapseChildCommentsBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a missing one is named in the error below
    int id;
    // A null lookup leaves this block, and the throw below resolves the id into a name through the
    // resources of rootView.
    missingId: {
      id = R.id.collapse_child_comments;
      SwitchCompat collapseChildComments = ViewBindings.findChildViewById(rootView, id);
      if (collapseChildComments == null) {
        break missingId;
      }

      // Reached only after the switch was found; the cast fails with ClassCastException unless the
      // root is a FrameLayout.
      return new CollapseChildCommentsBinding((FrameLayout) rootView, collapseChildComments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
