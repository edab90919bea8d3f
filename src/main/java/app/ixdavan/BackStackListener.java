/*
 * Keeps the main screen's pane layout in step with the fragment back stack. Each back stack entry
 * name is read as a PaneTransition constant name, and valueOf throws for any other name. On every
 * change the listener picks the newest entry that has all of its frames set, and lets it lay out
 * the panes in dual-pane or single-pane form. It then passes the fullscreen flag to a browser
 * fragment, refreshes the options menu and dismisses the snackbar.
 */
package app.ixdavan;

import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.MainActivity;

import app.browser.BaseBrowserFragment;
import app.util.ActionBarUtils;

import app.binding.MainBinding;

public class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    private final MainActivity activity;
    private final MainBinding binding;
    private final PaneTransition defaultPane;

    public BackStackListener(MainActivity activity, MainBinding binding, PaneTransition defaultPane) {
        this.activity = activity;
        this.binding = binding;
        this.defaultPane = defaultPane;
    }

    /**
     * Reads getTopPane rather than findTopPane, so the newest entry decides the flag even when one
     * of its frames is 0. The detail browser fragment is preferred over the main one, and if
     * neither exists nothing is changed.
     */
    private void syncDrawerState() {
        // Pass the fullscreen state of the latest back stack entry to the browser fragment
        final boolean showHomeAsUp = getTopPane().isFullscreenTransition();
        BaseBrowserFragment browserFragment = activity.getBrowserDetailFragment();
        if (browserFragment == null) {
            browserFragment = activity.getBrowserFragment();
            if (browserFragment == null) {
                return;
            }
        }
        browserFragment.setFullscreenState(showHomeAsUp);
    }

    public PaneTransition getDefaultPane() {
        return defaultPane;
    }

    /**
     * Walks from the newest entry down. For example, with FROM_THREADS_OPEN_COMMENTS under
     * FROM_COMMENTS_OPEN_COMMENTS, the top entry has fromFrame 0 and is skipped, so
     * FROM_THREADS_OPEN_COMMENTS is returned. An empty stack, or one holding only such entries,
     * yields the default pane.
     */
    public PaneTransition findTopPane() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Latest back stack entry that has all of its frames set
        for (int i = fm.getBackStackEntryCount(); i > 0; i--) {
            final PaneTransition backEntry = PaneTransition.valueOf(fm.getBackStackEntryAt(i - 1).getName());
            if (backEntry.getFromFrame() == 0 || backEntry.getToFrame() == 0 || backEntry.getShownFrame() == 0) {
                continue;
            }
            return backEntry;
        }
        return this.defaultPane;
    }

    public PaneTransition getTopPane() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Check for the latest backstack entry
        final int i = fm.getBackStackEntryCount();
        if (i > 0) {
            return PaneTransition.valueOf(fm.getBackStackEntryAt(i - 1).getName());
        }
        return this.defaultPane;
    }

    @Override
    public void onBackStackChanged() {
        final PaneTransition top = findTopPane();
        if (ActionBarUtils.canShowOverlayActionBar()) {
            top.applyDualPane(activity, binding);
        } else {
            top.applySinglePane(activity, binding);
        }
        // Runs after the layout is applied and reads the newest entry directly, which may differ
        // from the one just laid out.
        syncDrawerState();
        activity.invalidateOptionsMenu();
        activity.dismissSnackbar();
    }
}
