/*
 * Binds a FrameLayout root to its single description text view. bind either returns a holder with
 * that view set or throws an exception naming the missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

public final class DescriptionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView description;

  private DescriptionBinding(@NonNull FrameLayout rootView, @NonNull TextView description) {
    this.rootView = rootView;
    this.description = description;
  }

  @NonNull
  public static DescriptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      return new DescriptionBinding((FrameLayout) rootView, description);
    }
    // Resources.getResourceName gives the package-qualified name, so the message reads like
    // package:id/description rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
