/*
 * Wires a GalnoniaViewHolder to the views of its row and releases them. The constructor copies
 * eight looked-up views into the holder's fields; unbind sets the target back to null and then
 * nulls each field, leaving itemView as it was.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

/**
 * Binds eight views of a galnonia row; a missing id or wrong type throws at construction, so
 * the layout must keep all of them.
 */
public class GalnoniaViewHolder_ViewBinding implements Unbinder {
  private GalnoniaViewHolder target;

  public GalnoniaViewHolder_ViewBinding(GalnoniaViewHolder target, View source) {
    this.target = target;

    target.multiredditsDisableView = Utils.findRequiredViewAsType(source, R.id.multireddits_disable, "field 'multiredditsDisableView'", ImageView.class);
    target.galnoniaCreateView = Utils.findRequiredViewAsType(source, R.id.galnonia_create, "field 'galnoniaCreateView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.owner = Utils.findRequiredViewAsType(source, R.id.owner, "field 'owner'", TextView.class);
    // nameFrame is fetched as a plain View without a cast, so its layout element can be any view
    // type, unlike the typed lookups around it.
    target.nameFrame = Utils.findRequiredView(source, R.id.name_frame, "field 'nameFrame'");
    target.galnoniaControlsContainer = Utils.findRequiredViewAsType(source, R.id.galnonia_controls_container, "field 'galnoniaControlsContainer'", LinearLayout.class);
    target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", CheckBox.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'editButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    GalnoniaViewHolder target = this.target;
    // Because target is nulled right after this check, calling unbind a second time throws instead
    // of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field drops its view so the holder no longer references the row.
    target.multiredditsDisableView = null;
    target.galnoniaCreateView = null;
    target.name = null;
    target.owner = null;
    target.nameFrame = null;
    target.galnoniaControlsContainer = null;
    target.favorite = null;
    target.editButton = null;
  }
}
