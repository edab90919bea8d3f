/*
 * Exposes the mark-all-read header's button, its progress bar and the all-read and unread
 * indicators as fields, so header code can switch between them without repeated lookups. inflate
 * builds the FrameLayout header and passes it to bind, which requires all four views and stops at
 * the first absent one, in the order all_read_indicator, mark_all_read_button,
 * mark_all_read_progress, unread_indicator.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * Binds mark_all_read_header: the mark-all-read button and the two read-state indicators.
 */
public final class MarkAllReadHeaderBinding {
  private final FrameLayout root;

  public final TextView allReadIndicator;

  public final Button markAllReadButton;

  public final ProgressBar markAllReadProgress;

  public final TextView unreadIndicator;

  private MarkAllReadHeaderBinding(FrameLayout root, TextView allReadIndicator,
      Button markAllReadButton, ProgressBar markAllReadProgress, TextView unreadIndicator) {
    this.root = root;
    this.allReadIndicator = allReadIndicator;
    this.markAllReadButton = markAllReadButton;
    this.markAllReadProgress = markAllReadProgress;
    this.unreadIndicator = unreadIndicator;
  }

  public FrameLayout getRoot() {
    return root;
  }

  public static MarkAllReadHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflated header as the returned view while parent supplies layout
    // parameters; attaching is done by addView only when attachToParent is set.
    View root = inflater.inflate(R.layout.mark_all_read_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every view is required; the exception names the first one missing.
   */
  public static MarkAllReadHeaderBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks out with id holding that view's id; for example, if only the
    // progress bar is missing, the message names mark_all_read_progress.
    missingId: {
      id = R.id.all_read_indicator;
      TextView allReadIndicator = ViewBindings.findChildViewById(rootView, id);
      if (allReadIndicator == null) {
        break missingId;
      }

      id = R.id.mark_all_read_button;
      Button markAllReadButton = ViewBindings.findChildViewById(rootView, id);
      if (markAllReadButton == null) {
        break missingId;
      }

      id = R.id.mark_all_read_progress;
      ProgressBar markAllReadProgress = ViewBindings.findChildViewById(rootView, id);
      if (markAllReadProgress == null) {
        break missingId;
      }

      id = R.id.unread_indicator;
      TextView unreadIndicator = ViewBindings.findChildViewById(rootView, id);
      if (unreadIndicator == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws if the layout root is not a
      // FrameLayout.
      return new MarkAllReadHeaderBinding((FrameLayout) rootView, allReadIndicator,
          markAllReadButton, markAllReadProgress, unreadIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
