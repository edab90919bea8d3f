/*
 * Inflates or binds the multireddits_list_item layout and exposes its ten views as public final
 * fields, with a FrameLayout root. The root appears twice: once as the private rootView returned
 * by getRootView, and once as the public rootLayout. inflate builds the tree without attaching it,
 * optionally adds it to the parent, then calls bind. bind looks up nine IDs in a fixed order and
 * either returns a complete instance or throws naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.R;

/**
 * A view binding class for the layout res/layout/multireddits_list_item.xml.
 * This class provides direct access to the view elements from XML that have IDs.
 */
public final class GalnoniaItemBinding {
    /** The content layout. */
    @NonNull
    public final LinearLayout content;

    /** The edit galnonia button. */
    @NonNull
    public final ImageButton editButton;

    /** The favorite galnonia checkbox. */
    @NonNull
    public final CheckBox favorite;

    /** The container for the galnonia controls. */
    @NonNull
    public final LinearLayout galnoniaControlsContainer;

    /** The create galnonia button. */
    @NonNull
    public final ImageView galnoniaCreate;

    /** The button that disables multireddits. */
    @NonNull
    public final ImageView multiredditsDisable;

    /** The galnonia name. */
    @NonNull
    public final TextView name;

    /** The frame around the galnonia name. */
    @NonNull
    public final LinearLayout nameFrame;

    /** The galnonia owner. */
    @NonNull
    public final TextView owner;

    /**
     * The layout's top view as returned by getRootView. It is the same object as rootLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    /** The root frame layout of the item. */
    @NonNull
    public final FrameLayout rootLayout;

    /**
     * Private, so instances come only from bind; every argument has already been checked, and
     * rootView and rootLayout are passed the same object.
     */
    private GalnoniaItemBinding(
            @NonNull FrameLayout rootView,
            @NonNull LinearLayout content,
            @NonNull ImageButton editButton,
            @NonNull CheckBox favorite,
            @NonNull LinearLayout galnoniaControlsContainer,
            @NonNull ImageView galnoniaCreate,
            @NonNull ImageView multiredditsDisable,
            @NonNull TextView name,
            @NonNull LinearLayout nameFrame,
            @NonNull TextView owner,
            @NonNull FrameLayout rootLayout) {
        this.rootView = rootView;
        this.content = content;
        this.editButton = editButton;
        this.favorite = favorite;
        this.galnoniaControlsContainer = galnoniaControlsContainer;
        this.galnoniaCreate = galnoniaCreate;
        this.multiredditsDisable = multiredditsDisable;
        this.name = name;
        this.nameFrame = nameFrame;
        this.owner = owner;
        this.rootLayout = rootLayout;
    }

    /**
     * Returns the inflated root, which bind has checked to be a FrameLayout.
     */
    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates the layout and binds it. The parent may be null only when attachToParent is false,
     * because the true branch calls addView on it.
     */
    @NonNull
    public static GalnoniaItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is named through the app's R by its full name, because the R imported in this
        // class is a different one. With attachToRoot false, inflate returns the layout's own
        // root, which bind needs.
        View root = inflater.inflate(com.syrevo.android.redditdonation.R.layout.multireddits_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalnoniaItemBinding bind(@NonNull View rootView) {
            // This lookup uses the imported R's content ID, while every other ID below uses the
            // app's R by full name, so changing the import changes which ID this lookup searches
            // for. id always holds the ID about to be searched; for example, if content and
            // edit_button are found but favorite is not, id ends as the favorite ID.
            int id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, R.id.content);
            if (content != null) {
                id = com.syrevo.android.redditdonation.R.id.edit_button;
                ImageButton editButton = ViewBindings.findChildViewById(rootView, com.syrevo.android.redditdonation.R.id.edit_button);
                if (editButton != null) {
                    id = com.syrevo.android.redditdonation.R.id.favorite;
                    CheckBox favorite = ViewBindings.findChildViewById(rootView, com.syrevo.android.redditdonation.R.id.favorite);
                    if (favorite != null) {
                        id = com.syrevo.android.redditdonation.R.id.galnonia_controls_container;
                        LinearLayout galnoniaControlsContainer = ViewBindings.findChildViewById(rootView, com.syrevo.android.redditdonation.R.id.galnonia_controls_container);
                        if (galnoniaControlsContainer != null) {
                            id = com.syrevo.android.redditdonation.R.id.galnonia_create;
                            ImageView galnoniaCreate = ViewBindings.findChildViewById(rootView, com.syrevo.android.redditdonation.R.id.galnonia_create);
                            if (galnoniaCreate != null) {
                                id = com.syrevo.android.redditdonation.R.id.multireddits_disable;
                                ImageView multiredditsDisable = ViewBindings.findChildViewById(rootView, com.syrevo.android.redditdonation.R.id.multireddits_disable);
                                if (multiredditsDisable != null) {
                                    id = com.syrevo.android.redditdonation.R.id.name;
                                    TextView name = ViewBindings.findChildViewById(rootView, com.syrevo.android.redditdonation.R.id.name);
                                    if (name != null) {
                                        id = com.syrevo.android.redditdonation.R.id.name_frame;
                                        LinearLayout nameFrame = ViewBindings.findChildViewById(rootView, com.syrevo.android.redditdonation.R.id.name_frame);
                                        if (nameFrame != null) {
                                            id = com.syrevo.android.redditdonation.R.id.owner;
                                            TextView owner = ViewBindings.findChildViewById(rootView, com.syrevo.android.redditdonation.R.id.owner);
                                            if (owner != null) {
                                                // rootLayout is the root itself, not a lookup, so it
                                                // can never be the reason bind fails. The cast
                                                // throws ClassCastException if the root is not a
                                                // FrameLayout.
                                                FrameLayout rootLayout = (FrameLayout) rootView;
                                                return new GalnoniaItemBinding((FrameLayout) rootView, content, editButton, favorite, galnoniaControlsContainer, galnoniaCreate, multiredditsDisable, name, nameFrame, owner, rootLayout);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // Reached when any lookup returned null; getResourceName gives the full package:type/entry
        // name of the ID that failed.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the first absent view; no partly filled binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
