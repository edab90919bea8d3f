/*
 * Binds a theme list item: a FrameLayout root containing a selectable LinearLayout, a label, a
 * preview image and a subtitle. bind resolves the four IDs in order and throws a
 * NullPointerException naming the first missing one. If all four are found, it casts the root to
 * FrameLayout and builds an instance whose fields are final and non-null.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class ThemeItemBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * LinearLayout found under selectable_container. It is separate from the private FrameLayout
   * root.
   */
  @NonNull
  public final LinearLayout selectableContainer;

  @NonNull
  public final TextView themeLabel;

  @NonNull
  public final ImageView themePreviewImage;

  @NonNull
  public final TextView themeSubtitle;

  private ThemeItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout selectableContainer, @NonNull TextView themeLabel,
      @NonNull ImageView themePreviewImage, @NonNull TextView themeSubtitle) {
    this.rootView = rootView;
    this.selectableContainer = selectableContainer;
    this.themeLabel = themeLabel;
    this.themePreviewImage = themePreviewImage;
    this.themeSubtitle = themeSubtitle;
  }

  @NonNull
  public static ThemeItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing ID breaks here to the throw, with id left on the failing one. For example, if only
    // theme_subtitle is absent, the three earlier lookups succeed and the message names
    // theme_subtitle.
    missingId: {
      id = R.id.selectable_container;
      LinearLayout selectableContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectableContainer == null) {
        break missingId;
      }

      id = R.id.theme_label;
      TextView themeLabel = ViewBindings.findChildViewById(rootView, id);
      if (themeLabel == null) {
        break missingId;
      }

      id = R.id.theme_preview_image;
      ImageView themePreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (themePreviewImage == null) {
        break missingId;
      }

      id = R.id.theme_subtitle;
      TextView themeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (themeSubtitle == null) {
        break missingId;
      }

      // rootView must be a FrameLayout. The cast runs only after all four views are found.
      return new ThemeItemBinding((FrameLayout) rootView, selectableContainer, themeLabel,
          themePreviewImage, themeSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
