/*
 * Binds the inbox_single layout: an app bar, a fragment container and a toolbar subtree that gets
 * its own nested binding. inflate creates the tree and hands its root to bind. bind checks the
 * three required ids in order and either builds the holder or throws, naming the missing id.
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

public final class InboxSingleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FragmentContainerView inboxFrame;

  /**
   * Nested binding for the toolbar_with_spinner subtree; the views inside it are resolved by
   * ToolbarSpinnerBinding.bind.
   */
  @NonNull
  public final ToolbarSpinnerBinding toolbarWithSpinner;

  private InboxSingleBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull FragmentContainerView inboxFrame,
      @NonNull ToolbarSpinnerBinding toolbarWithSpinner) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.inboxFrame = inboxFrame;
    this.toolbarWithSpinner = toolbarWithSpinner;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InboxSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToParent false, so no parent layout params are applied to
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InboxSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only consulted for layout params here. When attachToParent is true it must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.inbox_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InboxSingleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.inbox_frame;
      FragmentContainerView inboxFrame = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inboxFrame == null) {
        break missingId;
      }

      id = R.id.toolbar_with_spinner;
      // Only presence is checked here. The nested bind then runs on this view, so its inner
      // lookups happen after every id of this layout has been found.
      View toolbarWithSpinner = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbarWithSpinner == null) {
        break missingId;
      }
      ToolbarSpinnerBinding binding_toolbarWithSpinner = ToolbarSpinnerBinding.bind(toolbarWithSpinner);

      // The LinearLayout cast of the root comes last, so a wrong root type surfaces only after
      // every lookup succeeds.
      return new InboxSingleBinding((LinearLayout) rootView, appBarLayout, inboxFrame,
          binding_toolbarWithSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
