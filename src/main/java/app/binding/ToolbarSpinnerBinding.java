/*
 * Binds a toolbar layout whose root is a ScrollableTitleToolbar holding a
 * ReselectableAppCompatSpinner under toolbar_spinner. inflate builds toolbar_spinner and passes
 * the root to bind, which finds the spinner or throws a NullPointerException naming its ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.layout.ReselectableAppCompatSpinner;
import com.syrevo.android.reddit.layout.ScrollableTitleToolbar;
import com.syrevo.android.redditdonation.R;

public final class ToolbarSpinnerBinding {
  @NonNull
  private final ScrollableTitleToolbar rootView;

  @NonNull
  public final ReselectableAppCompatSpinner toolbarSpinner;

  private ToolbarSpinnerBinding(@NonNull ScrollableTitleToolbar rootView,
      @NonNull ReselectableAppCompatSpinner toolbarSpinner) {
    this.rootView = rootView;
    this.toolbarSpinner = toolbarSpinner;
  }

  @NonNull
  public ScrollableTitleToolbar getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true. Inflating with attachToRoot false and
   * calling addView by hand keeps getRoot returning the toolbar itself rather than the parent.
   */
  @NonNull
  public static ToolbarSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSpinnerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar_spinner;
      ReselectableAppCompatSpinner toolbarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpinner == null) {
        break missingId;
      }

      // Runs only once the spinner is found. It throws ClassCastException if the inflated root is
      // any type other than ScrollableTitleToolbar.
      return new ToolbarSpinnerBinding((ScrollableTitleToolbar) rootView, toolbarSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
