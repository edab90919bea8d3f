/*
 * Inflates or binds one row of the thread filter list and exposes its four ID'd views, under a
 * LinearLayout root, as public final fields. inflate builds the row without attaching it, adds it
 * to the parent if asked, then calls bind. bind checks enabled_checkbox, filter_text, filter_type
 * and subreddit in that order, and either returns a complete binding or throws naming the first
 * one it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * A view binding class for the layout res/layout/thread_filters_list_item.xml.
 * This class provides direct access to the view elements from XML that have IDs.
 */
public final class ThreadFilterItemBinding {
    /** Enables or disables this filter. */
    @NonNull
    public final CheckBox enabledCheckbox;

    /** The filter text. */
    @NonNull
    public final TextView filterText;

    /** The filter type. */
    @NonNull
    public final TextView filterType;

    /** The filter subreddit. */
    @NonNull
    public final TextView subreddit;

    /**
     * The row's own top view, returned by getRootView.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so only bind creates instances, after all four lookups have succeeded.
     */
    private ThreadFilterItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull CheckBox enabledCheckbox,
            @NonNull TextView filterText,
            @NonNull TextView filterType,
            @NonNull TextView subreddit) {
        this.rootView = rootView;
        this.enabledCheckbox = enabledCheckbox;
        this.filterText = filterText;
        this.filterType = filterType;
        this.subreddit = subreddit;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates and binds one row. attachToParent true requires a non-null parent, because addView
     * is called on it.
     */
    @NonNull
    public static ThreadFilterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the row itself rather than the parent, which is
        // what bind must receive.
        View root = inflater.inflate(R.layout.thread_filters_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThreadFilterItemBinding bind(@NonNull View rootView) {
            // id tracks the lookup about to run. For example, if enabled_checkbox is found but
            // filter_text is not, the exception names filter_text.
            int id = R.id.enabled_checkbox;
            CheckBox enabledCheckbox = ViewBindings.findChildViewById(rootView, R.id.enabled_checkbox);
            if (enabledCheckbox != null) {
                id = R.id.filter_text;
                TextView filterText = ViewBindings.findChildViewById(rootView, R.id.filter_text);
                if (filterText != null) {
                    id = R.id.filter_type;
                    TextView filterType = ViewBindings.findChildViewById(rootView, R.id.filter_type);
                    if (filterType != null) {
                        id = R.id.subreddit;
                        TextView subreddit = ViewBindings.findChildViewById(rootView, R.id.subreddit);
                        if (subreddit != null) {
                            // The root must be a LinearLayout, or this cast throws
                            // ClassCastException.
                            return new ThreadFilterItemBinding((LinearLayout) rootView, enabledCheckbox, filterText, filterType, subreddit);
                        }
                    }
                }
            }
        // Converts the failing ID into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
