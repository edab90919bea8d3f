/*
 * Holds the emoji grid item's root and image so an adapter can set the image without looking it up
 * again. inflate builds the view and passes it to bind, which needs the image view present and the
 * root to be a FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * Binds emoji_picker_grid_item, one emoji image in a FrameLayout.
 */
public final class EmojiItemBinding {
  private final FrameLayout root;

  public final ImageView emojiImage;

  private EmojiItemBinding(FrameLayout root, ImageView emojiImage) {
    this.root = root;
    this.emojiImage = emojiImage;
  }

  public FrameLayout getRoot() {
    return root;
  }

  public static EmojiItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false gives the view parent-based layout parameters while keeping the
    // returned view the item root; addView attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.emoji_picker_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; the exception names the first one missing.
   */
  public static EmojiItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.emoji_image;
      ImageView emojiImage = ViewBindings.findChildViewById(rootView, id);
      if (emojiImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new EmojiItemBinding((FrameLayout) rootView, emojiImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
