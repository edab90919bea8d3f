package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Helpers for locating fragments and their fragment managers.
 */
public class FragmentUtils {

   /**
    * Returns the outermost ancestor of the given fragment by walking up the
    * parent-fragment chain.
    */
   public static Fragment getRootFragment(Fragment fragment) {
      // Recursion stops at the first fragment whose J1() is null and returns that fragment.
      return fragment.getParentFragment() != null ? getRootFragment(fragment.getParentFragment()) : fragment;
   }

   /**
    * Returns the {@link FragmentManager} of the fragment's host when it has one,
    * otherwise the one of its outermost ancestor fragment.
    */
   public static FragmentManager getHostFragmentManager(Fragment fragment) {
      // The outermost ancestor's K1() is used only when o1() returns null.
      if (fragment.getActivity() != null) return fragment.getActivity().getSupportFragmentManager();
      return getRootFragment(fragment).getParentFragmentManager();
   }
}
