/*
 * Binds an already inflated thumbnail frame holding a ContentLoadingProgressBar and an ImageView;
 * it offers no inflate method, so callers must supply the view tree themselves.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class ThumbnailLoadingBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar indeterminateProgress;

  @NonNull
  public final ImageView thumbnailImage;

  private ThumbnailLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ContentLoadingProgressBar indeterminateProgress,
      @NonNull ImageView thumbnailImage) {
    this.rootView = rootView;
    this.indeterminateProgress = indeterminateProgress;
    this.thumbnailImage = thumbnailImage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailLoadingBinding bind(@NonNull View rootView) {
    int id;
    // The progress bar is checked before the image, so when both are missing the exception names
    // indeterminate_progress.
    missingId: {
      id = R.id.indeterminate_progress;
      ContentLoadingProgressBar indeterminateProgress = ViewBindings.findChildViewById(rootView, id);
      if (indeterminateProgress == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Reached only after both children were found; the root must also be a FrameLayout or the
      // cast throws.
      return new ThumbnailLoadingBinding((FrameLayout) rootView, indeterminateProgress,
          thumbnailImage);
    }
    // Resolves the stored id back to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
