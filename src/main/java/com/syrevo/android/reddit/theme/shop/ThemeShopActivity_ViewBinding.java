package com.syrevo.android.reddit.theme.shop;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.c_2;

import com.syrevo.android.redditdonation.R;

/**
 * Binds nineteen views of the theme shop screen. The three theme buttons, the downloadable-themes
 * heading and the developer path selector are assigned without a class argument; every other view
 * is assigned with an explicit class.
 */
public class ThemeShopActivity_ViewBinding implements Unbinder {
  private ThemeShopActivity target;

  /**
   * Each field bound here needs a matching null assignment in unbind(). Otherwise the activity
   * keeps a reference to views it no longer uses.
   */
  public ThemeShopActivity_ViewBinding(ThemeShopActivity target, View source) {
    this.target = target;

    target.mClassicLightThemeButton = c_2.d(source, R.id.theme_classic_light, "field 'mClassicLightThemeButton'");
    target.mClassicDarkThemeButton = c_2.d(source, R.id.theme_classic_dark, "field 'mClassicDarkThemeButton'");
    target.mDayNightSystemThemeButton = c_2.d(source, R.id.theme_follow_system_daynight, "field 'mDayNightSystemThemeButton'");
    target.mClassicLightThemeLabel = c_2.e(source, R.id.theme_classic_light_label, "field 'mClassicLightThemeLabel'", TextView.class);
    target.mClassicDarkThemeLabel = c_2.e(source, R.id.theme_classic_dark_label, "field 'mClassicDarkThemeLabel'", TextView.class);
    target.mDayNightSystemThemeLabel = c_2.e(source, R.id.theme_daynight_label, "field 'mDayNightSystemThemeLabel'", TextView.class);
    target.mLightThemePreviewImageView = c_2.e(source, R.id.light_theme_preview, "field 'mLightThemePreviewImageView'", ImageView.class);
    target.mDarkThemePreviewImageView = c_2.e(source, R.id.dark_theme_preview, "field 'mDarkThemePreviewImageView'", ImageView.class);
    target.mDayNightThemeLightHalfPreviewImageView = c_2.e(source, R.id.daynight_theme_preview_topleft, "field 'mDayNightThemeLightHalfPreviewImageView'", ImageView.class);
    target.mDayNightThemeDarkHalfPreviewImageView = c_2.e(source, R.id.daynight_theme_preview_bottomright, "field 'mDayNightThemeDarkHalfPreviewImageView'", ImageView.class);
    target.mGridForSale = c_2.e(source, R.id.grid_for_sale, "field 'mGridForSale'", RecyclerView.class);
    target.mThreadsCardsSwitch = c_2.e(source, R.id.cards_switch, "field 'mThreadsCardsSwitch'", CompoundButton.class);
    target.mBlackBgSwitch = c_2.e(source, R.id.black_bg_switch, "field 'mBlackBgSwitch'", CompoundButton.class);
    target.mScrollView = c_2.e(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mDownloadableThemesHeading = c_2.d(source, R.id.downloadable_themes_heading, "field 'mDownloadableThemesHeading'");
    target.mThemeCountTextView = c_2.e(source, R.id.theme_count, "field 'mThemeCountTextView'", TextView.class);
    target.mThemeDeveloperSwitch = c_2.e(source, R.id.theme_developer_enable, "field 'mThemeDeveloperSwitch'", CompoundButton.class);
    target.mThemeDeveloperPathTextView = c_2.e(source, R.id.theme_developer_path, "field 'mThemeDeveloperPathTextView'", TextView.class);
    target.mThemeDeveloperSelectPathView = c_2.d(source, R.id.theme_developer_select_path, "field 'mThemeDeveloperSelectPathView'");
  }

  @Override
  public void unbind() {
    ThemeShopActivity target = this.target;
    // Throws on any unbind() after the first, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
