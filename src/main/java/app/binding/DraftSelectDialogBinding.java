/*
 * Binds the draft selection dialog layout. inflate builds the view tree from the layout resource
 * and hands it to bind. bind looks up the content container, the list and the loading frame by id,
 * then wraps them with the root in one holder whose fields are all final. A missing view makes
 * bind throw before any holder exists, so callers get either every field set or nothing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class DraftSelectDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ListView listView;

  @NonNull
  public final FrameLayout loading;

  private DraftSelectDialogBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull ListView listView, @NonNull FrameLayout loading) {
    this.rootView = rootView;
    this.content = content;
    this.listView = listView;
    this.loading = loading;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraftSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets the parent supply layout params without adding the view. The add
    // happens below only when asked, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.draft_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DraftSelectDialogBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the exception can name the missing view.
    int id;
    missingId: {
      id = com.davemorrissey.labs.subscaleview.R.id.content;
      LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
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

      // The cast assumes the layout's root element is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new DraftSelectDialogBinding((FrameLayout) rootView, content, listView, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
