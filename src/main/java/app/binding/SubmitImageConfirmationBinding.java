/*
 * Binds the ScrollView root of the submit_image_confirmation_dialog layout to a resize-notice text
 * view and an image preview. inflate builds the layout, and bind resolves both children in order,
 * returning a holder or throwing with the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

public final class SubmitImageConfirmationBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView submitImageConfirmationRequiresResize;

  @NonNull
  public final ImageView submitImagePreview;

  /**
   * Private, so the only path to an instance is bind, which ensures both views were found.
   */
  private SubmitImageConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull TextView submitImageConfirmationRequiresResize,
      @NonNull ImageView submitImagePreview) {
    this.rootView = rootView;
    this.submitImageConfirmationRequiresResize = submitImageConfirmationRequiresResize;
    this.submitImagePreview = submitImagePreview;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmitImageConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the ScrollView itself. Passing parent still
    // supplies layout params when one is given, and a null parent is accepted as long as
    // attachToParent is false.
    View root = inflater.inflate(R.layout.submit_image_confirmation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubmitImageConfirmationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.submit_image_confirmation_requires_resize;
      TextView submitImageConfirmationRequiresResize = ViewBindings.findChildViewById(rootView, id);
      if (submitImageConfirmationRequiresResize == null) {
        break missingId;
      }

      id = R.id.submit_image_preview;
      ImageView submitImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (submitImagePreview == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView. With a different root type, bind throws
      // ClassCastException after both lookups succeed.
      return new SubmitImageConfirmationBinding((ScrollView) rootView,
          submitImageConfirmationRequiresResize, submitImagePreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
