/*
 * Null-tolerant helpers for showing, hiding, enabling and retitling menu items, and for attaching
 * a fragment's MenuProvider to its activity. The item helpers return silently when the menu or
 * item is null, so callers can pass the result of findItem directly. Providers are bound to the
 * fragment's view lifecycle and added only while the fragment is added, not hidden and has a view.
 */
package app.util;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public class MenuUtils {

    public static void addMenuProvider(Fragment fragment, MenuProvider provider) {
        // Child fragments use RESUMED and top-level fragments STARTED as the minimum lifecycle
        // state for their menu items.
        addMenuProviderWithState(fragment, provider, fragment.getParentFragment() != null ? Lifecycle.State.RESUMED
                : Lifecycle.State.STARTED);
    }

    public static void addMenuProviderWithState(Fragment fragment, MenuProvider provider,
            Lifecycle.State state) {
        // getViewLifecycleOwner throws when there is no view, so these checks come first; a hidden
        // or detached fragment adds no provider.
        if (fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null) {
            // Binding to the view lifecycle removes the provider when the view is destroyed.
            fragment.requireActivity().addMenuProvider(provider, fragment.getViewLifecycleOwner(), state);
        }
    }

    public static void setItemEnabled(MenuItem item, boolean enabled) {
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    public static void setGroupsVisible(Menu menu, @IdRes int[] groupIds, boolean visible) {
        if (menu != null) {
            for (@IdRes int groupId : groupIds) {
                menu.setGroupVisible(groupId, visible);
            }
        }
    }

    public static void setItemsVisible(Menu menu, @IdRes int[] itemIds, boolean visible) {
        // The menu null check happens per id inside setItemVisibleById.
        for (@IdRes int itemId : itemIds) {
            setItemVisibleById(menu, itemId, visible);
        }
    }

    public static void removeMenuProvider(Fragment fragment, MenuProvider provider) {
        // Skipped for a detached fragment, where requireActivity would throw.
        if (fragment.isAdded()) {
            fragment.requireActivity().removeMenuProvider(provider);
        }
    }

    public static void setItemTitleById(Menu menu, int id, @StringRes int resId) {
        if (menu != null) {
            MenuUtils.setItemTitle(menu.findItem(id), resId);
        }
    }

    public static void setItemTitle(MenuItem item, @StringRes int resId) {
        if (item != null) item.setTitle(resId);
    }

    public static void setItemTitleText(MenuItem item, CharSequence title) {
        if (item != null) item.setTitle(title);
    }

    public static void setItemVisibleById(Menu menu, int id, boolean visible) {
        if (menu != null) {
            MenuUtils.setItemVisible(menu.findItem(id), visible);
        }
    }

    public static void setItemVisible(MenuItem item, boolean visible) {
        if (item != null) item.setVisible(visible);
    }

    public static void setItemVisibleIfShownById(Menu menu, int id, boolean visible) {
        if (menu != null) {
            MenuUtils.setItemVisibleIfShown(menu.findItem(id), visible);
        }
    }

    public static void setItemVisibleIfShown(MenuItem item, boolean visible) {
        // We must consider the current visibility as kept intentionally, so we shouldn't change it
        // if it is already hidden.
        if (item != null) item.setVisible(visible && item.isVisible());
    }
}
