/*
 * Wraps a layout whose root view is itself the SwitchCompat, so there are no children to look up
 * and both fields end up referencing the same object. The one-argument inflate inflates with no
 * parent and no attachment.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.syrevo.android.redditdonation.R;

public final class ThreadFilterManagementActionbarCustomBinding {
  @NonNull
  private final SwitchCompat rootView;

  @NonNull
  public final SwitchCompat switchView;

  private ThreadFilterManagementActionbarCustomBinding(@NonNull SwitchCompat rootView,
      @NonNull SwitchCompat switchView) {
    this.rootView = rootView;
    this.switchView = switchView;
  }

  @NonNull
  public SwitchCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreadFilterManagementActionbarCustomBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreadFilterManagementActionbarCustomBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.thread_filter_management_actionbar_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreadFilterManagementActionbarCustomBinding bind(@NonNull View rootView) {
    // Checked explicitly because @NonNull is not enforced at run time; a null root throws here
    // with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here, since bind searches no children
    // and requires the root to be the switch.
    SwitchCompat switchView = (SwitchCompat) rootView;

    return new ThreadFilterManagementActionbarCustomBinding((SwitchCompat) rootView, switchView);
  }
}
