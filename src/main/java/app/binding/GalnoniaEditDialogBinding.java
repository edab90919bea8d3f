/*
 * Exposes the ten child views of galnonia_edit_dialog through typed fields, with a FrameLayout
 * root. inflate builds the tree from the layout resource, attaches it to parent only when asked,
 * and always hands the root to bind; bind resolves the ten ids in a fixed order and either
 * constructs the binding or throws naming the first absent id. getRoot returns that same root for
 * callers that need to show or attach it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * Typed references to the views of the galnonia_edit_dialog layout. Every field is non-null,
 * because bind creates an instance only after all ten lookups succeed.
 */
public final class GalnoniaEditDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final Button cloneButton;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton deleteFromAppButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final CheckBox multiPublicCheckbox;

  @NonNull
  public final LinearLayout nonOwnerActions;

  @NonNull
  public final LinearLayout ownerActions;

  private GalnoniaEditDialogBinding(@NonNull FrameLayout rootView, @NonNull Button addButton,
      @NonNull Button cloneButton, @NonNull LinearLayout content, @NonNull ImageButton deleteButton,
      @NonNull ImageButton deleteFromAppButton, @NonNull ListView listView,
      @NonNull FrameLayout loading, @NonNull CheckBox multiPublicCheckbox,
      @NonNull LinearLayout nonOwnerActions, @NonNull LinearLayout ownerActions) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.cloneButton = cloneButton;
    this.content = content;
    this.deleteButton = deleteButton;
    this.deleteFromAppButton = deleteFromAppButton;
    this.listView = listView;
    this.loading = loading;
    this.multiPublicCheckbox = multiPublicCheckbox;
    this.nonOwnerActions = nonOwnerActions;
    this.ownerActions = ownerActions;
  }

  /**
   * Returns the exact view passed to bind, which after inflate is the freshly inflated
   * FrameLayout.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent is passed to the inflater with false so the root's layout params are built for parent's
   * type without adding it yet; when attachToParent is true parent must be non-null, because
   * addView is then called on it directly.
   */
  @NonNull
  public static GalnoniaEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.galnonia_edit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All ten ids must be present under rootView and rootView must be a FrameLayout; on the first
   * absent id the block is left and nothing is constructed.
   */
  @NonNull
  public static GalnoniaEditDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.add_button;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.clone_button;
      Button cloneButton = ViewBindings.findChildViewById(rootView, id);
      if (cloneButton == null) {
        break missingId;
      }

      // Unlike the other lookups this id comes from the com.davemorrissey.labs.subscaleview R
      // class, not the app's R, so it matches only a view whose integer id equals that constant.
      id = com.davemorrissey.labs.subscaleview.R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.delete_from_app_button;
      ImageButton deleteFromAppButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteFromAppButton == null) {
        break missingId;
      }

      // The id is spelled listView in camel case, unlike the underscored ids here, and the layout
      // must use that exact name.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.multi_public_checkbox;
      CheckBox multiPublicCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (multiPublicCheckbox == null) {
        break missingId;
      }

      id = R.id.non_owner_actions;
      LinearLayout nonOwnerActions = ViewBindings.findChildViewById(rootView, id);
      if (nonOwnerActions == null) {
        break missingId;
      }

      id = R.id.owner_actions;
      LinearLayout ownerActions = ViewBindings.findChildViewById(rootView, id);
      if (ownerActions == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all ten lookups succeed, so a root of another class
      // fails here with ClassCastException.
      return new GalnoniaEditDialogBinding((FrameLayout) rootView, addButton, cloneButton,
          content, deleteButton, deleteFromAppButton, listView, loading, multiPublicCheckbox,
          nonOwnerActions, ownerActions);
    }
    // id holds the first absent id, since each break leaves it at the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
