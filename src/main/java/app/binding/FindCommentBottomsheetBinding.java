/*
 * Binds the find-in-comments bottom sheet layout: an input field, previous, next and close
 * buttons, and a focus-only view. Only the three-argument inflate exists, so callers always choose
 * the parent and whether to attach. That inflate and direct bind calls both end in the same
 * ordered lookup of five ids.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

public final class FindCommentBottomsheetBinding {
  private final LinearLayout rootView;

  public final ImageButton closeButton;

  public final EditText findInput;

  /**
   * Typed as a plain View, so bind checks only that the id exists, not its class.
   */
  public final View focusDummy;

  public final ImageButton next;

  public final ImageButton prev;

  private FindCommentBottomsheetBinding(LinearLayout rootView, ImageButton closeButton,
      EditText findInput, View focusDummy, ImageButton next, ImageButton prev) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.findInput = findInput;
    this.focusDummy = focusDummy;
    this.next = next;
    this.prev = prev;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FindCommentBottomsheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets LayoutInflater build layout parameters for the root while attachToRoot
    // stays false; attaching is done below by hand.
    View root = inflater.inflate(R.layout.find_comment_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and the first null jumps to the error path. For example, a layout
   * lacking both next and prev reports only next.
   */
  public static FindCommentBottomsheetBinding bind(View rootView) {
    // The first missing child view breaks out with its id for the exception below.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.find_input;
      EditText findInput = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (findInput == null) {
        break missingId;
      }

      id = R.id.focus_dummy;
      View focusDummy = ViewBindings.findChildViewById(rootView, id);
      if (focusDummy == null) {
        break missingId;
      }

      id = R.id.next;
      ImageButton next = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.prev;
      ImageButton prev = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      return new FindCommentBottomsheetBinding((LinearLayout) rootView, closeButton, findInput,
          focusDummy, next, prev);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
