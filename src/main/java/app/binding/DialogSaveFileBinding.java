/*
 * Wraps an inflated save-file dialog layout so callers reach its six child views through fields
 * instead of lookups. inflate creates the view tree and hands it to bind, which finds each view by
 * id, throws at the first missing required one and casts the root to LinearLayout. Only
 * directoryPath and editDirectory are checked, so the three optional fields may hold null and code
 * using them must test first.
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
 * Binds dialog_save_file, the save-file dialog: the question, the directory path with its edit
 * button and the private directory status.
 */
public final class DialogSaveFileBinding {
  private final LinearLayout root;

  public final TextView directoryPath;

  public final ImageButton editDirectory;

  public final ImageButton editPrivateDirectory;

  public final TextView privateDirectoryStatus;

  public final TextView question;

  private DialogSaveFileBinding(LinearLayout root, TextView directoryPath,
      ImageButton editDirectory, ImageButton editPrivateDirectory, TextView privateDirectoryStatus,
      TextView question) {
    this.root = root;
    this.directoryPath = directoryPath;
    this.editDirectory = editDirectory;
    this.editPrivateDirectory = editPrivateDirectory;
    this.privateDirectoryStatus = privateDirectoryStatus;
    this.question = question;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static DialogSaveFileBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply the layout parameters, and
    // makes inflate return the layout's own root for bind to cast; attaching is then done by hand
    // below.
    View root = inflater.inflate(R.layout.dialog_save_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * edit_private_directory, private_directory_status and question may be absent (then null); the rest are required.
   */
  public static DialogSaveFileBinding bind(View rootView) {
    int id;
    // The labeled block exits early on a missing required view; id keeps the last id tried, so the
    // code after the block names that view.
    missingId: {
      id = R.id.directory_path;
      TextView directoryPath = ViewBindings.findChildViewById(rootView, id);
      if (directoryPath == null) {
        break missingId;
      }

      id = R.id.edit_directory;
      ImageButton editDirectory = ViewBindings.findChildViewById(rootView, id);
      if (editDirectory == null) {
        break missingId;
      }

      // From here on nothing is checked, so a missing view leaves its field null instead of
      // throwing.
      id = R.id.edit_private_directory;
      ImageButton editPrivateDirectory = ViewBindings.findChildViewById(rootView, id);

      id = R.id.private_directory_status;
      TextView privateDirectoryStatus = ViewBindings.findChildViewById(rootView, id);

      id = R.id.question;
      TextView question = ViewBindings.findChildViewById(rootView, id);

      return new DialogSaveFileBinding((LinearLayout) rootView, directoryPath, editDirectory,
          editPrivateDirectory, privateDirectoryStatus, question);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
