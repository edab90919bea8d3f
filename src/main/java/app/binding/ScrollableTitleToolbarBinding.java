/*
 * Binds a toolbar title block in which the title and subtitle texts each sit inside their own
 * HorizontalScrollView. inflate inflates the titles layout and then calls bind. bind looks up the
 * four views in order, throws naming the first missing ID, and otherwise wraps them with the
 * LinearLayout root. The scroll views and their texts are separate fields, so callers can set the
 * text and control the scrolling independently.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class ScrollableTitleToolbarBinding {
  private final LinearLayout root;

  /**
   * This holds the scroll container around subtitleText. The text view is bound separately in
   * subtitleText.
   */
  public final HorizontalScrollView subtitleHorizontalScrollView;

  public final TextView subtitleText;

  public final HorizontalScrollView titleHorizontalScrollView;

  public final TextView titleText;

  private ScrollableTitleToolbarBinding(LinearLayout root,
      HorizontalScrollView subtitleHorizontalScrollView, TextView subtitleText,
      HorizontalScrollView titleHorizontalScrollView, TextView titleText) {
    this.root = root;
    this.subtitleHorizontalScrollView = subtitleHorizontalScrollView;
    this.subtitleText = subtitleText;
    this.titleHorizontalScrollView = titleHorizontalScrollView;
    this.titleText = titleText;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Subtitle views are checked before title views. A root lacking both
   * subtitle_horizontal_scroll_view and title_text therefore reports the subtitle scroll view.
   */
  public static ScrollableTitleToolbarBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.subtitle_horizontal_scroll_view;
      // findChildViewById is generic, so a view of another class under this ID throws
      // ClassCastException on assignment, not the missing-ID error.
      HorizontalScrollView subtitleHorizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleHorizontalScrollView == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_horizontal_scroll_view;
      HorizontalScrollView titleHorizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (titleHorizontalScrollView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed.
      return new ScrollableTitleToolbarBinding((LinearLayout) rootView,
          subtitleHorizontalScrollView, subtitleText, titleHorizontalScrollView, titleText);
    }
    // The exception message carries the package:id/name form of the ID that was being checked when
    // the break occurred.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ScrollableTitleToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so bind receives the titles root itself; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.scrollable_title_toolbar_titles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
