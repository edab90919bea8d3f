/*
 * Binds the single profile screen: a LinearLayout root holding an app bar, a fragment container
 * for the profile content and an included toolbar with a spinner. inflate creates the tree, with a
 * shortcut that takes no parent. bind resolves the three children in order and wraps the toolbar
 * view in its own ToolbarSpinnerBinding before building the holder. Any missing id stops bind with
 * a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;
import androidx.viewbinding.ViewBindings;

public final class ProfileSingleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FragmentContainerView profileFrame;

  @NonNull
  public final ToolbarSpinnerBinding toolbarWithSpinner;

  private ProfileSingleBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FragmentContainerView profileFrame,
      @NonNull ToolbarSpinnerBinding toolbarWithSpinner) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.profileFrame = profileFrame;
    this.toolbarWithSpinner = toolbarWithSpinner;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflation with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards means parent must be non-null only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.profile_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileSingleBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.profile_frame;
      FragmentContainerView profileFrame = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (profileFrame == null) {
        break missingId;
      }

      id = R.id.toolbar_with_spinner;
      // Kept as a plain View because ToolbarSpinnerBinding.bind takes the included layout's root.
      View toolbarWithSpinner = ViewBindings.findChildViewById(rootView, id);
      if (toolbarWithSpinner == null) {
        break missingId;
      }
      ToolbarSpinnerBinding binding_toolbarWithSpinner = ToolbarSpinnerBinding.bind(toolbarWithSpinner);

      // The root cast requires the layout's top element to be a LinearLayout.
      return new ProfileSingleBinding((LinearLayout) rootView, appBar, profileFrame,
          binding_toolbarWithSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
