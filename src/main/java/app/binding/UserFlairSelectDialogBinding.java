/*
 * Binds the user flair selection dialog layout: a text input and its container, an emoji button, a
 * list view, an enable switch, a loading frame and two labels. bind checks nine ids in order and
 * throws on the first missing one; the inflate path feeds it a freshly inflated tree. The R import
 * names another library's resource class, so unqualified ids resolve there. The layout and the
 * other eight ids are written with the app's fully qualified R.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.davemorrissey.labs.subscaleview.R;

import androidx.viewbinding.ViewBindings;

public final class UserFlairSelectDialogBinding {
  private final FrameLayout rootView;

  public final LinearLayout content;

  public final EditText editText;

  public final FrameLayout editTextContainer;

  public final SwitchCompat enableUserFlairSwitch;

  public final ImageButton insertEmojiButton;

  public final ListView listView;

  /**
   * Typed FrameLayout, so bind checks only that this id sits on a FrameLayout.
   */
  public final FrameLayout loading;

  public final TextView notEditable;

  public final TextView textConstraintsLabel;

  private UserFlairSelectDialogBinding(FrameLayout rootView, LinearLayout content, EditText editText,
      FrameLayout editTextContainer, SwitchCompat enableUserFlairSwitch,
      ImageButton insertEmojiButton, ListView listView, FrameLayout loading, TextView notEditable,
      TextView textConstraintsLabel) {
    this.rootView = rootView;
    this.content = content;
    this.editText = editText;
    this.editTextContainer = editTextContainer;
    this.enableUserFlairSwitch = enableUserFlairSwitch;
    this.insertEmojiButton = insertEmojiButton;
    this.listView = listView;
    this.loading = loading;
    this.notEditable = notEditable;
    this.textConstraintsLabel = textConstraintsLabel;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static UserFlairSelectDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Qualified with the app's R because the imported R refers to the other library.
    View root = inflater.inflate(
        com.syrevo.android.redditdonation.R.layout.user_flair_select_dialog, parent, false);
    // A true attachToParent needs a non-null parent. Adding happens before bind checks the
    // children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static UserFlairSelectDialogBinding bind(View rootView) {
    // The first missing child view breaks out with its id for the exception below.
    int id;
    missingId: {
      // This bare R resolves to the imported library class, so the lookup uses that class's
      // content id value and matches whichever view carries it.
      id = R.id.content;
      LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.editText;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.editText_container;
      FrameLayout editTextContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (editTextContainer == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.enable_user_flair_switch;
      // SwitchCompat is the AppCompat widget, so a platform Switch under this id fails this cast.
      SwitchCompat enableUserFlairSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (enableUserFlairSwitch == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.insert_emoji_button;
      ImageButton insertEmojiButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (insertEmojiButton == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.listView;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.loading;
      FrameLayout loading = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.not_editable;
      TextView notEditable = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notEditable == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.text_constraints_label;
      TextView textConstraintsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textConstraintsLabel == null) {
        break missingId;
      }

      // Reached only if all nine lookups succeeded. The root's class is checked last, by the
      // FrameLayout cast.
      return new UserFlairSelectDialogBinding((FrameLayout) rootView, content, editText,
          editTextContainer, enableUserFlairSwitch, insertEmojiButton, listView, loading,
          notEditable, textConstraintsLabel);
    }
    // getResourceName resolves the id by its value through the root's Resources, so it reports a
    // name whichever R class supplied the constant.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
