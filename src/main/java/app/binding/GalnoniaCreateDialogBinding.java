/*
 * Inflates or binds the galnonia_create_dialog layout and exposes its two views, failing with a
 * NullPointerException that names the first required id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * Views of the galnonia_create_dialog layout: the input field and the public checkbox, both
 * required.
 */
public final class GalnoniaCreateDialogBinding {
  private final LinearLayout rootView;

  public final EditText input;

  /**
   * Bound from R.id.multi_public_checkbox; the field name and the id differ, so search the layout
   * for that id when changing this view.
   */
  public final CheckBox publicCheckBox;

  private GalnoniaCreateDialogBinding(LinearLayout rootView, EditText input,
      CheckBox publicCheckBox) {
    this.rootView = rootView;
    this.input = input;
    this.publicCheckBox = publicCheckBox;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout parameters during inflation; the root is added to it through
   * addView, which requires a non-null parent when attachToParent is true.
   */
  public static GalnoniaCreateDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.galnonia_create_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalnoniaCreateDialogBinding bind(View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.multi_public_checkbox;
      CheckBox publicCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (publicCheckBox == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a root of another
      // type fails here with ClassCastException.
      return new GalnoniaCreateDialogBinding((LinearLayout) rootView, input, publicCheckBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
