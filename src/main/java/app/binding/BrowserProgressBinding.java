/*
 * Wraps a layout whose root is itself the ProgressBar, so binding needs no child lookups and only
 * checks the root.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public final class BrowserProgressBinding {
  @NonNull
  private final ProgressBar rootView;

  private BrowserProgressBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static BrowserProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not a ProgressBar.
    return new BrowserProgressBinding((ProgressBar) rootView);
  }
}
