/*
 * Binds the thread_op_comment_actions layout, a FrameLayout root holding a toolbar and a plain
 * view. inflate builds the tree, and bind resolves both ids in order or throws, naming the first
 * one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.syrevo.android.redditdonation.R;

public final class ThreadOpCommentActionsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View settingsPopupAnchor;

  /**
   * The field name differs from its id: bind looks the toolbar up under
   * thread_op_comment_actions_toolbar, not toolbar.
   */
  @NonNull
  public final Toolbar toolbar;

  private ThreadOpCommentActionsBinding(@NonNull FrameLayout rootView,
      @NonNull View settingsPopupAnchor, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.settingsPopupAnchor = settingsPopupAnchor;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreadOpCommentActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below; parent must be non-null when attachToParent is true,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.thread_op_comment_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreadOpCommentActionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.settings_popup_anchor;
      // A plain View, so any view class placed at settings_popup_anchor is accepted.
      View settingsPopupAnchor = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (settingsPopupAnchor == null) {
        break missingId;
      }

      id = R.id.thread_op_comment_actions_toolbar;
      Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ThreadOpCommentActionsBinding((FrameLayout) rootView, settingsPopupAnchor,
          toolbar);
    }
    // Example: if the toolbar is absent, id holds R.id.thread_op_comment_actions_toolbar, so the
    // message ends in id/thread_op_comment_actions_toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
