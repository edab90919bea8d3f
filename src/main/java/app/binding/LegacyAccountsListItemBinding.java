/*
 * Gives a legacy account row's delete button and username label as fields. inflate creates the row
 * and bind looks up both views by id, checking delete_button before username, so when both are
 * missing the exception names delete_button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * Row binding for legacy_accounts_list_item: a username label and a delete button under a
 * LinearLayout root.
 */
public final class LegacyAccountsListItemBinding {
  private final LinearLayout root;

  public final ImageButton deleteButton;

  public final TextView username;

  private LegacyAccountsListItemBinding(LinearLayout root, ImageButton deleteButton,
      TextView username) {
    this.root = root;
    this.deleteButton = deleteButton;
    this.username = username;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static LegacyAccountsListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is the row itself, not parent; parent is still used
    // for layout parameters.
    View root = inflater.inflate(R.layout.legacy_accounts_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; the exception names the first one missing.
   */
  public static LegacyAccountsListItemBinding bind(View rootView) {
    int id;
    // On a missing view the block is left with id still set to that view's id, which
    // getResourceName turns into the name in the message.
    missingId: {
      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast fails.
      return new LegacyAccountsListItemBinding((LinearLayout) rootView, deleteButton, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
