/*
 * Inflates or binds the thread_filter_management_single screen and exposes its app bar, fragment
 * container and toolbar as public final fields, under a LinearLayout root. The one-argument
 * inflate delegates to the three-argument form with no parent. That form inflates without
 * attaching, optionally adds the root to the parent, and then calls bind. bind checks the three
 * IDs in order and returns a complete binding or throws naming the first absent view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * A view binding class for the layout res/layout/thread_filter_management_single.xml.
 * This class provides direct access to the view elements from XML that have IDs.
 */
public final class ThreadFilterManagementBinding {
    /** The app bar. */
    @NonNull
    public final AppBarLayout appBarLayout;

    /** The thread filters fragment. */
    @NonNull
    public final FragmentContainerView threadFiltersFragment;

    /** The toolbar. */
    @NonNull
    public final Toolbar toolbar;

    /**
     * The screen's top view, returned by getRootView.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so instances come only from bind, after all three lookups have succeeded.
     */
    private ThreadFilterManagementBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppBarLayout appBarLayout,
            @NonNull FragmentContainerView threadFiltersFragment,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.threadFiltersFragment = threadFiltersFragment;
        this.toolbar = toolbar;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no parent-derived layout
     * parameters.
     */
    @NonNull
    public static ThreadFilterManagementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because addView is called on it.
     */
    @NonNull
    public static ThreadFilterManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout's own root, which bind needs, instead of the
        // parent.
        View root = inflater.inflate(R.layout.thread_filter_management_single, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreadFilterManagementBinding bind(@NonNull View rootView) {
            // id holds the ID about to be searched. For example, if app_bar_layout is found but
            // thread_filters_fragment is not, the exception names thread_filters_fragment.
            int id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.app_bar_layout);
            if (appBarLayout != null) {
                id = R.id.thread_filters_fragment;
                FragmentContainerView threadFiltersFragment = ViewBindings.findChildViewById(rootView, R.id.thread_filters_fragment);
                if (threadFiltersFragment != null) {
                    id = R.id.toolbar;
                    Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
                    if (toolbar != null) {
                        // The cast throws ClassCastException if the root is not a LinearLayout.
                        return new ThreadFilterManagementBinding((LinearLayout) rootView, appBarLayout, threadFiltersFragment, toolbar);
                    }
                }
            }
        // Gives the full package:type/entry name of the ID that failed, for the message below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
