/*
 * Binds one row of the subreddit list layout: a FrameLayout root with a content column, a name
 * area with tags, and controls such as favourite and frontpage check boxes, filter and enable
 * buttons, and a more-actions button. The private constructor makes bind the only way to get an
 * instance, and inflate just inflates the row unattached before calling bind. Every field is final
 * and set once, so a binding stays tied to the single view tree it was created from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.R;

public final class RedditsItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CheckBox favoriteCheckBox;

  @NonNull
  public final Button filterButton;

  @NonNull
  public final CheckBox frontpageToggle;

  @NonNull
  public final ImageButton moreActionsButton;

  @NonNull
  public final Button multiredditsEnableButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LinearLayout nameFrame;

  @NonNull
  public final LinearLayout subredditControlsContainer;

  @NonNull
  public final TextView subredditTagsText;

  /**
   * Arguments arrive in the order bind resolves them, which is alphabetical by layout id rather
   * than by position in the row.
   */
  private RedditsItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull CheckBox favoriteCheckBox, @NonNull Button filterButton,
      @NonNull CheckBox frontpageToggle, @NonNull ImageButton moreActionsButton,
      @NonNull Button multiredditsEnableButton, @NonNull TextView nameText,
      @NonNull LinearLayout nameFrame, @NonNull LinearLayout subredditControlsContainer,
      @NonNull TextView subredditTagsText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.favoriteCheckBox = favoriteCheckBox;
    this.filterButton = filterButton;
    this.frontpageToggle = frontpageToggle;
    this.moreActionsButton = moreActionsButton;
    this.multiredditsEnableButton = multiredditsEnableButton;
    this.nameText = nameText;
    this.nameFrame = nameFrame;
    this.subredditControlsContainer = subredditControlsContainer;
    this.subredditTagsText = subredditTagsText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RedditsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the row is only added to parent by the explicit
    // addView below, which needs parent to be non-null.
    View root = inflater.inflate(com.syrevo.android.redditdonation.R.layout.reddits_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RedditsItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path; id is assigned
    // before each lookup so it still holds the failing id after the break.
    missingId: {
      // The content id comes from the imported library R class; all ids after it use the app's own
      // R class.
      id = R.id.content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.favorite;
      CheckBox favoriteCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (favoriteCheckBox == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.filter_button;
      Button filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.frontpage_toggle;
      CheckBox frontpageToggle = ViewBindings.findChildViewById(rootView, id);
      if (frontpageToggle == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.more_actions;
      ImageButton moreActionsButton = ViewBindings.findChildViewById(rootView, id);
      if (moreActionsButton == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.multireddits_enable;
      Button multiredditsEnableButton = ViewBindings.findChildViewById(rootView, id);
      if (multiredditsEnableButton == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // name and name_frame are separate ids: a row missing only name_frame passes the name check
      // and fails here, with name_frame in the message.
      id = com.syrevo.android.redditdonation.R.id.name_frame;
      LinearLayout nameFrame = ViewBindings.findChildViewById(rootView, id);
      if (nameFrame == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.subreddit_controls_container;
      LinearLayout subredditControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (subredditControlsContainer == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.subreddit_tags;
      TextView subredditTagsText = ViewBindings.findChildViewById(rootView, id);
      if (subredditTagsText == null) {
        break missingId;
      }

      // Reached only when all ten children were found; the root must also be a FrameLayout for the
      // cast.
      return new RedditsItemBinding((FrameLayout) rootView, contentLayout, favoriteCheckBox,
          filterButton, frontpageToggle, moreActionsButton, multiredditsEnableButton, nameText,
          nameFrame, subredditControlsContainer, subredditTagsText);
    }
    // getResourceName gives the full package:type/name form, so the message identifies the exact
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
