/*
 * Inflates or binds the theme screen and holds typed references to its switches, previews, labels,
 * frames, a RecyclerView and further controls, all beneath a ScrollView root. inflate builds the
 * tree from the layout and passes the root to bind. bind looks up twenty children in a fixed order
 * and either builds the binding or throws, naming the first child that is absent. The scroll
 * container field is the root itself rather than a looked-up child, so it and getRoot return the
 * same ScrollView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.layout.TopLeftTriangleMaskImageView;
import com.syrevo.android.redditdonation.R;

public final class ThemeActivityBinding {
  /**
   * The ScrollView returned by getRoot. The scrollContainer field below refers to this same
   * object.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchCompat blackBgSwitch;

  @NonNull
  public final SwitchCompat cardsSwitch;

  @NonNull
  public final ImageView darkThemePreview;

  @NonNull
  public final ImageView daynightThemePreviewBottomright;

  /**
   * Typed as a project ImageView subclass, so the view with this id in the layout must be of that
   * class or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TopLeftTriangleMaskImageView daynightThemePreviewTopleft;

  @NonNull
  public final TextView downloadableThemesHeading;

  @NonNull
  public final RecyclerView gridForSale;

  @NonNull
  public final ImageView lightThemePreview;

  /**
   * Not a separate view in the tree: bind sets it to the root, so it and rootView are always the
   * same ScrollView.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final FrameLayout themeClassicDark;

  @NonNull
  public final TextView themeClassicDarkLabel;

  @NonNull
  public final FrameLayout themeClassicLight;

  @NonNull
  public final TextView themeClassicLightLabel;

  @NonNull
  public final TextView themeCount;

  @NonNull
  public final TextView themeDaynightLabel;

  @NonNull
  public final SwitchCompat themeDeveloperEnable;

  @NonNull
  public final TextView themeDeveloperPath;

  @NonNull
  public final LinearLayout themeDeveloperReloadFilesItem;

  @NonNull
  public final ProgressBar themeDeveloperReloadProgress;

  @NonNull
  public final LinearLayout themeDeveloperSelectPath;

  @NonNull
  public final FrameLayout themeFollowSystemDaynight;

  private ThemeActivityBinding(@NonNull ScrollView rootView, @NonNull SwitchCompat blackBgSwitch,
      @NonNull SwitchCompat cardsSwitch, @NonNull ImageView darkThemePreview,
      @NonNull ImageView daynightThemePreviewBottomright,
      @NonNull TopLeftTriangleMaskImageView daynightThemePreviewTopleft,
      @NonNull TextView downloadableThemesHeading, @NonNull RecyclerView gridForSale,
      @NonNull ImageView lightThemePreview, @NonNull ScrollView scrollContainer,
      @NonNull FrameLayout themeClassicDark, @NonNull TextView themeClassicDarkLabel,
      @NonNull FrameLayout themeClassicLight, @NonNull TextView themeClassicLightLabel,
      @NonNull TextView themeCount, @NonNull TextView themeDaynightLabel,
      @NonNull SwitchCompat themeDeveloperEnable, @NonNull TextView themeDeveloperPath,
      @NonNull LinearLayout themeDeveloperReloadFilesItem,
      @NonNull ProgressBar themeDeveloperReloadProgress,
      @NonNull LinearLayout themeDeveloperSelectPath,
      @NonNull FrameLayout themeFollowSystemDaynight) {
    this.rootView = rootView;
    this.blackBgSwitch = blackBgSwitch;
    this.cardsSwitch = cardsSwitch;
    this.darkThemePreview = darkThemePreview;
    this.daynightThemePreviewBottomright = daynightThemePreviewBottomright;
    this.daynightThemePreviewTopleft = daynightThemePreviewTopleft;
    this.downloadableThemesHeading = downloadableThemesHeading;
    this.gridForSale = gridForSale;
    this.lightThemePreview = lightThemePreview;
    this.scrollContainer = scrollContainer;
    this.themeClassicDark = themeClassicDark;
    this.themeClassicDarkLabel = themeClassicDarkLabel;
    this.themeClassicLight = themeClassicLight;
    this.themeClassicLightLabel = themeClassicLightLabel;
    this.themeCount = themeCount;
    this.themeDaynightLabel = themeDaynightLabel;
    this.themeDeveloperEnable = themeDeveloperEnable;
    this.themeDeveloperPath = themeDeveloperPath;
    this.themeDeveloperReloadFilesItem = themeDeveloperReloadFilesItem;
    this.themeDeveloperReloadProgress = themeDeveloperReloadProgress;
    this.themeDeveloperSelectPath = themeDeveloperSelectPath;
    this.themeFollowSystemDaynight = themeFollowSystemDaynight;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as calling inflate with a null parent and false. The attach branch never runs, no parent
   * is needed, and no parent supplies layout params for the root.
   */
  @NonNull
  public static ThemeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThemeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params while the call still
    // returns the ScrollView root that bind expects.
    View root = inflater.inflate(R.layout.theme_activity, parent, false);
    // With attachToParent true, parent must not be null. The root is added before bind runs, so a
    // failure in bind still leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThemeActivityBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a missing one is named in the error below
    int id;
    // Lookups go in field order from black_bg_switch to theme_follow_system_daynight. The first
    // null breaks out here with id naming that view, and none after it is searched.
    missingId: {
      id = R.id.black_bg_switch;
      SwitchCompat blackBgSwitch = ViewBindings.findChildViewById(rootView, id);
      if (blackBgSwitch == null) {
        break missingId;
      }

      id = R.id.cards_switch;
      SwitchCompat cardsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cardsSwitch == null) {
        break missingId;
      }

      id = R.id.dark_theme_preview;
      ImageView darkThemePreview = ViewBindings.findChildViewById(rootView, id);
      if (darkThemePreview == null) {
        break missingId;
      }

      id = R.id.daynight_theme_preview_bottomright;
      ImageView daynightThemePreviewBottomright = ViewBindings.findChildViewById(rootView, id);
      if (daynightThemePreviewBottomright == null) {
        break missingId;
      }

      id = R.id.daynight_theme_preview_topleft;
      // The generic lookup result is cast at this assignment. A view with this id but of another
      // type therefore throws ClassCastException here instead of yielding null.
      TopLeftTriangleMaskImageView daynightThemePreviewTopleft = ViewBindings.findChildViewById(rootView, id);
      if (daynightThemePreviewTopleft == null) {
        break missingId;
      }

      id = R.id.downloadable_themes_heading;
      TextView downloadableThemesHeading = ViewBindings.findChildViewById(rootView, id);
      if (downloadableThemesHeading == null) {
        break missingId;
      }

      id = R.id.grid_for_sale;
      RecyclerView gridForSale = ViewBindings.findChildViewById(rootView, id);
      if (gridForSale == null) {
        break missingId;
      }

      id = R.id.light_theme_preview;
      ImageView lightThemePreview = ViewBindings.findChildViewById(rootView, id);
      if (lightThemePreview == null) {
        break missingId;
      }

      // The root is used as the scroll container without a lookup or null check. id is not
      // changed, but no break can happen at this step; the cast needs the root to be a ScrollView,
      // as the constructor call below also does.
      ScrollView scrollContainer = (ScrollView) rootView;

      id = R.id.theme_classic_dark;
      FrameLayout themeClassicDark = ViewBindings.findChildViewById(rootView, id);
      if (themeClassicDark == null) {
        break missingId;
      }

      id = R.id.theme_classic_dark_label;
      TextView themeClassicDarkLabel = ViewBindings.findChildViewById(rootView, id);
      if (themeClassicDarkLabel == null) {
        break missingId;
      }

      id = R.id.theme_classic_light;
      FrameLayout themeClassicLight = ViewBindings.findChildViewById(rootView, id);
      if (themeClassicLight == null) {
        break missingId;
      }

      id = R.id.theme_classic_light_label;
      TextView themeClassicLightLabel = ViewBindings.findChildViewById(rootView, id);
      if (themeClassicLightLabel == null) {
        break missingId;
      }

      id = R.id.theme_count;
      TextView themeCount = ViewBindings.findChildViewById(rootView, id);
      if (themeCount == null) {
        break missingId;
      }

      id = R.id.theme_daynight_label;
      TextView themeDaynightLabel = ViewBindings.findChildViewById(rootView, id);
      if (themeDaynightLabel == null) {
        break missingId;
      }

      // This control and the ones from here to theme_developer_select_path are required like the
      // rest, so a layout without any one of them cannot be bound.
      id = R.id.theme_developer_enable;
      SwitchCompat themeDeveloperEnable = ViewBindings.findChildViewById(rootView, id);
      if (themeDeveloperEnable == null) {
        break missingId;
      }

      id = R.id.theme_developer_path;
      TextView themeDeveloperPath = ViewBindings.findChildViewById(rootView, id);
      if (themeDeveloperPath == null) {
        break missingId;
      }

      id = R.id.theme_developer_reload_files_item;
      LinearLayout themeDeveloperReloadFilesItem = ViewBindings.findChildViewById(rootView, id);
      if (themeDeveloperReloadFilesItem == null) {
        break missingId;
      }

      id = R.id.theme_developer_reload_progress;
      ProgressBar themeDeveloperReloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (themeDeveloperReloadProgress == null) {
        break missingId;
      }

      id = R.id.theme_developer_select_path;
      LinearLayout themeDeveloperSelectPath = ViewBindings.findChildViewById(rootView, id);
      if (themeDeveloperSelectPath == null) {
        break missingId;
      }

      // Last lookup; once it succeeds, every required child has been found and the block returns
      // without reaching the throw.
      id = R.id.theme_follow_system_daynight;
      FrameLayout themeFollowSystemDaynight = ViewBindings.findChildViewById(rootView, id);
      if (themeFollowSystemDaynight == null) {
        break missingId;
      }

      // The root reaches the constructor twice: once as rootView and once as scrollContainer, so
      // both fields hold the same object.
      return new ThemeActivityBinding((ScrollView) rootView, blackBgSwitch, cardsSwitch,
          darkThemePreview, daynightThemePreviewBottomright, daynightThemePreviewTopleft,
          downloadableThemesHeading, gridForSale, lightThemePreview, scrollContainer,
          themeClassicDark, themeClassicDarkLabel, themeClassicLight, themeClassicLightLabel,
          themeCount, themeDaynightLabel, themeDeveloperEnable, themeDeveloperPath,
          themeDeveloperReloadFilesItem, themeDeveloperReloadProgress, themeDeveloperSelectPath,
          themeFollowSystemDaynight);
    }
    // id holds the id of the first missing view, and getResourceName gives its full name, for
    // example one ending in id/theme_count if that label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
