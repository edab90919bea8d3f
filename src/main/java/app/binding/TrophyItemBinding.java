/*
 * Binds a trophy row layout with a name, a description and an icon under a LinearLayout root.
 * inflate inflates the row, attaches it to the parent if asked, and binds it. bind throws a
 * NullPointerException naming the first of the three IDs it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class TrophyItemBinding {
  private final LinearLayout root;

  public final TextView description;

  public final ImageView icon;

  public final TextView name;

  private TrophyItemBinding(LinearLayout root, TextView description, ImageView icon, TextView name) {
    this.root = root;
    this.description = description;
    this.icon = icon;
    this.name = name;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The checks run in the order description, icon, name, and the reported ID is the first one
   * missing in that order.
   */
  public static TrophyItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The icon ID comes from the image-view library's R class rather than the app's R. The
      // lookup searches rootView's descendants for that constant's value like any other.
      id = com.davemorrissey.labs.subscaleview.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three views are found.
      return new TrophyItemBinding((LinearLayout) rootView, description, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TrophyItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated unattached so bind receives the row itself; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.trophy_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
