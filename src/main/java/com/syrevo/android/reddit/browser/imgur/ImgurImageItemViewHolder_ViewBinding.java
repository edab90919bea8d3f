/*
 * Connects an ImgurImageItemViewHolder to its item view. Each required child view is found by id
 * and stored in the holder's fields, and click and long-click listeners attached to the image call
 * the holder's handlers. The binding keeps the target and the image view, so unbind can set every
 * holder field to null and remove both listeners. A binding serves one unbind only; a second call
 * throws IllegalStateException.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ImgurImageItemViewHolder_ViewBinding implements Unbinder {
  private ImgurImageItemViewHolder target;

  /**
   * Kept separately because the holder's image field is set to null on unbind, while the listeners
   * still have to be removed from this view.
   */
  private View imageView;

  public ImgurImageItemViewHolder_ViewBinding(ImgurImageItemViewHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves the field and both handlers; the description string names all three in the
    // error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.image, "field 'image', method 'onClickImage', and method 'onLongClickImage'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", ImageView.class);
    imageView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until it re-enables itself on
    // the next main-thread pass, so a quick double tap calls onClickImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
    // The handler's return value tells the view whether the long press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickImage();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.playAnimation = Utils.findRequiredView(source, R.id.play_animation, "field 'playAnimation'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'progressBar'", ProgressBar.class);
    target.errorLoadingImage = Utils.findRequiredView(source, R.id.error_loading_image, "field 'errorLoadingImage'");
  }

  @Override
  public void unbind() {
    ImgurImageItemViewHolder target = this.target;
    // Unbinding twice throws here, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.description = null;
    target.playAnimation = null;
    target.progressBar = null;
    target.errorLoadingImage = null;

    // Listeners are removed through the saved reference, since target.image is null by this point.
    imageView.setOnClickListener(null);
    imageView.setOnLongClickListener(null);
    imageView = null;
  }
}
