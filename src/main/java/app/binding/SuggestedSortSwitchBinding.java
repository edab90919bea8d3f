/*
 * Binds a FrameLayout whose only required child is a SwitchCompat under use_suggested_sort,
 * exposed as suggestedSortSwitch. bind throws a NullPointerException naming that ID when it is
 * absent. It throws a ClassCastException when the root is not a FrameLayout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

public final class SuggestedSortSwitchBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwitchCompat suggestedSortSwitch;

  private SuggestedSortSwitchBinding(@NonNull FrameLayout rootView,
      @NonNull SwitchCompat suggestedSortSwitch) {
    this.rootView = rootView;
    this.suggestedSortSwitch = suggestedSortSwitch;
  }

  @NonNull
  public static SuggestedSortSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field name differs from the ID it is found under.
      id = R.id.use_suggested_sort;
      SwitchCompat suggestedSortSwitch = ViewBindings.findChildViewById(rootView, id);
      if (suggestedSortSwitch == null) {
        break missingId;
      }

      return new SuggestedSortSwitchBinding((FrameLayout) rootView, suggestedSortSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
