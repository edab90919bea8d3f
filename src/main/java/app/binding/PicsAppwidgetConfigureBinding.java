/*
 * Binds the pics_appwidget_configure layout: a FrameLayout root with fifteen required children.
 * These are three checkboxes, three text views, one edit text, three buttons, three radio buttons
 * with their RadioGroup, and one plain View. Either inflate overload builds the tree and delegates
 * to bind. bind finds each child by ID in field order and constructs the binding only when every
 * one is present. Nothing here reads or writes widget values; the binding only holds references,
 * so callers attach listeners and read state through the public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class PicsAppwidgetConfigureBinding {
  /**
   * Root of the bound tree, reachable only through getRoot().
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as a plain View, so bind applies no cast to it and accepts any view type carrying the
   * focus_dummy ID.
   */
  @NonNull
  public final View focusDummy;

  @NonNull
  public final CheckBox picsAppwidgetAllowOver18Checkbox;

  @NonNull
  public final CheckBox picsAppwidgetAutoPickUniqueCheckbox;

  @NonNull
  public final TextView picsAppwidgetConfigureIntervalText;

  @NonNull
  public final Button picsAppwidgetConfigureIntervalButton;

  @NonNull
  public final TextView picsAppwidgetConfigureIntervalLabel;

  @NonNull
  public final EditText picsAppwidgetConfigureSubredditEditText;

  @NonNull
  public final Button picsAppwidgetConfigureSubredditButton;

  @NonNull
  public final TextView picsAppwidgetConfigureSubredditLabel;

  @NonNull
  public final CheckBox picsAppwidgetGlobalWifiOnlyCheckbox;

  /**
   * The three theme radio buttons are bound separately from picsAppwidgetThemeRadioGroup. The
   * binding does not check that they are children of that group.
   */
  @NonNull
  public final RadioButton picsAppwidgetThemeDarkRadio;

  @NonNull
  public final RadioButton picsAppwidgetThemeFramelessLightRadio;

  @NonNull
  public final RadioButton picsAppwidgetThemeLightRadio;

  @NonNull
  public final RadioGroup picsAppwidgetThemeRadioGroup;

  @NonNull
  public final Button saveButton;

  /**
   * Private, so every instance has passed bind's null checks. The parameter order must match the
   * argument order in bind's return statement. Many parameters share a type, so a swap would still
   * compile.
   */
  private PicsAppwidgetConfigureBinding(@NonNull FrameLayout rootView, @NonNull View focusDummy,
      @NonNull CheckBox picsAppwidgetAllowOver18Checkbox,
      @NonNull CheckBox picsAppwidgetAutoPickUniqueCheckbox,
      @NonNull TextView picsAppwidgetConfigureIntervalText,
      @NonNull Button picsAppwidgetConfigureIntervalButton,
      @NonNull TextView picsAppwidgetConfigureIntervalLabel,
      @NonNull EditText picsAppwidgetConfigureSubredditEditText,
      @NonNull Button picsAppwidgetConfigureSubredditButton,
      @NonNull TextView picsAppwidgetConfigureSubredditLabel,
      @NonNull CheckBox picsAppwidgetGlobalWifiOnlyCheckbox,
      @NonNull RadioButton picsAppwidgetThemeDarkRadio,
      @NonNull RadioButton picsAppwidgetThemeFramelessLightRadio,
      @NonNull RadioButton picsAppwidgetThemeLightRadio,
      @NonNull RadioGroup picsAppwidgetThemeRadioGroup, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.focusDummy = focusDummy;
    this.picsAppwidgetAllowOver18Checkbox = picsAppwidgetAllowOver18Checkbox;
    this.picsAppwidgetAutoPickUniqueCheckbox = picsAppwidgetAutoPickUniqueCheckbox;
    this.picsAppwidgetConfigureIntervalText = picsAppwidgetConfigureIntervalText;
    this.picsAppwidgetConfigureIntervalButton = picsAppwidgetConfigureIntervalButton;
    this.picsAppwidgetConfigureIntervalLabel = picsAppwidgetConfigureIntervalLabel;
    this.picsAppwidgetConfigureSubredditEditText = picsAppwidgetConfigureSubredditEditText;
    this.picsAppwidgetConfigureSubredditButton = picsAppwidgetConfigureSubredditButton;
    this.picsAppwidgetConfigureSubredditLabel = picsAppwidgetConfigureSubredditLabel;
    this.picsAppwidgetGlobalWifiOnlyCheckbox = picsAppwidgetGlobalWifiOnlyCheckbox;
    this.picsAppwidgetThemeDarkRadio = picsAppwidgetThemeDarkRadio;
    this.picsAppwidgetThemeFramelessLightRadio = picsAppwidgetThemeFramelessLightRadio;
    this.picsAppwidgetThemeLightRadio = picsAppwidgetThemeLightRadio;
    this.picsAppwidgetThemeRadioGroup = picsAppwidgetThemeRadioGroup;
    this.saveButton = saveButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PicsAppwidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root gets no layout params from a container and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PicsAppwidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the call returns the layout's own root rather than
    // the parent. Attaching then happens explicitly below.
    View root = inflater.inflate(R.layout.pics_appwidget_configure, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PicsAppwidgetConfigureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Fifteen lookups follow in field order. The first null breaks out with id still set to that
    // view's ID, so only the first missing view is reported even when several are absent.
    missingId: {
      id = R.id.focus_dummy;
      // No cast is needed, because findChildViewById already returns View.
      View focusDummy = ViewBindings.findChildViewById(rootView, id);
      if (focusDummy == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_allow_over18_checkbox;
      // Each cast throws ClassCastException if the view with this ID has a different type. That
      // exception escapes bind instead of the missing-ID error.
      CheckBox picsAppwidgetAllowOver18Checkbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetAllowOver18Checkbox == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_auto_pick_unique_checkbox;
      CheckBox picsAppwidgetAutoPickUniqueCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetAutoPickUniqueCheckbox == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_configure_interval;
      TextView picsAppwidgetConfigureIntervalText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetConfigureIntervalText == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_configure_interval_button;
      Button picsAppwidgetConfigureIntervalButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetConfigureIntervalButton == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_configure_interval_label;
      TextView picsAppwidgetConfigureIntervalLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetConfigureIntervalLabel == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_configure_subreddit;
      EditText picsAppwidgetConfigureSubredditEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetConfigureSubredditEditText == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_configure_subreddit_button;
      Button picsAppwidgetConfigureSubredditButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetConfigureSubredditButton == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_configure_subreddit_label;
      TextView picsAppwidgetConfigureSubredditLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetConfigureSubredditLabel == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_global_wifi_only_checkbox;
      CheckBox picsAppwidgetGlobalWifiOnlyCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetGlobalWifiOnlyCheckbox == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_theme_dark;
      RadioButton picsAppwidgetThemeDarkRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetThemeDarkRadio == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_theme_frameless_light;
      RadioButton picsAppwidgetThemeFramelessLightRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetThemeFramelessLightRadio == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_theme_light;
      RadioButton picsAppwidgetThemeLightRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetThemeLightRadio == null) {
        break missingId;
      }

      id = R.id.pics_appwidget_theme_radiogroup;
      // The group is found by its own ID like any other child. The search covers nested
      // descendants, so the radio buttons above are found whether or not they sit inside it.
      RadioGroup picsAppwidgetThemeRadioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (picsAppwidgetThemeRadioGroup == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root is cast only here, after every child lookup. A root that is not a FrameLayout,
      // with all children present, fails with ClassCastException rather than the missing-ID error.
      return new PicsAppwidgetConfigureBinding((FrameLayout) rootView, focusDummy,
          picsAppwidgetAllowOver18Checkbox, picsAppwidgetAutoPickUniqueCheckbox,
          picsAppwidgetConfigureIntervalText, picsAppwidgetConfigureIntervalButton,
          picsAppwidgetConfigureIntervalLabel, picsAppwidgetConfigureSubredditEditText,
          picsAppwidgetConfigureSubredditButton, picsAppwidgetConfigureSubredditLabel,
          picsAppwidgetGlobalWifiOnlyCheckbox, picsAppwidgetThemeDarkRadio,
          picsAppwidgetThemeFramelessLightRadio, picsAppwidgetThemeLightRadio,
          picsAppwidgetThemeRadioGroup, saveButton);
    }
    // For example, if save_button is absent from the layout, the fourteen earlier lookups succeed.
    // The message then reads "Missing required view with ID: <package>:id/save_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(
        "Missing required view with ID: ".concat(missingId)
    );
  }
}
