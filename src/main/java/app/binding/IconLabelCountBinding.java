/*
 * Collects an icon, a label and an unread-count text from beneath a LinearLayout root, so callers
 * reach them without repeated lookups. bind checks them in that order and builds the binding only
 * when all three exist.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.R;

public final class IconLabelCountBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView unreadCount;

  private IconLabelCountBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView label, @NonNull TextView unreadCount) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
    this.unreadCount = unreadCount;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconLabelCountBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a missing one is named in the error below
    int id;
    // Suppose the icon and label are found but unread_count is not: id still holds the
    // unread_count id when the block is left, so the error names that view and not an earlier one.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.unread_count;
      TextView unreadCount = ViewBindings.findChildViewById(rootView, id);
      if (unreadCount == null) {
        break missingId;
      }

      // All three references are non-null here, and the root must be a LinearLayout for the cast
      // to succeed.
      return new IconLabelCountBinding((LinearLayout) rootView, icon, label, unreadCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
