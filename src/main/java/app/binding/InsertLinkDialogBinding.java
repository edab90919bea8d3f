/*
 * Binds the insert_link_dialog layout, a LinearLayout root holding two text inputs, textInput and
 * urlInput. inflate builds the tree and bind looks up both inputs by id, throwing on the first one
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.textfield.TextInputEditText;

public final class InsertLinkDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText textInput;

  @NonNull
  public final TextInputEditText urlInput;

  private InsertLinkDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText textInput, @NonNull TextInputEditText urlInput) {
    this.rootView = rootView;
    this.textInput = textInput;
    this.urlInput = urlInput;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InsertLinkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below, which calls addView on parent; parent must therefore
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.insert_link_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InsertLinkDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // text_input is checked before url_input, so if both are absent the message names text_input.
    missingId: {
      id = R.id.text_input;
      TextInputEditText textInput = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.url_input;
      TextInputEditText urlInput = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (urlInput == null) {
        break missingId;
      }

      // The LinearLayout cast of the root happens only after both inputs are found.
      return new InsertLinkDialogBinding((LinearLayout) rootView, textInput, urlInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
