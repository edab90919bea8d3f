/*
 * Binds a configuration screen rooted at a ScrollView that holds a button, two text views, a
 * switch and two radio buttons, all required. The one-argument inflate delegates to the
 * three-argument form with no parent; that form inflates R.layout.thread_appwidget_configure and
 * calls bind. bind checks each id in order and throws a NullPointerException naming the first one
 * absent. getRoot returns the ScrollView for the caller to display.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class ThreadAppwidgetConfigureBinding {
  private final ScrollView rootView;

  public final Button saveButton;

  public final TextView intervalText;

  public final SwitchCompat skipStickySwitch;

  public final TextView subredditText;

  public final RadioButton darkThemeButton;

  public final RadioButton lightThemeButton;

  private ThreadAppwidgetConfigureBinding(ScrollView rootView, Button saveButton,
      TextView intervalText, SwitchCompat skipStickySwitch,
      TextView subredditText, RadioButton darkThemeButton,
      RadioButton lightThemeButton) {
    this.rootView = rootView;
    this.saveButton = saveButton;
    this.intervalText = intervalText;
    this.skipStickySwitch = skipStickySwitch;
    this.subredditText = subredditText;
    this.darkThemeButton = darkThemeButton;
    this.lightThemeButton = lightThemeButton;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes attachToParent as false, so addView is never reached and the null parent is never
   * dereferenced; the root gets no layout parameters from a parent.
   */
  public static ThreadAppwidgetConfigureBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters; attaching happens through addView and needs a non-null
   * parent when attachToParent is true.
   */
  public static ThreadAppwidgetConfigureBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.thread_appwidget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ThreadAppwidgetConfigureBinding bind(View rootView) {
    // A missing child view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.thread_appwidget_configure_interval;
      TextView intervalText = ViewBindings.findChildViewById(rootView, id);
      if (intervalText == null) {
        break missingId;
      }

      id = R.id.thread_appwidget_configure_skip_sticky;
      SwitchCompat skipStickySwitch = ViewBindings.findChildViewById(rootView, id);
      if (skipStickySwitch == null) {
        break missingId;
      }

      id = R.id.thread_appwidget_configure_subreddit;
      TextView subredditText = ViewBindings.findChildViewById(rootView, id);
      if (subredditText == null) {
        break missingId;
      }

      // The dark and light buttons are kept as separate fields; bind does not check which one is
      // checked or how they are grouped.
      id = R.id.thread_appwidget_theme_dark;
      RadioButton darkThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (darkThemeButton == null) {
        break missingId;
      }

      id = R.id.thread_appwidget_theme_light;
      RadioButton lightThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (lightThemeButton == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all six lookups succeed, so a root of another
      // type fails here with ClassCastException.
      return new ThreadAppwidgetConfigureBinding((ScrollView) rootView, saveButton, intervalText,
          skipStickySwitch, subredditText, darkThemeButton, lightThemeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
