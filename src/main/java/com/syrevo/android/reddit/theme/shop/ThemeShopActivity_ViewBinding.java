/*
 * Resolves the theme shop screen's controls from the activity's view tree into its fields: the
 * built-in theme choices with their labels and previews, the grid of downloadable themes, the
 * cards and black-background switches, and the theme developer path controls. Every lookup is
 * required, so the constructor must run after the content view exists and fails on the first
 * missing id. unbind() clears every field and may run only once.
 */
package com.syrevo.android.reddit.theme.shop;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.redditdonation.R;

public class ThemeShopActivity_ViewBinding implements Unbinder {
  private ThemeShopActivity target;

  /**
   * Lookups run in declaration order, so the first missing id throws and leaves all later fields
   * unset.
   */
  public ThemeShopActivity_ViewBinding(ThemeShopActivity target, View source) {
    this.target = target;

    // The three theme buttons are bound as plain View, so only View methods such as click
    // listeners are reachable on them without a cast.
    target.mClassicLightThemeButton = Utils.findRequiredView(source, R.id.theme_classic_light, "field 'mClassicLightThemeButton'");
    target.mClassicDarkThemeButton = Utils.findRequiredView(source, R.id.theme_classic_dark, "field 'mClassicDarkThemeButton'");
    target.mDayNightSystemThemeButton = Utils.findRequiredView(source, R.id.theme_follow_system_daynight, "field 'mDayNightSystemThemeButton'");
    // Typed lookups check the found view's class, so a layout that puts a different widget under
    // one of these ids fails here with an exception naming the field, not with a later
    // ClassCastException.
    target.mClassicLightThemeLabel = Utils.findRequiredViewAsType(source, R.id.theme_classic_light_label, "field 'mClassicLightThemeLabel'", TextView.class);
    target.mClassicDarkThemeLabel = Utils.findRequiredViewAsType(source, R.id.theme_classic_dark_label, "field 'mClassicDarkThemeLabel'", TextView.class);
    target.mDayNightSystemThemeLabel = Utils.findRequiredViewAsType(source, R.id.theme_daynight_label, "field 'mDayNightSystemThemeLabel'", TextView.class);
    target.mLightThemePreviewImageView = Utils.findRequiredViewAsType(source, R.id.light_theme_preview, "field 'mLightThemePreviewImageView'", ImageView.class);
    target.mDarkThemePreviewImageView = Utils.findRequiredViewAsType(source, R.id.dark_theme_preview, "field 'mDarkThemePreviewImageView'", ImageView.class);
    target.mDayNightThemeLightHalfPreviewImageView = Utils.findRequiredViewAsType(source, R.id.daynight_theme_preview_topleft, "field 'mDayNightThemeLightHalfPreviewImageView'", ImageView.class);
    target.mDayNightThemeDarkHalfPreviewImageView = Utils.findRequiredViewAsType(source, R.id.daynight_theme_preview_bottomright, "field 'mDayNightThemeDarkHalfPreviewImageView'", ImageView.class);
    target.mGridForSale = Utils.findRequiredViewAsType(source, R.id.grid_for_sale, "field 'mGridForSale'", RecyclerView.class);
    // The three toggles are typed as CompoundButton, so any checkable widget class in the layout
    // satisfies the check.
    target.mThreadsCardsSwitch = Utils.findRequiredViewAsType(source, R.id.cards_switch, "field 'mThreadsCardsSwitch'", CompoundButton.class);
    target.mBlackBgSwitch = Utils.findRequiredViewAsType(source, R.id.black_bg_switch, "field 'mBlackBgSwitch'", CompoundButton.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    // Kept as a plain View, so its visibility can be changed but not its text without a cast.
    target.mDownloadableThemesHeading = Utils.findRequiredView(source, R.id.downloadable_themes_heading, "field 'mDownloadableThemesHeading'");
    target.mThemeCountTextView = Utils.findRequiredViewAsType(source, R.id.theme_count, "field 'mThemeCountTextView'", TextView.class);
    target.mThemeDeveloperSwitch = Utils.findRequiredViewAsType(source, R.id.theme_developer_enable, "field 'mThemeDeveloperSwitch'", CompoundButton.class);
    target.mThemeDeveloperPathTextView = Utils.findRequiredViewAsType(source, R.id.theme_developer_path, "field 'mThemeDeveloperPathTextView'", TextView.class);
    target.mThemeDeveloperSelectPathView = Utils.findRequiredView(source, R.id.theme_developer_select_path, "field 'mThemeDeveloperSelectPathView'");
  }

  @Override
  public void unbind() {
    // Taking a local copy and nulling target before clearing makes a second unbind() throw
    // IllegalStateException rather than run twice.
    ThemeShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the activity's references to the view tree; any read of them
    // after unbind sees null.
    target.mClassicLightThemeButton = null;
    target.mClassicDarkThemeButton = null;
    target.mDayNightSystemThemeButton = null;
    target.mClassicLightThemeLabel = null;
    target.mClassicDarkThemeLabel = null;
    target.mDayNightSystemThemeLabel = null;
    target.mLightThemePreviewImageView = null;
    target.mDarkThemePreviewImageView = null;
    target.mDayNightThemeLightHalfPreviewImageView = null;
    target.mDayNightThemeDarkHalfPreviewImageView = null;
    target.mGridForSale = null;
    target.mThreadsCardsSwitch = null;
    target.mBlackBgSwitch = null;
    target.mScrollView = null;
    target.mDownloadableThemesHeading = null;
    target.mThemeCountTextView = null;
    target.mThemeDeveloperSwitch = null;
    target.mThemeDeveloperPathTextView = null;
    target.mThemeDeveloperSelectPathView = null;
  }
}
