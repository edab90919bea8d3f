/*
 * Holds typed references to the views of a bottom-sheet layout whose root is a FrameLayout. bind
 * is the only way to build an instance, because the constructor is private. It looks up the two
 * required children by ID and reuses the root itself as bottomSheet. It throws a
 * NullPointerException naming the first ID it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class BottomsheetBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton collapseButton;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final TextView descriptionText;

  private BottomsheetBinding(@NonNull FrameLayout rootView, @NonNull ImageButton collapseButton,
      @NonNull FrameLayout bottomSheet, @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.collapseButton = collapseButton;
    this.bottomSheet = bottomSheet;
    this.descriptionText = descriptionText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the missing
    // view. For example, without description_bottomsheet_text the message ends in
    // "<package>:id/description_bottomsheet_text".
    missingId: {
      id = R.id.collapse_bottomsheet_button;
      ImageButton collapseButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (collapseButton == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only below the
      // root. A root that is not a FrameLayout fails here with ClassCastException.
      FrameLayout bottomSheet = (FrameLayout) rootView;

      id = R.id.description_bottomsheet_text;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new BottomsheetBinding((FrameLayout) rootView, collapseButton, bottomSheet,
          descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(
        "Missing required view with ID: ".concat(missingId)
    );
  }
}
