/*
 * Inflates or binds a dialog layout holding a ListView, a LinearLayout container and a title
 * beneath a LinearLayout root. inflate hands its new root to bind, which checks the three in that
 * order. bind builds the binding only when all three exist, and otherwise throws naming the first
 * missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class SubredditModsDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView list;

  @NonNull
  public final LinearLayout moderatorsContainer;

  @NonNull
  public final TextView title;

  private SubredditModsDialogBinding(@NonNull LinearLayout rootView, @NonNull ListView list,
      @NonNull LinearLayout moderatorsContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.list = list;
    this.moderatorsContainer = moderatorsContainer;
    this.title = title;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubredditModsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the dialog's own root, not parent, and that root is
    // what bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.subreddit_mods_dialog, parent, false);
    // Requires a non-null parent, since addView is called on it before the binding is built.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubredditModsDialogBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a missing one is named in the error below
    int id;
    missingId: {
      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The field is named moderatorsContainer but is found by the message_moderators_container
      // id. A missing view is reported under that id's resource name.
      id = R.id.message_moderators_container;
      LinearLayout moderatorsContainer = ViewBindings.findChildViewById(rootView, id);
      if (moderatorsContainer == null) {
        break missingId;
      }

      id = com.davemorrissey.labs.subscaleview.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast to succeed; the three children are
      // already known to be non-null.
      return new SubredditModsDialogBinding((LinearLayout) rootView, list, moderatorsContainer,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
