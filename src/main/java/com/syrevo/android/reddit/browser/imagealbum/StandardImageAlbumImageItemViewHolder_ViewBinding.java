/*
 * Wires a StandardImageAlbumImageItemViewHolder to its row view. Each required view is looked up
 * and cast by id, and the image view gets a debouncing click listener and a long-click listener
 * that forward to the holder. The image view is kept separately so unbind can remove both
 * listeners after the holder's fields are nulled; a second unbind throws.
 */
package com.syrevo.android.reddit.browser.imagealbum;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class StandardImageAlbumImageItemViewHolder_ViewBinding implements Unbinder {
  private StandardImageAlbumImageItemViewHolder target;

  /**
   * Kept because unbind nulls target.image before it removes the listeners.
   */
  private View imageClickView;

  public StandardImageAlbumImageItemViewHolder_ViewBinding(final StandardImageAlbumImageItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves the field and both handlers, so a failure message names all three.
    view = Utils.findRequiredView(source, R.id.image, "field 'image', method 'onClickImage', and method 'onLongClickImage'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", ImageView.class);
    imageClickView = view;
    // The debouncing listener drops taps that arrive in quick succession, so a fast double tap
    // reaches onClickImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickImage(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClickImage();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.playAnimation = Utils.findRequiredView(source, R.id.play_animation, "field 'playAnimation'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'progressBar'", ProgressBar.class);
    target.errorLoadingImage = Utils.findRequiredView(source, R.id.error_loading_image, "field 'errorLoadingImage'");
  }

  @Override
  public void unbind() {
    StandardImageAlbumImageItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.description = null;
    target.playAnimation = null;
    target.progressBar = null;
    target.errorLoadingImage = null;

    imageClickView.setOnClickListener(null);
    imageClickView.setOnLongClickListener(null);
    imageClickView = null;
  }
}
