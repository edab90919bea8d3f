/*
 * Gives typed access to the eight required child views of the link_flair_select_dialog layout,
 * whose root is a FrameLayout. inflate builds the view tree and hands it to bind. bind resolves
 * each child by ID in field order and either returns a fully populated binding or throws. Every
 * public field is final and is assigned only from a lookup that was checked for null, so a
 * constructed binding never holds a null view.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class LinkFlairSelectDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EditText editText;

  @NonNull
  public final FrameLayout editTextContainer;

  @NonNull
  public final ImageButton insertEmojiButton;

  @NonNull
  public final ListView listView;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final TextView notEditableText;

  @NonNull
  public final TextView textConstraintsLabel;

  private LinkFlairSelectDialogBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull EditText editText, @NonNull FrameLayout editTextContainer,
      @NonNull ImageButton insertEmojiButton, @NonNull ListView listView,
      @NonNull FrameLayout loading, @NonNull TextView notEditableText,
      @NonNull TextView textConstraintsLabel) {
    this.rootView = rootView;
    this.content = content;
    this.editText = editText;
    this.editTextContainer = editTextContainer;
    this.insertEmojiButton = insertEmojiButton;
    this.listView = listView;
    this.loading = loading;
    this.notEditableText = notEditableText;
    this.textConstraintsLabel = textConstraintsLabel;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkFlairSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the next step, so inflate returns the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.link_flair_select_dialog, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    // bind runs after any attaching. A missing child therefore throws even though the root may
    // already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static LinkFlairSelectDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first miss. id always holds the ID last searched, which is the one the
    // error reports, so only the first missing view is named even when several are absent.
    missingId: {
      // This ID is read from a library's R class rather than the app's. The content view in the
      // layout must carry that same integer value for the lookup to match.
      id = com.davemorrissey.labs.subscaleview.R.id.content;
      LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.editText;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.editText_container;
      FrameLayout editTextContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (editTextContainer == null) {
        break missingId;
      }

      id = R.id.insert_emoji_button;
      ImageButton insertEmojiButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (insertEmojiButton == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.not_editable;
      TextView notEditableText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notEditableText == null) {
        break missingId;
      }

      id = R.id.text_constraints_label;
      TextView textConstraintsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textConstraintsLabel == null) {
        break missingId;
      }

      // The root is cast only here, after all eight lookups. A root that is not a FrameLayout
      // throws ClassCastException only when every child was found.
      return new LinkFlairSelectDialogBinding((FrameLayout) rootView, content, editText,
          editTextContainer, insertEmojiButton, listView, loading, notEditableText,
          textConstraintsLabel);
    }
    // getResourceName turns the integer ID into a "package:type/name" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(
        "Missing required view with ID: ".concat(missingId)
    );
  }
}
