package util;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Opens the fragment's context menu for a view that is not registered for one.
 */
public class ContextMenus {

    public static void show(Fragment fragment, View view) {
        fragment.registerForContextMenu(view);
        view.showContextMenu();
        fragment.unregisterForContextMenu(view);
    }
}
