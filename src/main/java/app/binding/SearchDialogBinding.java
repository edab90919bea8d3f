/*
 * Binds the search dialog layout: a text input plus an NSFW checkbox with its own progress bar,
 * all under a LinearLayout root. inflate inflates the dialog and calls bind. bind requires all
 * three views and throws a NullPointerException naming the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class SearchDialogBinding {
  private final LinearLayout root;

  public final CheckBox includeNsfw;

  /**
   * This progress bar is a separate required view, not part of the checkbox, so the layout must
   * declare include_nsfw_progress even if it is usually hidden.
   */
  public final ProgressBar includeNsfwProgress;

  public final EditText input;

  private SearchDialogBinding(LinearLayout root, CheckBox includeNsfw,
      ProgressBar includeNsfwProgress, EditText input) {
    this.root = root;
    this.includeNsfw = includeNsfw;
    this.includeNsfwProgress = includeNsfwProgress;
    this.input = input;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The lookups run in the order include_nsfw, include_nsfw_progress, input. A layout missing both
   * the progress bar and the input reports the progress bar.
   */
  public static SearchDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.include_nsfw;
      CheckBox includeNsfw = ViewBindings.findChildViewById(rootView, id);
      if (includeNsfw == null) {
        break missingId;
      }

      id = R.id.include_nsfw_progress;
      ProgressBar includeNsfwProgress = ViewBindings.findChildViewById(rootView, id);
      if (includeNsfwProgress == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three lookups succeed.
      return new SearchDialogBinding((LinearLayout) rootView, includeNsfw, includeNsfwProgress,
          input);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SearchDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false returns the dialog's own root for bind; it is added to
    // parent by hand only when requested.
    View root = inflater.inflate(R.layout.search_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
