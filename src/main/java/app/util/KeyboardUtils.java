/*
 * Hides or shows the soft keyboard for a view and caches whether the device reports multitouch.
 * Hiding goes through the hosting Activity's InputMethodManager and also sets the window's soft
 * input mode, while showing is deferred by a posted delay.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.RedditIsFunApplication;

public class KeyboardUtils {

    private static Boolean multitouchSupported;

    public static void hideKeyboard(View view) {
        // Walks the view's context to its Activity; when none is found the call does nothing.
        Activity activity = ContextActivities.findActivity(view.getContext());
        if (activity != null) hideKeyboardIn(view, activity);
    }

    public static void hideKeyboardIn(View view, Activity activity) {
        if (view == null) return;
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // ALWAYS_HIDDEN keeps the keyboard from reappearing when the window regains focus.
        activity.getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void hideFragmentKeyboard(Fragment fragment) {
        // Only a resumed fragment's view is used; otherwise nothing happens.
        if (fragment.isResumed()) {
            hideKeyboardIn(fragment.getView(), fragment.requireActivity());
        }
    }
    
    public static boolean hasMultitouch() {
        // Queried once from the package manager and kept for the life of the process.
        if (multitouchSupported == null) {
            multitouchSupported = RedditIsFunApplication.getAppContext().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        }
        return multitouchSupported;
    }
    
    private static void showKeyboardNow(final View view) {
        // Re-checks attachment and focus because the view may have been detached or lost focus
        // during the 200 ms delay.
        if (ViewCompat.isAttachedToWindow(view) && view.isFocused()) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }
    
    public static void requestFocusAndShowKeyboard(final View editText) {
        if (!ViewCompat.isAttachedToWindow(editText)) return;

        editText.requestFocus();
        // Waits 200 ms after requesting focus before asking for the keyboard.
        editText.postDelayed(() -> showKeyboardNow(editText),
                200);
    }
}
