/*
 * Finds the Activity of the required type behind a Context by unwrapping ContextWrapper layers
 * through getBaseContext. The unwrapping stops when the type matches or the context is no longer a
 * wrapper, and the method returns null if no match was found. The three methods differ only in the
 * target type.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

public class ContextActivities {

  public static Activity findActivity(Context context) {
    // An Activity is itself a ContextWrapper, so the loop is written to stop at the first match
    // rather than unwrapping past it.
    while (!(context instanceof Activity) && (context instanceof ContextWrapper)) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    return (context instanceof Activity) ? (Activity) context : null;
  }

  public static AppCompatActivity findAppCompatActivity(Context context) {
    while (!(context instanceof AppCompatActivity) && (context instanceof ContextWrapper)) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    return (context instanceof AppCompatActivity) ? (AppCompatActivity) context : null;
  }

  public static FragmentActivity findFragmentActivity(Context context) {
    while (!(context instanceof FragmentActivity) && (context instanceof ContextWrapper)) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    return (context instanceof FragmentActivity) ? (FragmentActivity) context : null;
  }
}
