/*
 * Binds the external browser URL dialog layout, a ScrollView holding host, force and
 * include-subdomains controls, into seven typed fields. bind checks each required ID in turn and
 * throws on the first that is absent. If all are found it casts the root to ScrollView and builds
 * an immutable instance. inflate inflates the dialog layout, optionally attaches it to the parent,
 * and then runs the same bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class ExternalBrowserUrlDialogBinding {
  private final ScrollView root;

  public final CheckBox forceCheckbox;

  public final ImageButton forceHelpButton;

  public final TextView forceLabel;

  public final TextView hostLabel;

  public final EditText hostText;

  public final CheckBox includeSubdomainsCheckbox;

  public final TextView includeSubdomainsLabel;

  private ExternalBrowserUrlDialogBinding(ScrollView root, CheckBox forceCheckbox,
      ImageButton forceHelpButton, TextView forceLabel, TextView hostLabel, EditText hostText,
      CheckBox includeSubdomainsCheckbox, TextView includeSubdomainsLabel) {
    this.root = root;
    this.forceCheckbox = forceCheckbox;
    this.forceHelpButton = forceHelpButton;
    this.forceLabel = forceLabel;
    this.hostLabel = hostLabel;
    this.hostText = hostText;
    this.includeSubdomainsCheckbox = includeSubdomainsCheckbox;
    this.includeSubdomainsLabel = includeSubdomainsLabel;
  }

  public ScrollView getRoot() {
    return root;
  }

  /**
   * All seven views are required; none is optional, so a layout variant that drops any of them,
   * even a label, makes bind throw.
   */
  public static ExternalBrowserUrlDialogBinding bind(View rootView) {
    int id;
    // id always holds the ID most recently looked up. A break therefore reports, for example,
    // host_text when both the force views and the host label were found but the input field was
    // not.
    missingId: {
      id = R.id.force_checkbox;
      // findChildViewById is generic, so the result is assigned to CheckBox without an explicit
      // cast; a view of another class under this ID fails with ClassCastException at this
      // assignment.
      CheckBox forceCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (forceCheckbox == null) {
        break missingId;
      }

      id = R.id.force_help_button;
      ImageButton forceHelpButton = ViewBindings.findChildViewById(rootView, id);
      if (forceHelpButton == null) {
        break missingId;
      }

      id = R.id.force_label;
      TextView forceLabel = ViewBindings.findChildViewById(rootView, id);
      if (forceLabel == null) {
        break missingId;
      }

      id = R.id.host_label;
      TextView hostLabel = ViewBindings.findChildViewById(rootView, id);
      if (hostLabel == null) {
        break missingId;
      }

      id = R.id.host_text;
      EditText hostText = ViewBindings.findChildViewById(rootView, id);
      if (hostText == null) {
        break missingId;
      }

      id = R.id.include_subdomains_checkbox;
      CheckBox includeSubdomainsCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (includeSubdomainsCheckbox == null) {
        break missingId;
      }

      id = R.id.include_subdomains_label;
      TextView includeSubdomainsLabel = ViewBindings.findChildViewById(rootView, id);
      if (includeSubdomainsLabel == null) {
        break missingId;
      }

      // The ScrollView cast happens only after every lookup has succeeded, so the missing-ID error
      // takes precedence over a wrong root type.
      return new ExternalBrowserUrlDialogBinding((ScrollView) rootView, forceCheckbox,
          forceHelpButton, forceLabel, hostLabel, hostText, includeSubdomainsCheckbox,
          includeSubdomainsLabel);
    }
    // getResourceName resolves the ID against rootView's resources to give a readable
    // package:id/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ExternalBrowserUrlDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so the returned view is the dialog's own root; when
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.external_browser_url_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
