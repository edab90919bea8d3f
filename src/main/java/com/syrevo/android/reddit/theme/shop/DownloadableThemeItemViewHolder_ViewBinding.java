/*
 * Looks up the four views of a downloadable-theme item by id, stores them in the holder and nulls
 * them again on unbind. Every lookup is required, so an item layout missing any id fails at
 * construction with an exception naming the field.
 */
package com.syrevo.android.reddit.theme.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class DownloadableThemeItemViewHolder_ViewBinding implements Unbinder {
  private DownloadableThemeItemViewHolder target;

  public DownloadableThemeItemViewHolder_ViewBinding(DownloadableThemeItemViewHolder target,
      View source) {
    this.target = target;

    target.themePreviewImage = Utils.findRequiredViewAsType(source, R.id.theme_preview_image, "field 'themePreviewImage'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.theme_label, "field 'label'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.theme_subtitle, "field 'subtitle'", TextView.class);
    // Bound as a plain View with no type check, matching the holder field's declared type.
    target.selectableContainer = Utils.findRequiredView(source, R.id.selectable_container, "field 'selectableContainer'");
  }

  @Override
  public void unbind() {
    DownloadableThemeItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of silently repeating.
    this.target = null;

    target.themePreviewImage = null;
    target.label = null;
    target.subtitle = null;
    target.selectableContainer = null;
  }
}
