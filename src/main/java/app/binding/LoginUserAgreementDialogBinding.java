/*
 * Binds the login user agreement dialog, whose LinearLayout root holds two buttons resolved by id.
 * inflate creates the tree and delegates to bind. bind looks the buttons up in order and throws a
 * NullPointerException naming the first missing id instead of returning a partly filled holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.redditdonation.R;
import androidx.viewbinding.ViewBindings;

public final class LoginUserAgreementDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button redditContentPolicyButton;

  @NonNull
  public final Button redditUserAgreementButton;

  private LoginUserAgreementDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button redditContentPolicyButton, @NonNull Button redditUserAgreementButton) {
    this.rootView = rootView;
    this.redditContentPolicyButton = redditContentPolicyButton;
    this.redditUserAgreementButton = redditUserAgreementButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginUserAgreementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; when attachToParent is true the view is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.login_user_agreement_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginUserAgreementDialogBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so the exception can name the missing view.
    int id;
    missingId: {
      id = R.id.reddit_content_policy_button;
      Button redditContentPolicyButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (redditContentPolicyButton == null) {
        break missingId;
      }

      id = R.id.reddit_user_agreement_button;
      Button redditUserAgreementButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (redditUserAgreementButton == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so a layout with a different root type fails here with
      // ClassCastException even after both lookups succeed.
      return new LoginUserAgreementDialogBinding((LinearLayout) rootView,
          redditContentPolicyButton, redditUserAgreementButton);
    }
    // For example, if reddit_user_agreement_button is absent, id was set to that value just before
    // the failed lookup, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
