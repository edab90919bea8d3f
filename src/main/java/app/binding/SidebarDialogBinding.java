/*
 * Gives typed access to the sidebar dialog layout, whose root is a ScrollView. The bound views
 * include the front page toggle, two progress bars, share and moderator containers, sidebar text,
 * subscriber count, title and a group of user flair views. inflate builds sidebar_dialog and
 * passes its root to bind, or callers can bind an inflated root themselves. bind looks up eighteen
 * required views in a fixed order and throws a NullPointerException naming the first missing id.
 * So an instance that is returned has no null fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class SidebarDialogBinding {
  /**
   * The root is a ScrollView rather than a FrameLayout, so getRoot returns that type and bind
   * casts to it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox frontpageToggle;

  @NonNull
  public final LinearLayout frontpageToggleContainer;

  @NonNull
  public final TextView frontpageToggleLabel;

  /**
   * indeterminateProgress and progress are bound from two separate ids, indeterminate_progress and
   * progress. bind requires both, so removing either from the layout makes binding fail, even if
   * only one is used.
   */
  @NonNull
  public final ProgressBar indeterminateProgress;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout shareContainer;

  @NonNull
  public final TextView sidebarBody;

  @NonNull
  public final TextView subscriberCount;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout userFlairContainer;

  @NonNull
  public final ImageButton userFlairEditButton;

  /**
   * Typed as a plain View, so any view class with this id passes the lookup.
   */
  @NonNull
  public final View userFlairEditButtonDivider;

  @NonNull
  public final ImageButton userFlairEditDisallowedInfoButton;

  @NonNull
  public final TextView userFlairLabel;

  @NonNull
  public final TextView userFlairLeft;

  @NonNull
  public final TextView userFlairRight;

  @NonNull
  public final TextView userFlairUsername;

  @NonNull
  public final LinearLayout viewModeratorsContainer;

  /**
   * Private, so instances come only from bind, directly or through inflate, and bind has already
   * found all eighteen views by then.
   */
  private SidebarDialogBinding(@NonNull ScrollView rootView, @NonNull CheckBox frontpageToggle,
      @NonNull LinearLayout frontpageToggleContainer, @NonNull TextView frontpageToggleLabel,
      @NonNull ProgressBar indeterminateProgress, @NonNull ProgressBar progress,
      @NonNull LinearLayout shareContainer, @NonNull TextView sidebarBody,
      @NonNull TextView subscriberCount, @NonNull TextView title,
      @NonNull ConstraintLayout userFlairContainer, @NonNull ImageButton userFlairEditButton,
      @NonNull View userFlairEditButtonDivider,
      @NonNull ImageButton userFlairEditDisallowedInfoButton, @NonNull TextView userFlairLabel,
      @NonNull TextView userFlairLeft, @NonNull TextView userFlairRight,
      @NonNull TextView userFlairUsername, @NonNull LinearLayout viewModeratorsContainer) {
    this.rootView = rootView;
    this.frontpageToggle = frontpageToggle;
    this.frontpageToggleContainer = frontpageToggleContainer;
    this.frontpageToggleLabel = frontpageToggleLabel;
    this.indeterminateProgress = indeterminateProgress;
    this.progress = progress;
    this.shareContainer = shareContainer;
    this.sidebarBody = sidebarBody;
    this.subscriberCount = subscriberCount;
    this.title = title;
    this.userFlairContainer = userFlairContainer;
    this.userFlairEditButton = userFlairEditButton;
    this.userFlairEditButtonDivider = userFlairEditButtonDivider;
    this.userFlairEditDisallowedInfoButton = userFlairEditDisallowedInfoButton;
    this.userFlairLabel = userFlairLabel;
    this.userFlairLeft = userFlairLeft;
    this.userFlairRight = userFlairRight;
    this.userFlairUsername = userFlairUsername;
    this.viewModeratorsContainer = viewModeratorsContainer;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SidebarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and calls addView itself when asked. The parent still
    // supplies layout params, and bind gets the ScrollView root rather than the parent.
    View root = inflater.inflate(R.layout.sidebar_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id before searching. A break therefore leaves id on the first view that
    // came back null, and the lookups after it never run.
    missingId: {
      id = R.id.frontpage_toggle;
      CheckBox frontpageToggle = ViewBindings.findChildViewById(rootView, id);
      if (frontpageToggle == null) {
        break missingId;
      }

      id = R.id.frontpage_toggle_container;
      LinearLayout frontpageToggleContainer = ViewBindings.findChildViewById(rootView, id);
      if (frontpageToggleContainer == null) {
        break missingId;
      }

      id = R.id.frontpage_toggle_label;
      TextView frontpageToggleLabel = ViewBindings.findChildViewById(rootView, id);
      if (frontpageToggleLabel == null) {
        break missingId;
      }

      // The lookup order follows the order of the fields, so the error names whichever missing
      // view comes first in that order, not whichever appears first in the layout.
      id = R.id.indeterminate_progress;
      ProgressBar indeterminateProgress = ViewBindings.findChildViewById(rootView, id);
      if (indeterminateProgress == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.share_container;
      LinearLayout shareContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareContainer == null) {
        break missingId;
      }

      id = R.id.sidebar_body;
      TextView sidebarBody = ViewBindings.findChildViewById(rootView, id);
      if (sidebarBody == null) {
        break missingId;
      }

      id = R.id.subscriber_count;
      TextView subscriberCount = ViewBindings.findChildViewById(rootView, id);
      if (subscriberCount == null) {
        break missingId;
      }

      // This id comes from the com.davemorrissey.labs.subscaleview R class, not R.id. The
      // lookup succeeds only when the layout's title view carries that same id value, so changing
      // either side alone breaks the bind.
      id = com.davemorrissey.labs.subscaleview.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The user flair views are each found under rootView rather than inside userFlairContainer,
      // so every one only has to exist somewhere beneath the root.
      id = R.id.user_flair_container;
      ConstraintLayout userFlairContainer = ViewBindings.findChildViewById(rootView, id);
      if (userFlairContainer == null) {
        break missingId;
      }

      id = R.id.user_flair_edit_button;
      ImageButton userFlairEditButton = ViewBindings.findChildViewById(rootView, id);
      if (userFlairEditButton == null) {
        break missingId;
      }

      id = R.id.user_flair_edit_button_divider;
      View userFlairEditButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (userFlairEditButtonDivider == null) {
        break missingId;
      }

      id = R.id.user_flair_edit_disallowed_info_button;
      ImageButton userFlairEditDisallowedInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (userFlairEditDisallowedInfoButton == null) {
        break missingId;
      }

      id = R.id.user_flair_label;
      TextView userFlairLabel = ViewBindings.findChildViewById(rootView, id);
      if (userFlairLabel == null) {
        break missingId;
      }

      id = R.id.user_flair_left;
      TextView userFlairLeft = ViewBindings.findChildViewById(rootView, id);
      if (userFlairLeft == null) {
        break missingId;
      }

      id = R.id.user_flair_right;
      TextView userFlairRight = ViewBindings.findChildViewById(rootView, id);
      if (userFlairRight == null) {
        break missingId;
      }

      id = R.id.user_flair_username;
      TextView userFlairUsername = ViewBindings.findChildViewById(rootView, id);
      if (userFlairUsername == null) {
        break missingId;
      }

      id = R.id.view_moderators_container;
      LinearLayout viewModeratorsContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewModeratorsContainer == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed. A root that is not a ScrollView makes this
      // cast throw ClassCastException rather than the exception below.
      return new SidebarDialogBinding((ScrollView) rootView, frontpageToggle,
          frontpageToggleContainer, frontpageToggleLabel, indeterminateProgress, progress,
          shareContainer, sidebarBody, subscriberCount, title, userFlairContainer,
          userFlairEditButton, userFlairEditButtonDivider, userFlairEditDisallowedInfoButton,
          userFlairLabel, userFlairLeft, userFlairRight, userFlairUsername,
          viewModeratorsContainer);
    }
    // getResourceName turns the int id into a package:type/entry string. For example, a missing
    // subscriber_count yields a message ending in id/subscriber_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
