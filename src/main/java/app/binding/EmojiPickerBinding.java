/*
 * Binds the emoji picker dialog layout: a FrameLayout root with a content column, a filter
 * EditText, a loading frame, a RecyclerView and a title. inflate builds the layout unattached and
 * passes it to bind, which resolves every child by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.R;

public final class EmojiPickerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EditText filterText;

  @NonNull
  public final FrameLayout loadingFrame;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  private EmojiPickerBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull EditText filterText, @NonNull FrameLayout loadingFrame,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.filterText = filterText;
    this.loadingFrame = loadingFrame;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is written with the app's full R class because the imported R is the library
    // one; the content and title lookups below use that imported class.
    View root = inflater.inflate(com.syrevo.android.redditdonation.R.layout.emoji_picker_dialog, parent, false);
    // parent is only touched when attachToParent is true, and then it must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiPickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the reported id: if both filter_text and title were missing, the
    // message names filter_text because it is checked first.
    missingId: {
      id = R.id.content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.filter_text;
      EditText filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.loading;
      FrameLayout loadingFrame = ViewBindings.findChildViewById(rootView, id);
      if (loadingFrame == null) {
        break missingId;
      }

      id = com.syrevo.android.redditdonation.R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new EmojiPickerBinding((FrameLayout) rootView, contentLayout, filterText, loadingFrame,
          recyclerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
