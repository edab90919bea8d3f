/*
 * Binds the main toolbar layout, whose root view is itself the ScrollableTitleToolbar, and exposes
 * it together with the spinner inside it. inflate creates the layout unattached, optionally adds
 * it to parent, and delegates to bind.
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

public final class MainToolbarBinding {
  @NonNull
  private final ScrollableTitleToolbar rootView;

  @NonNull
  public final ScrollableTitleToolbar toolbar;

  @NonNull
  public final ReselectableAppCompatSpinner toolbarSpinner;

  private MainToolbarBinding(@NonNull ScrollableTitleToolbar rootView,
      @NonNull ScrollableTitleToolbar toolbar, @NonNull ReselectableAppCompatSpinner toolbarSpinner) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.toolbarSpinner = toolbarSpinner;
  }

  @NonNull
  public ScrollableTitleToolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since the view is added by hand.
    View root = inflater.inflate(R.layout.main_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainToolbarBinding bind(@NonNull View rootView) {
    // The root doubles as the toolbar field, so this cast runs before any lookup and a root of
    // another type fails with ClassCastException rather than the missing-view message.
    ScrollableTitleToolbar toolbar = (ScrollableTitleToolbar) rootView;

    int id;
    missingId: {
      // The spinner is the only required child; when it is absent the message names
      // toolbar_spinner.
      id = R.id.toolbar_spinner;
      ReselectableAppCompatSpinner toolbarSpinner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSpinner == null) {
        break missingId;
      }

      return new MainToolbarBinding((ScrollableTitleToolbar) rootView, toolbar, toolbarSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
