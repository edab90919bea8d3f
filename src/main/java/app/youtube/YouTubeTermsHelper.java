/*
 * Records in private preferences that the user accepted YouTube's terms, and shows an agreement
 * dialog while that flag is unset. Both player fragments check hasAgreedTerms when playback starts
 * and call showTermsDialog when they start or are shown. Agreeing writes the flag, declining or
 * cancelling backs out of the activity, and the neutral button opens the terms page.
 */
package app.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.redditdonation.R;

import app.host.LinkHandler;

class YouTubeTermsHelper {
    private static SharedPreferences getPreferences(Context context) {
        // One named file serves both reads and writes, so the application context and an activity
        // see the same flag.
        return context.getSharedPreferences("youtube_terms", Context.MODE_PRIVATE);
    }

    static boolean hasAgreedTerms() {
        return getPreferences(RedditIsFunApplication.getInstance()).getBoolean("agreed_youtube_terms", false);
    }

    static void showTermsDialog(Activity activity) {
        // Returns at once once agreed, so later calls from onStart, onShow and playback events
        // show nothing.
        if (hasAgreedTerms()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.youtube_terms_continue_agree)
                .setPositiveButton(R.string.yes_agree, (dialog, which) -> saveAgreement(activity, dialog, which))
                .setNegativeButton(R.string.Cancel, (dialog, which) -> onDecline(activity, dialog, which))
                .setNeutralButton(R.string.view_terms, (dialog, which) -> openTermsPage(activity, dialog, which))
                .setOnCancelListener(dialog -> onCancel(activity, dialog))
                .show();
    }

    private static void saveAgreement(Activity activity, DialogInterface dialog, int which) {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // hasAgreedTerms sees it immediately.
        getPreferences(activity).edit().putBoolean("agreed_youtube_terms", true).apply();
    }

    private static void onDecline(Activity activity, DialogInterface dialog, int which) {
        // Declining backs out of the player as the back key would.
        activity.onBackPressed();
    }

    private static void openTermsPage(Activity activity, DialogInterface dialog, int which) {
        LinkHandler.openUrl("https://www.youtube.com/t/terms", activity);
    }

    private static void onCancel(Activity activity, DialogInterface dialog) {
        activity.onBackPressed();
    }

}
