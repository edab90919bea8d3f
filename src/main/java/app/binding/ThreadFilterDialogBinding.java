/*
 * Gives typed access to the ten child views of thread_filter_dialog, whose root is a ScrollView.
 * inflate creates the tree and passes the root to bind, which finds each id in order and builds
 * the binding only if all ten are present; otherwise it throws, naming the first absent id. The
 * result holds views only and keeps no filter state of its own.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class ThreadFilterDialogBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton clearSubredditButton;

  @NonNull
  public final EditText filterText;

  @NonNull
  public final TextView filterTextLabel;

  @NonNull
  public final TableRow filterTextRow;

  @NonNull
  public final AppCompatSpinner filterType;

  @NonNull
  public final TextView filterTypeLabel;

  @NonNull
  public final CheckBox flairMatchExact;

  @NonNull
  public final TableRow flairMatchTypeRow;

  @NonNull
  public final TextView subreddit;

  @NonNull
  public final TextView subredditLabel;

  private ThreadFilterDialogBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton clearSubredditButton, @NonNull EditText filterText,
      @NonNull TextView filterTextLabel, @NonNull TableRow filterTextRow,
      @NonNull AppCompatSpinner filterType, @NonNull TextView filterTypeLabel,
      @NonNull CheckBox flairMatchExact, @NonNull TableRow flairMatchTypeRow,
      @NonNull TextView subreddit, @NonNull TextView subredditLabel) {
    this.rootView = rootView;
    this.clearSubredditButton = clearSubredditButton;
    this.filterText = filterText;
    this.filterTextLabel = filterTextLabel;
    this.filterTextRow = filterTextRow;
    this.filterType = filterType;
    this.filterTypeLabel = filterTypeLabel;
    this.flairMatchExact = flairMatchExact;
    this.flairMatchTypeRow = flairMatchTypeRow;
    this.subreddit = subreddit;
    this.subredditLabel = subredditLabel;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated against parent with attach set to false, so the root gets layout params
   * for parent's type; it is added to parent only when attachToParent is true, and then parent
   * must be non-null.
   */
  @NonNull
  public static ThreadFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.thread_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is a ScrollView and all ten ids lie below it. Lookups stop at the first
   * null, so if filter_text and subreddit are both missing, only filter_text is reported.
   */
  @NonNull
  public static ThreadFilterDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.clear_subreddit_button;
      ImageButton clearSubredditButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSubredditButton == null) {
        break missingId;
      }

      id = R.id.filter_text;
      // The variable is EditText, so a plain TextView under filter_text would throw
      // ClassCastException on assignment rather than reach the null check.
      EditText filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.filter_text_label;
      TextView filterTextLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterTextLabel == null) {
        break missingId;
      }

      id = R.id.filter_text_row;
      TableRow filterTextRow = ViewBindings.findChildViewById(rootView, id);
      if (filterTextRow == null) {
        break missingId;
      }

      id = R.id.filter_type;
      // The spinner must be an AppCompatSpinner or subclass; a framework Spinner under filter_type
      // fails the cast here.
      AppCompatSpinner filterType = ViewBindings.findChildViewById(rootView, id);
      if (filterType == null) {
        break missingId;
      }

      id = R.id.filter_type_label;
      TextView filterTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterTypeLabel == null) {
        break missingId;
      }

      id = R.id.flair_match_exact;
      CheckBox flairMatchExact = ViewBindings.findChildViewById(rootView, id);
      if (flairMatchExact == null) {
        break missingId;
      }

      id = R.id.flair_match_type_row;
      TableRow flairMatchTypeRow = ViewBindings.findChildViewById(rootView, id);
      if (flairMatchTypeRow == null) {
        break missingId;
      }

      // subreddit is also an id used by other bindings in this package; here it must resolve to a
      // TextView below this dialog's root.
      id = R.id.subreddit;
      TextView subreddit = ViewBindings.findChildViewById(rootView, id);
      if (subreddit == null) {
        break missingId;
      }

      id = R.id.subreddit_label;
      TextView subredditLabel = ViewBindings.findChildViewById(rootView, id);
      if (subredditLabel == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all ten lookups pass, so a root of another class with
      // every id present fails here with ClassCastException.
      return new ThreadFilterDialogBinding((ScrollView) rootView, clearSubredditButton, filterText,
          filterTextLabel, filterTextRow, filterType, filterTypeLabel, flairMatchExact,
          flairMatchTypeRow, subreddit, subredditLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
