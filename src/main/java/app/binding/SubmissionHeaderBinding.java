package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * A view binding class for a submission header layout.
 * This class provides direct access to the view elements from XML that have IDs.
 */
public final class SubmissionHeaderBinding {
    /** The image count. */
    @NonNull
    public final TextView imageCount;

    /** The Not Safe For Work sign. */
    @NonNull
    public final TextView nsfw;

    /** The line under the title. */
    @NonNull
    public final TextView subtitle;

    /** The title text. */
    @NonNull
    public final TextView title;

    /**
     * The root of the header. bind() requires a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    private SubmissionHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView imageCount,
            @NonNull TextView nsfw,
            @NonNull TextView subtitle,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.imageCount = imageCount;
        this.nsfw = nsfw;
        this.subtitle = subtitle;
        this.title = title;
    }


    /**
     * Finds all expected views under the given root and binds an instance with them.
     *
     * @param rootView The root view of the inflated layout.
     * @return The bound view binding object.
     */
    @NonNull
    public static SubmissionHeaderBinding bind(@NonNull View rootView) {
            // id follows the lookup in progress, so the exception names the first missing view.
            // Checking stops at that view.
            int id = R.id.image_count;
            TextView imageCount = ViewBindings.findChildViewById(rootView, R.id.image_count);
            if (imageCount != null) {
                id = R.id.nsfw;
                TextView nsfw = ViewBindings.findChildViewById(rootView, R.id.nsfw);
                if (nsfw != null) {
                    id = R.id.subtitle;
                    TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
                    if (subtitle != null) {
                        // The title ID comes from the com.davemorrissey.labs.subscaleview R class
                        // rather than the app's R.
                        id = com.davemorrissey.labs.subscaleview.R.id.title;
                        TextView title = ViewBindings.findChildViewById(rootView, com.davemorrissey.labs.subscaleview.R.id.title);
                        if (title != null) {
                            return new SubmissionHeaderBinding((LinearLayout) rootView, imageCount, nsfw, subtitle, title);
                        }
                    }
                }
            }
        // The message carries the full resource name of the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
