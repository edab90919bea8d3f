/*
 * Binds a list item layout whose LinearLayout root holds a blacklist reason text and a subreddit
 * text. inflate creates the item view and bind finds both texts. bind returns the binding only
 * when each text exists, and otherwise throws with the missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class SubscriptionListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView blacklistReason;

  @NonNull
  public final TextView subreddit;

  private SubscriptionListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView blacklistReason, @NonNull TextView subreddit) {
    this.rootView = rootView;
    this.blacklistReason = blacklistReason;
    this.subreddit = subreddit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the item root, not parent, is returned and then bound.
    View root = inflater.inflate(R.layout.subreddit_new_post_subscriptions_list_item, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionListItemBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a missing one is named in the error below
    int id;
    // If blacklist_reason is absent, the block is left before subreddit is looked up, so the
    // message names blacklist_reason.
    missingId: {
      id = R.id.blacklist_reason;
      TextView blacklistReason = ViewBindings.findChildViewById(rootView, id);
      if (blacklistReason == null) {
        break missingId;
      }

      id = R.id.subreddit;
      TextView subreddit = ViewBindings.findChildViewById(rootView, id);
      if (subreddit == null) {
        break missingId;
      }

      // Both texts are non-null here, and the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new SubscriptionListItemBinding((LinearLayout) rootView, blacklistReason, subreddit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
