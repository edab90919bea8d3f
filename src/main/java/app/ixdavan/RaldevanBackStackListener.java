/*
 * Does for the raldevan activity what BackStackListener does for the main screen, using
 * PaneTransition2 entries that have primary, secondary and target frames. On each back stack
 * change it picks the newest entry whose three frames are all nonzero, or the default pane if none
 * is. It shows that entry as dual or single pane according to
 * ActionBarUtils.canShowOverlayActionBar, then refreshes the options menu. It does no fullscreen
 * sync and does not dismiss a snackbar.
 */
package app.ixdavan;

import androidx.fragment.app.FragmentManager;

import com.syrevo.android.reddit.mail.newmodmail.RaldevanActivity;

import app.util.ActionBarUtils;

import app.binding.ActivityRaldevanBinding;

/**
 * Re-lays out the raldevan panes on back stack changes. Every entry name must be a PaneTransition2
 * constant name.
 */
public class RaldevanBackStackListener implements FragmentManager.OnBackStackChangedListener {
    private final RaldevanActivity activity;
    private final ActivityRaldevanBinding binding;
    private final PaneTransition2 defaultPane;

    public RaldevanBackStackListener(
            RaldevanActivity activity,
            ActivityRaldevanBinding binding,
            PaneTransition2 defaultPane
    ) {
        this.activity = activity;
        this.binding = binding;
        this.defaultPane = defaultPane;
    }

    public PaneTransition2 getDefaultPane() {
        return defaultPane;
    }

    /**
     * Skips any entry with a zero frame and falls back to the default when none qualifies;
     * getTopPane below returns the newest entry regardless of its frames.
     */
    public PaneTransition2 findTopPane() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Latest back stack entry that has all of its frames set
        for (int i = fm.getBackStackEntryCount(); i > 0; i--) {
            final PaneTransition2 backEntry = PaneTransition2.valueOf(fm.getBackStackEntryAt(i - 1).getName());
            if (backEntry.getPrimaryFrame() == 0 || backEntry.getSecondaryFrame() == 0 || backEntry.getTargetFrame() == 0) {
                continue;
            }
            return backEntry;
        }
        return this.defaultPane;
    }

    public PaneTransition2 getTopPane() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Check for the latest backstack entry
        final int i = fm.getBackStackEntryCount();
        if (i > 0) {
            return PaneTransition2.valueOf(fm.getBackStackEntryAt(i - 1).getName());
        }
        return this.defaultPane;
    }

    @Override
    public void onBackStackChanged() {
        final PaneTransition2 top = findTopPane();
        if (ActionBarUtils.canShowOverlayActionBar()) {
            top.showDualPane(activity, binding);
        } else {
            top.showSinglePane(activity, binding);
        }
        activity.invalidateOptionsMenu();
    }
}
