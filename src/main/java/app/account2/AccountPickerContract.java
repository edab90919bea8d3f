/*
 * Launches the system account chooser, limited to one account type, and returns the chosen account
 * name, or null when the picker is cancelled or sends back no data.
 */
package app.account2;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AccountPickerContract extends ActivityResultContract<Void, String> {
  @Override
  public Intent createIntent(@NonNull Context context, Void input) {
    // API 23 and newer use the overload without the always-prompt flag; older releases pass true
    // so the chooser is shown even when only one account matches.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return AccountManager.newChooseAccountIntent(null, null, new String[] { "com.reddit" }, null, "redditisfun_oauth2",
          null, null);
    } else {
      return AccountManager.newChooseAccountIntent(null, null, new String[] { "com.reddit" }, true, null, "redditisfun_oauth2",
          null, null);
    }
  }

  @Override
  public String parseResult(int resultCode, @Nullable Intent intent) {
    if (intent == null || resultCode != Activity.RESULT_OK)
      return null;
    return intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
  }
}
