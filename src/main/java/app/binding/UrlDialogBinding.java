/*
 * Binds the URL dialog layout into thirteen typed fields: context input and label, copy, go,
 * share, next and prev buttons, a link index text, the link navigation row, a thread-sort
 * checkbox, the URL text and the root as container. inflate inflates the dialog and calls bind.
 * bind looks up each required ID in order and throws naming the first missing one. It exposes the
 * root twice, through getRoot and through the container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class UrlDialogBinding {
  private final LinearLayout root;

  public final EditText contextInput;

  public final TextView contextLabel;

  public final Button copy;

  public final Button go;

  /**
   * This refers to the same view as root. bind takes it from the cast root rather than from an ID
   * lookup.
   */
  public final LinearLayout container;

  public final TextView linkIndex;

  public final LinearLayout linkNavLayout;

  public final Button next;

  public final Button prev;

  public final Button share;

  public final CheckBox threadSortCheckbox;

  public final TextView url;

  private UrlDialogBinding(LinearLayout root, EditText contextInput, TextView contextLabel,
      Button copy, Button go, LinearLayout container, TextView linkIndex,
      LinearLayout linkNavLayout, Button next, Button prev, Button share,
      CheckBox threadSortCheckbox, TextView url) {
    this.root = root;
    this.contextInput = contextInput;
    this.contextLabel = contextLabel;
    this.copy = copy;
    this.go = go;
    this.container = container;
    this.linkIndex = linkIndex;
    this.linkNavLayout = linkNavLayout;
    this.next = next;
    this.prev = prev;
    this.share = share;
    this.threadSortCheckbox = threadSortCheckbox;
    this.url = url;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The order of checks is context_input, context_label, copy, go, link_index, link_nav_layout,
   * next, prev, share, thread_sort_checkbox, url. The first absent one is the one reported.
   */
  public static UrlDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.context_input;
      EditText contextInput = ViewBindings.findChildViewById(rootView, id);
      if (contextInput == null) {
        break missingId;
      }

      id = R.id.context_label;
      TextView contextLabel = ViewBindings.findChildViewById(rootView, id);
      if (contextLabel == null) {
        break missingId;
      }

      id = R.id.copy;
      Button copy = ViewBindings.findChildViewById(rootView, id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.go;
      Button go = ViewBindings.findChildViewById(rootView, id);
      if (go == null) {
        break missingId;
      }

      // This cast needs no ID and cannot break to the error path, so id still holds go's ID at
      // this point. It runs before the remaining lookups, so a non-LinearLayout root throws
      // ClassCastException here before link_index and later IDs are checked.
      LinearLayout container = (LinearLayout) rootView;

      // id is updated before the lookup so that a failure from here on reports link_index rather
      // than the earlier go ID.
      id = R.id.link_index;
      TextView linkIndex = ViewBindings.findChildViewById(rootView, id);
      if (linkIndex == null) {
        break missingId;
      }

      id = R.id.link_nav_layout;
      LinearLayout linkNavLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkNavLayout == null) {
        break missingId;
      }

      id = R.id.next;
      Button next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.prev;
      Button prev = ViewBindings.findChildViewById(rootView, id);
      if (prev == null) {
        break missingId;
      }

      id = R.id.share;
      Button share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.thread_sort_checkbox;
      CheckBox threadSortCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (threadSortCheckbox == null) {
        break missingId;
      }

      id = R.id.url;
      TextView url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      // The root is cast to LinearLayout a second time for the root field; both this value and
      // container hold rootView.
      return new UrlDialogBinding((LinearLayout) rootView, contextInput, contextLabel, copy, go,
          container, linkIndex, linkNavLayout, next, prev, share, threadSortCheckbox, url);
    }
    // getResourceName gives the package:id/name form of the ID held when the break occurred, for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static UrlDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The dialog is inflated unattached so bind receives its own root; when attachToParent is true
    // it is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.url_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
