/*
 * Finds a fragment manager for a view by walking from its context to the hosting FragmentActivity
 * and checking a fixed list of fragment tags; the span classes use it to decide where to show
 * their dialogs.
 */
package com.syrevo.android.reddit.comments.spans;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.ContextActivities;

public class ActiveFragmentLocator {

    /**
     * Order matters: an earlier tag wins when several of these fragments are added at once.
     */
    private static final String[] fragmentTags = {
            "threads", "comments", "browser", "profile", "inbox",
            "sidebar", "submit", "view_wiki_page"
    };

    /**
     * Returns null when the view has no FragmentActivity or no tag names an added fragment.
     */
    static FragmentManager findActiveFragmentManager(View widget) {
        final FragmentActivity activity = ContextActivities.findFragmentActivity(widget.getContext());
        if (activity == null) return null;
        final FragmentManager fm = activity.getSupportFragmentManager();

        // Use the child fragment manager of the first listed fragment that is present and passes i2()
        for (String fragmentTag : fragmentTags) {
            Fragment frag = fm.findFragmentByTag(fragmentTag);
            if (frag != null && frag.isAdded())
                return frag.getParentFragmentManager();
        }

        return null;
    }

}
