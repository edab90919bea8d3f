/*
 * Binds the views of the accounts list fragment layout into typed public fields. inflate inflates
 * the layout and then passes its root to bind; bind can also be called directly on a tree that is
 * already inflated. bind looks up five required views in a fixed order and stops at the first one
 * that is absent, throwing with that view's resource name. Otherwise it returns one immutable
 * instance that also holds a nested ProgressBinding for the progress view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class AccountsListFragmentBinding {
  private final FrameLayout root;

  public final TextView emptyText;

  public final FrameLayout emptyViewContainer;

  public final RecyclerView list;

  public final FrameLayout listContainer;

  /**
   * This is a nested binding built by ProgressBinding.bind from the progress view, not the raw
   * View returned by the lookup.
   */
  public final ProgressBinding recyclerViewProgress;

  private AccountsListFragmentBinding(FrameLayout root, TextView emptyText,
      FrameLayout emptyViewContainer, RecyclerView list, FrameLayout listContainer,
      ProgressBinding recyclerViewProgress) {
    this.root = root;
    this.emptyText = emptyText;
    this.emptyViewContainer = emptyViewContainer;
    this.list = list;
    this.listContainer = listContainer;
    this.recyclerViewProgress = recyclerViewProgress;
  }

  public FrameLayout getRoot() {
    return root;
  }

  /**
   * rootView must be a FrameLayout whose descendants carry every required ID; a different root
   * type fails at the cast, and a missing ID gives the NullPointerException below.
   */
  public static AccountsListFragmentBinding bind(View rootView) {
    int id;
    // Each step stores the ID it is about to check in id before the lookup, so a break leaves id
    // holding exactly the missing one; if both empty_text and list are absent, the message names
    // empty_text because checking stops at the first.
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.empty_view_container;
      FrameLayout emptyViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewContainer == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.listContainer;
      FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view_progress;
      View recyclerViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProgress == null) {
        break missingId;
      }
      // Only the presence of the progress view is checked here; its own subtree is bound by the
      // nested binding class.
      ProgressBinding binding_recyclerViewProgress = ProgressBinding.bind(recyclerViewProgress);

      return new AccountsListFragmentBinding((FrameLayout) rootView, emptyText,
          emptyViewContainer, list, listContainer, binding_recyclerViewProgress);
    }
    // This is reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static AccountsListFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing false still lets parent supply layout params, and returns the inflated root that
    // bind needs; parent must be non-null when attachToParent is true because addView is called on
    // it.
    View root = inflater.inflate(R.layout.accounts_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
