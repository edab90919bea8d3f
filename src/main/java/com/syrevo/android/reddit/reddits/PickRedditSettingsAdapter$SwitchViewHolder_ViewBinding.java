/*
 * Connects a SwitchViewHolder to its row's switch and later releases it: the constructor looks up
 * settings_switch in the row view and stores it on the holder, and unbind clears both the holder
 * reference and its switch field.
 */
package com.syrevo.android.reddit.reddits;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class PickRedditSettingsAdapter$SwitchViewHolder_ViewBinding implements Unbinder {
  private PickRedditSettingsAdapter.SwitchViewHolder target;

  public PickRedditSettingsAdapter$SwitchViewHolder_ViewBinding(
      PickRedditSettingsAdapter.SwitchViewHolder target, View source) {
    this.target = target;

    target.settingsSwitch = Utils.findRequiredViewAsType(source, R.id.settings_switch, "field 'settingsSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    PickRedditSettingsAdapter.SwitchViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsSwitch = null;
  }
}
