/*
 * Fills RedditViewHolder's nine bound view fields from a row view and clears them again on unbind.
 * Each lookup goes through ButterKnife's Utils, which throws when an id is absent, so the row
 * layout must contain every id listed here.
 */
package com.syrevo.android.reddit.reddits;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class RedditViewHolder_ViewBinding implements Unbinder {
  private RedditViewHolder target;

  public RedditViewHolder_ViewBinding(RedditViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.nameFrame = Utils.findRequiredViewAsType(source, R.id.name_frame, "field 'nameFrame'", LinearLayout.class);
    // The controls container, frontpage toggle and more-actions view are fetched as plain View
    // with no cast, so their layout elements may be any view type; the others are cast and fail if
    // the type differs.
    target.subredditControlsContainer = Utils.findRequiredView(source, R.id.subreddit_controls_container, "field 'subredditControlsContainer'");
    target.frontpage = Utils.findRequiredView(source, R.id.frontpage_toggle, "field 'frontpage'");
    target.favorite = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'favorite'", CheckBox.class);
    target.moreActions = Utils.findRequiredView(source, R.id.more_actions, "field 'moreActions'");
    target.subredditTags = Utils.findRequiredViewAsType(source, R.id.subreddit_tags, "field 'subredditTags'", TextView.class);
    target.multiredditsEnableButton = Utils.findRequiredViewAsType(source, R.id.multireddits_enable, "field 'multiredditsEnableButton'", Button.class);
    target.filterButton = Utils.findRequiredViewAsType(source, R.id.filter_button, "field 'filterButton'", Button.class);
  }

  @Override
  public void unbind() {
    RedditViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw; the holder's span and popup fields are
    // not touched.
    this.target = null;

    target.name = null;
    target.nameFrame = null;
    target.subredditControlsContainer = null;
    target.frontpage = null;
    target.favorite = null;
    target.moreActions = null;
    target.subredditTags = null;
    target.multiredditsEnableButton = null;
    target.filterButton = null;
  }
}
