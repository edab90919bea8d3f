/*
 * Binds the export/import settings layout's two progress bars, button and text view into typed
 * fields. Both inflate variants funnel into bind. bind checks the four ids in order and throws on
 * the first missing one, so a returned binding has every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySettingsExportImportBinding {
  private final LinearLayout rootView;

  public final ProgressBar indeterminateProgress;

  public final Button okButton;

  public final ProgressBar progress;

  public final TextView text;

  private ActivitySettingsExportImportBinding(LinearLayout rootView,
      ProgressBar indeterminateProgress, Button okButton, ProgressBar progress, TextView text) {
    this.rootView = rootView;
    this.indeterminateProgress = indeterminateProgress;
    this.okButton = okButton;
    this.progress = progress;
    this.text = text;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_* attributes are not turned into layout parameters
   * until a caller adds it somewhere.
   */
  public static ActivitySettingsExportImportBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySettingsExportImportBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings_export_import, parent, false);
    // A true attachToParent needs a non-null parent. The root is added before bind checks its
    // children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingsExportImportBinding bind(View rootView) {
    // The first missing child view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.indeterminate_progress;
      ProgressBar indeterminateProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (indeterminateProgress == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // This id comes from another library's R class rather than the app's, so the lookup matches
      // whichever view carries that integer id.
      id = com.davemorrissey.labs.subscaleview.R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast to LinearLayout comes after all the child checks, so a wrong root class
      // surfaces only when every child was found.
      return new ActivitySettingsExportImportBinding((LinearLayout) rootView,
          indeterminateProgress, okButton, progress, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
