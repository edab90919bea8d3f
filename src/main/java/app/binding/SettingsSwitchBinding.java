/*
 * Wraps an already inflated view with a FrameLayout root and one SwitchCompat. bind resolves the
 * switch from the settings_switch id and throws, naming that id, if it is absent.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.syrevo.android.redditdonation.R;

public final class SettingsSwitchBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwitchCompat settingsSwitch;

  private SettingsSwitchBinding(@NonNull FrameLayout rootView,
      @NonNull SwitchCompat settingsSwitch) {
    this.rootView = rootView;
    this.settingsSwitch = settingsSwitch;
  }

  @NonNull
  public static SettingsSwitchBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.settings_switch;
      SwitchCompat settingsSwitch = (SwitchCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (settingsSwitch == null) {
        break missingId;
      }

      // The root cast happens only after the switch is found; a root of another type throws
      // ClassCastException here.
      return new SettingsSwitchBinding((FrameLayout) rootView, settingsSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
