/*
 * Binds the pick_subreddit_dialog layout, whose FrameLayout root holds content and loading areas,
 * a list, an input with its clear button and container, and several buttons. inflate builds the
 * tree and passes its root to bind. bind resolves nine required ids in order and throws, naming
 * the first one missing. Each layout and id reference is written with the app's full R class name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.R;

public final class PickSubredditDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final ImageButton pickSubredditButton;

  @NonNull
  public final RecyclerView redditsList;

  /**
   * A plain EditText here, while the crosspost fragment binding casts its subreddit_input to
   * TextInputEditText. The two bindings resolve the same id name in different layouts.
   */
  @NonNull
  public final EditText subredditInput;

  @NonNull
  public final ImageButton subredditInputClear;

  @NonNull
  public final FrameLayout subredditInputContainer;

  @NonNull
  public final ImageButton subredditSettingsButton;

  /**
   * bind casts the top_padding view to TextView, so the layout must place a TextView or a subclass
   * under that id.
   */
  @NonNull
  public final TextView topPadding;

  private PickSubredditDialogBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull LinearLayout loading, @NonNull ImageButton pickSubredditButton,
      @NonNull RecyclerView redditsList, @NonNull EditText subredditInput,
      @NonNull ImageButton subredditInputClear, @NonNull FrameLayout subredditInputContainer,
      @NonNull ImageButton subredditSettingsButton, @NonNull TextView topPadding) {
    this.rootView = rootView;
    this.content = content;
    this.loading = loading;
    this.pickSubredditButton = pickSubredditButton;
    this.redditsList = redditsList;
    this.subredditInput = subredditInput;
    this.subredditInputClear = subredditInputClear;
    this.subredditInputContainer = subredditInputContainer;
    this.subredditSettingsButton = subredditSettingsButton;
    this.topPadding = topPadding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickSubredditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the app's R class in full. The R imported at the top belongs to
    // another package and is not referenced by any line in this class.
    View root = inflater.inflate(com.syrevo.android.redditdonation.R.layout.pick_subreddit_dialog,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickSubredditDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Like every other id here, content comes from the app's R class, named in full so the
      // imported library R class is not used for this lookup.
      id = com.syrevo.android.redditdonation.R.id.content;
      LinearLayout content = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Same id name as the list footer's loading view. The lookup only searches under this root,
      // so the two never clash.
      id = com.syrevo.android.redditdonation.R.id.loading;
      LinearLayout loading = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.pick_subreddit_button;
      ImageButton pickSubredditButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (pickSubredditButton == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.reddits_list;
      // The cast expects the androidx RecyclerView, so the view at reddits_list must be that class
      // or a subclass.
      RecyclerView redditsList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (redditsList == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.subreddit_input;
      EditText subredditInput = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subredditInput == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.subreddit_input_clear;
      ImageButton subredditInputClear = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subredditInputClear == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.subreddit_input_container;
      FrameLayout subredditInputContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subredditInputContainer == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.subreddit_settings_button;
      ImageButton subredditSettingsButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subredditSettingsButton == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.top_padding;
      TextView topPadding = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topPadding == null) {
        break missingId;
      }

      // The FrameLayout cast of the root runs only after all nine lookups succeed.
      return new PickSubredditDialogBinding((FrameLayout) rootView, content, loading,
          pickSubredditButton, redditsList, subredditInput, subredditInputClear,
          subredditInputContainer, subredditSettingsButton, topPadding);
    }
    // Example: if the list is the first absent view, id holds the reddits_list id, so the message
    // ends in id/reddits_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
