/*
 * Wraps a LinearLayout root that has no looked-up children; bind only checks the view is non-null
 * and casts it.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public final class ProgressBinding {
  @NonNull
  private final LinearLayout rootView;

  private ProgressBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBinding bind(@NonNull View rootView) {
    // Explicit check despite @NonNull, since the annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProgressBinding((LinearLayout) rootView);
  }
}
