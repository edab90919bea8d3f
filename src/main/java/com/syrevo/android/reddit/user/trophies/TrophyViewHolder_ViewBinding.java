/*
 * Looks up the trophy row's three views by id and stores them in TrophyViewHolder; each lookup is
 * required, so a row layout missing any of them makes binding throw. The icon id comes from the
 * butterknife library's R class rather than the app's.
 */
package com.syrevo.android.reddit.user.trophies;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class TrophyViewHolder_ViewBinding implements Unbinder {
  private TrophyViewHolder target;

  public TrophyViewHolder_ViewBinding(TrophyViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, butterknife.R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    TrophyViewHolder target = this.target;
    // Throws on a second call, since the target was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
    target.icon = null;
  }
}
