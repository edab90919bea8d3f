/*
 * Builds a holder for the image browser screen. inflate creates the CoordinatorLayout tree and
 * hands it to bind, which finds five children, wraps two of them in their own bindings and returns
 * all the references together. The progress child becomes a BrowserProgressBinding and the
 * description bottom sheet a BottomsheetBinding, so callers reach those views through the nested
 * holders. Any missing child stops the whole bind with a NullPointerException naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.syrevo.android.reddit.layout.RotateScreenFloatingButton;
import com.syrevo.android.redditdonation.R;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import androidx.viewbinding.ViewBindings;

public final class ImageBrowserBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BrowserProgressBinding browserProgress;

  @NonNull
  public final BottomsheetBinding descriptionBottomsheet;

  @NonNull
  public final SubsamplingScaleImageView image;

  @NonNull
  public final RotateScreenFloatingButton rotateScreenButton;

  @NonNull
  public final View touchHandler;

  private ImageBrowserBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BrowserProgressBinding browserProgress,
      @NonNull BottomsheetBinding descriptionBottomsheet, @NonNull SubsamplingScaleImageView image,
      @NonNull RotateScreenFloatingButton rotateScreenButton, @NonNull View touchHandler) {
    this.rootView = rootView;
    this.browserProgress = browserProgress;
    this.descriptionBottomsheet = descriptionBottomsheet;
    this.image = image;
    this.rotateScreenButton = rotateScreenButton;
    this.touchHandler = touchHandler;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build layout params from it. Attaching
    // happens on the next line instead, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_image_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageBrowserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.browser_progress;
      View browserProgress = ViewBindings.findChildViewById(rootView, id);
      if (browserProgress == null) {
        break missingId;
      }
      // Binds the nested holder as soon as its view is found, and throws ClassCastException unless
      // that view is a ProgressBar. If a later lookup fails, this holder is dropped along with the
      // others.
      BrowserProgressBinding binding_browserProgress = BrowserProgressBinding.bind(browserProgress);

      id = R.id.description_bottomsheet;
      View descriptionBottomsheet = ViewBindings.findChildViewById(rootView, id);
      if (descriptionBottomsheet == null) {
        break missingId;
      }
      BottomsheetBinding binding_descriptionBottomsheet = BottomsheetBinding.bind(descriptionBottomsheet);

      // This ID comes from the image library's R class, not the app's R, so the layout must give the
      // image view that library's ID.
      id = com.davemorrissey.labs.subscaleview.R.id.image;
      SubsamplingScaleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.rotate_screen_button;
      RotateScreenFloatingButton rotateScreenButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateScreenButton == null) {
        break missingId;
      }

      id = R.id.touch_handler;
      View touchHandler = ViewBindings.findChildViewById(rootView, id);
      if (touchHandler == null) {
        break missingId;
      }

      // Arguments are positional and must follow the constructor's parameter order. The root cast
      // fails unless the layout root is a CoordinatorLayout.
      return new ImageBrowserBinding((CoordinatorLayout) rootView, binding_browserProgress,
          binding_descriptionBottomsheet, image, rotateScreenButton, touchHandler);
    }
    // id still holds the last id tried, so the message names the first missing view in lookup
    // order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
