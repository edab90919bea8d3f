/*
 * Connects a RedditImageGalleryItemViewHolder to its item view. Each required child view is found
 * by id and stored in the holder's fields. The image gets click and long-click listeners, and the
 * link text gets its own click listener, each calling the matching holder method. The image view
 * and link view are kept in this binding so unbind can detach their listeners after setting the
 * holder fields to null. A binding serves one unbind; a second call throws IllegalStateException.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RedditImageGalleryItemViewHolder_ViewBinding implements Unbinder {
  private RedditImageGalleryItemViewHolder target;

  /**
   * Kept so that unbind can remove listeners after the holder's own fields have been set to null.
   */
  private View imageView;
  private View imageLinkView;

  public RedditImageGalleryItemViewHolder_ViewBinding(RedditImageGalleryItemViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup covers the image field and both of its handlers; the description string is used
    // in the error when the id is missing.
    view = Utils.findRequiredView(source, R.id.image, "field 'image', method 'onClickImage', and method 'onLongClickImage'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", ImageView.class);
    imageView = view;
    // Debounced, so repeated taps before the next main-thread pass call onClickImage once.
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
    // Returning the handler's result tells the view whether the long press was consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {

      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClickImage();
      }
    });
    target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
    // The local variable is reused for the link view, whose own click listener is independent of
    // the image's listeners.
    view = Utils.findRequiredView(source, R.id.image_link, "field 'imageLink' and method 'onClickImageLink'");
    target.imageLink = Utils.castView(view, R.id.image_link, "field 'imageLink'", TextView.class);
    imageLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onClickImageLink(p0);
      }
    });
    target.playAnimation = Utils.findRequiredView(source, R.id.play_animation, "field 'playAnimation'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.image_progress, "field 'progressBar'", ProgressBar.class);
    target.errorLoadingImage = Utils.findRequiredView(source, R.id.error_loading_image, "field 'errorLoadingImage'");
  }

  @Override
  public void unbind() {
    RedditImageGalleryItemViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.caption = null;
    target.imageLink = null;
    target.playAnimation = null;
    target.progressBar = null;
    target.errorLoadingImage = null;

    // Both of the image's listeners are removed through the saved reference.
    imageView.setOnClickListener(null);
    imageView.setOnLongClickListener(null);
    imageView = null;
    // The link view only had a click listener, so only that one is removed.
    imageLinkView.setOnClickListener(null);
    imageLinkView = null;
  }
}
