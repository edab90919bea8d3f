/*
 * Binds the profile_empty_dummy_item layout: a FrameLayout root, exposed both by getRoot() and as
 * container, that holds one required TextView. inflate builds the tree and passes it to bind. bind
 * finds the text view by ID or throws a NullPointerException naming the missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class ProfileEmptyItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout container;

  private ProfileEmptyItemBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below so that inflate returns the layout root. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.profile_empty_dummy_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileEmptyItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Only one child is looked up, so id can only ever report empty_text.
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The root is cast instead of searched for, because findChildViewById only looks beneath the
      // root. container and rootView are the same object.
      FrameLayout container = (FrameLayout) rootView;

      // A root that is not a FrameLayout already failed at the cast above, so this second cast
      // cannot throw.
      return new ProfileEmptyItemBinding((FrameLayout) rootView, emptyText, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(
        "Missing required view with ID: ".concat(missingId)
    );
  }
}
