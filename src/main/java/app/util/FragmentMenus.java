/*
 * Shows a view's context menu through the fragment, registering the view only for that call and
 * only while the fragment is added.
 */
package app.util;

import android.view.View;

import androidx.fragment.app.Fragment;

public class FragmentMenus {

  public static void showContextMenuFor(Fragment fragment, View view) {
    if (fragment.isAdded()) {
      fragment.registerForContextMenu(view);
      view.showContextMenu();
      fragment.unregisterForContextMenu(view);
    }
  }
}
