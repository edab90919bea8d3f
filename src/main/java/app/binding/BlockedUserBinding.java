/*
 * Wraps an already-inflated row with a LinearLayout root and keeps direct references to its
 * blocked-time and username text views. bind finds both once, so callers do not need to repeat the
 * lookups.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;

import androidx.viewbinding.ViewBindings;

public final class BlockedUserBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blockedTime;

  @NonNull
  public final TextView username;

  private BlockedUserBinding(@NonNull LinearLayout rootView, @NonNull TextView blockedTime,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.blockedTime = blockedTime;
    this.username = username;
  }

  @NonNull
  public static BlockedUserBinding bind(@NonNull View rootView) {
    // Each step stores its id here before the lookup, so a break leaves the id of the first view
    // not found. For example, with blocked_time present and username absent, the exception names
    // username.
    int id;
    missingId: {
      id = R.id.blocked_time;
      TextView blockedTime = ViewBindings.findChildViewById(rootView, id);
      if (blockedTime == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new BlockedUserBinding((LinearLayout) rootView, blockedTime, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
