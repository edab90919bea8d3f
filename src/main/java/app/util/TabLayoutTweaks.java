package app.util;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutFixes;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TabLayoutTweaks {
  // Internal animator field of TabLayout, looked up by reflection
  private static Field tabStripField;
  private static Method animatorEndMethod;

  static {
    try {
      // If this lookup fails, the fields stay null and resetTabLayout skips ending the animator.
      tabStripField = TabLayout.class.getDeclaredField("scrollAnimator");
      final Class<?> valueAnimatorClass = Class.forName("android.animation.ValueAnimator");
      animatorEndMethod = valueAnimatorClass.getDeclaredMethod("end");
    } catch (Exception e) {
      // no access
    }
  }


  /**
   * Makes the tabs fill the width when they all fit, otherwise lets them scroll centered.
   *
   * @param tabLayout The tab layout that wraps the tabs.
   */
  public static void fitTabsToWidth(TabLayout tabLayout) {
    // Assumes the first child is the LinearLayout that holds the tabs.
    final LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
    // Temporarily set to scrollable, so we can do a classic test-measure pattern.
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
    // UNSPECIFIED lets the strip report its full natural width, unconstrained by the parent.
    tabStrip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    // Compares against the layout's last measured width, so it must already have been measured. At
    // width 0 the tabs stay scrollable.
    if (tabStrip.getMeasuredWidth() < tabLayout.getMeasuredWidth()) {
      // All the tabs fit.
      // Disable scroll by default and use fill gravity
      tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
      tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
  }

  /**
   * Ends the running internal animator, then resets the tab layout.
   */
  public static void resetTabLayout(TabLayout tabLayout) {
    // End the running animator, if any.
    if (tabStripField != null) {
      try {
        // end() jumps a running animator straight to its final value. The field's value is invoked
        // as a ValueAnimator.
        tabStripField.setAccessible(true);
        Object tabStrip = tabStripField.get(tabLayout);
        if (tabStrip != null && animatorEndMethod != null) {
          animatorEndMethod.invoke(tabStrip);
        }
      } catch (Exception e) {
        // Cannot access internals
      }
    }

    TabLayoutFixes.reset(tabLayout);
  }
}
