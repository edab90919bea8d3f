/*
 * Binds the seven ID'd views of an already inflated media preview layout, with a LinearLayout
 * root, to public final fields. Callers inflate the layout themselves and pass its root to the
 * static bind method. bind looks each ID up beneath the root in a fixed order, then either
 * constructs the binding or throws naming the first view it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * A view binding class for a media preview layout.
 * This class provides direct access to the view elements from XML that have IDs.
 */
public final class MediaPreviewBinding {
    /** The description text. */
    @NonNull
    public final TextView description;

    /** The icon shown when loading fails. */
    @NonNull
    public final ImageView errorLoadingImage;

    /** The preview image. */
    @NonNull
    public final ImageView image;

    /** The image frame. */
    @NonNull
    public final FrameLayout imageFrame;

    /** The progress indicator. */
    @NonNull
    public final ProgressBar imageProgress;

    /** Button overlay for playing the animation. */
    @NonNull
    public final ImageView playAnimation;

    /** The title. */
    @NonNull
    public final TextView title;

    /**
     * The root passed to bind, held as the LinearLayout it was cast to.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so instances come only from bind after every view has been found; the references
     * are stored as given.
     */
    private MediaPreviewBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView description,
            @NonNull ImageView errorLoadingImage,
            @NonNull ImageView image,
            @NonNull FrameLayout imageFrame,
            @NonNull ProgressBar imageProgress,
            @NonNull ImageView playAnimation,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.description = description;
        this.errorLoadingImage = errorLoadingImage;
        this.image = image;
        this.imageFrame = imageFrame;
        this.imageProgress = imageProgress;
        this.playAnimation = playAnimation;
        this.title = title;
    }


    /**
     * Finds all expected views under the given root and binds an instance with them.
     *
     * @param rootView The root view of the inflated layout.
     * @return The bound view binding object.
     */
    @NonNull
    public static MediaPreviewBinding bind(@NonNull View rootView) {
            // id tracks the lookup about to run, so a failure names that exact view. For example,
            // if description and error_loading_image exist but image does not, id holds the image
            // ID.
            int id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, R.id.description);
            if (description != null) {
                id = R.id.error_loading_image;
                ImageView errorLoadingImage = ViewBindings.findChildViewById(rootView, R.id.error_loading_image);
                if (errorLoadingImage != null) {
                    // The image and title IDs come from the subscaleview library's R class, while
                    // the other IDs come from the app's R; changing either import changes which
                    // IDs these lookups search for.
                    id = com.davemorrissey.labs.subscaleview.R.id.image;
                    ImageView image = ViewBindings.findChildViewById(rootView, com.davemorrissey.labs.subscaleview.R.id.image);
                    if (image != null) {
                        id = R.id.image_frame;
                        FrameLayout imageFrame = ViewBindings.findChildViewById(rootView, R.id.image_frame);
                        if (imageFrame != null) {
                            id = R.id.image_progress;
                            ProgressBar imageProgress = ViewBindings.findChildViewById(rootView, R.id.image_progress);
                            if (imageProgress != null) {
                                id = R.id.play_animation;
                                ImageView playAnimation = ViewBindings.findChildViewById(rootView, R.id.play_animation);
                                if (playAnimation != null) {
                                    id = com.davemorrissey.labs.subscaleview.R.id.title;
                                    TextView title = ViewBindings.findChildViewById(rootView, com.davemorrissey.labs.subscaleview.R.id.title);
                                    if (title != null) {
                                        // Reached only when all seven views were found. The cast
                                        // throws ClassCastException for a root that is not a
                                        // LinearLayout.
                                        return new MediaPreviewBinding((LinearLayout) rootView, description, errorLoadingImage, image, imageFrame, imageProgress, playAnimation, title);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // getResourceName turns the failing numeric ID into its package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Reports the first absent view; no partly built binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
