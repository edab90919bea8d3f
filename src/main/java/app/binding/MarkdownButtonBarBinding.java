/*
 * Holds the six formatting buttons of the markdown bar and its LinearLayout root so the bar's
 * owner can set listeners on bold, italic, strike, spoiler, link and close without finding them.
 * inflate creates the layout and hands the view to bind; bind requires every button and fails at
 * the first one absent, checked in alphabetical id order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * Binds markdown_button_bar, the row of formatting buttons that MarkdownButtonBarView adds to
 * itself.
 */
public final class MarkdownButtonBarBinding {
  private final LinearLayout root;

  public final ImageButton boldButton;

  public final ImageButton closeButton;

  public final ImageButton italicButton;

  public final ImageButton linkButton;

  public final ImageButton spoilerButton;

  public final ImageButton strikeButton;

  private MarkdownButtonBarBinding(LinearLayout root, ImageButton boldButton,
      ImageButton closeButton, ImageButton italicButton, ImageButton linkButton,
      ImageButton spoilerButton, ImageButton strikeButton) {
    this.root = root;
    this.boldButton = boldButton;
    this.closeButton = closeButton;
    this.italicButton = italicButton;
    this.linkButton = linkButton;
    this.spoilerButton = spoilerButton;
    this.strikeButton = strikeButton;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static MarkdownButtonBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached returns the bar's root rather than parent, which bind expects; with
    // attachToParent the root is added to parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.markdown_button_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; the exception names the first one missing.
   */
  public static MarkdownButtonBarBinding bind(View rootView) {
    int id;
    // id is overwritten before each lookup, so on a break it is the id of the missing button; if
    // bold_button and link_button are both absent, bold_button is reported because it is checked
    // first.
    missingId: {
      id = R.id.bold_button;
      ImageButton boldButton = ViewBindings.findChildViewById(rootView, id);
      if (boldButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.italic_button;
      ImageButton italicButton = ViewBindings.findChildViewById(rootView, id);
      if (italicButton == null) {
        break missingId;
      }

      id = R.id.link_button;
      ImageButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.spoiler_button;
      ImageButton spoilerButton = ViewBindings.findChildViewById(rootView, id);
      if (spoilerButton == null) {
        break missingId;
      }

      id = R.id.strike_button;
      ImageButton strikeButton = ViewBindings.findChildViewById(rootView, id);
      if (strikeButton == null) {
        break missingId;
      }

      // Only reached with all six buttons found; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new MarkdownButtonBarBinding((LinearLayout) rootView, boldButton, closeButton,
          italicButton, linkButton, spoilerButton, strikeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
