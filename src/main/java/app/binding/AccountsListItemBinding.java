/*
 * Binds the account list row layout into typed fields for its delete button and username text.
 * inflate inflates the row, adds it to the parent if asked, and then calls bind. bind requires
 * both views under the given root and throws a NullPointerException naming the first missing ID.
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

public final class AccountsListItemBinding {
  private final LinearLayout root;

  public final ImageButton deleteButton;

  public final TextView username;

  private AccountsListItemBinding(LinearLayout root, ImageButton deleteButton, TextView username) {
    this.root = root;
    this.deleteButton = deleteButton;
    this.username = username;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Lookups run in declaration order: delete_button first, then username, so a row lacking both
   * reports delete_button.
   */
  public static AccountsListItemBinding bind(View rootView) {
    int id;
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

      // The root is cast only after both lookups succeed, so a row whose root is not a
      // LinearLayout throws ClassCastException here, not the missing-ID error.
      return new AccountsListItemBinding((LinearLayout) rootView, deleteButton, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static AccountsListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated unattached so the returned view is the row itself, which bind needs,
    // rather than the parent.
    View root = inflater.inflate(R.layout.accounts_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
