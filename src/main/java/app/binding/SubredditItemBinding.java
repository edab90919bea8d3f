/*
 * Binds a LinearLayout root that holds a delete_button ImageButton and a subreddit TextView into
 * two typed fields. The caller inflates the view, and bind checks delete_button first, so when
 * both ids are absent the exception names delete_button.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class SubredditItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final TextView subreddit;

  private SubredditItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton deleteButton, @NonNull TextView subreddit) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.subreddit = subreddit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubredditItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.subreddit;
      TextView subreddit = ViewBindings.findChildViewById(rootView, id);
      if (subreddit == null) {
        break missingId;
      }

      // The LinearLayout cast comes after both lookups; a root of another class containing both
      // ids fails with ClassCastException.
      return new SubredditItemBinding((LinearLayout) rootView, deleteButton, subreddit);
    }
    // id is whichever of the two lookups broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
