/*
 * Gives typed access to the up and down vote buttons and the vote count text inside a FrameLayout
 * root. bind is the only way in: it looks up the three views in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class VoteControlsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton voteDownImage;

  @NonNull
  public final ImageButton voteUpImage;

  @NonNull
  public final TextView votes;

  private VoteControlsBinding(@NonNull FrameLayout rootView, @NonNull ImageButton voteDownImage,
      @NonNull ImageButton voteUpImage, @NonNull TextView votes) {
    this.rootView = rootView;
    this.voteDownImage = voteDownImage;
    this.voteUpImage = voteUpImage;
    this.votes = votes;
  }

  @NonNull
  public static VoteControlsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view.
    missingId: {
      id = R.id.vote_down_image;
      ImageButton voteDownImage = ViewBindings.findChildViewById(rootView, id);
      if (voteDownImage == null) {
        break missingId;
      }

      id = R.id.vote_up_image;
      ImageButton voteUpImage = ViewBindings.findChildViewById(rootView, id);
      if (voteUpImage == null) {
        break missingId;
      }

      id = R.id.votes;
      TextView votes = ViewBindings.findChildViewById(rootView, id);
      if (votes == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. A root that is not a FrameLayout makes this
      // cast throw ClassCastException.
      return new VoteControlsBinding((FrameLayout) rootView, voteDownImage, voteUpImage, votes);
    }
    // Converts the numeric id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
