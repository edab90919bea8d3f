/*
 * Gives typed access to the dismiss button, message text and settings button of the inline
 * notification header layout. inflate builds auto_threads_cards_inline_notification_header and
 * then binds it. bind looks up the three views in order and throws a NullPointerException naming
 * the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class InlineNotificationBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton dismiss;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button settings;

  private InlineNotificationBinding(@NonNull FrameLayout rootView, @NonNull ImageButton dismiss,
      @NonNull TextView message, @NonNull Button settings) {
    this.rootView = rootView;
    this.dismiss = dismiss;
    this.message = message;
    this.settings = settings;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InlineNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, and addView is called manually, so bind receives the
    // layout root while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.auto_threads_cards_inline_notification_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InlineNotificationBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view for the
    // message below.
    missingId: {
      id = R.id.dismiss;
      ImageButton dismiss = ViewBindings.findChildViewById(rootView, id);
      if (dismiss == null) {
        break missingId;
      }

      // The message id comes from the com.davemorrissey.labs.subscaleview R class instead of
      // R.id. The layout's view must carry that same id value.
      id = com.davemorrissey.labs.subscaleview.R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.settings;
      Button settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. A root that is not a FrameLayout throws
      // ClassCastException here.
      return new InlineNotificationBinding((FrameLayout) rootView, dismiss, message, settings);
    }
    // Turns the numeric id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
