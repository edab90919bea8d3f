package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.redditdonation.R;

/**
 * A view binding class for a pagination layout.
 * This class provides direct access to the view elements from XML that have IDs.
 */
public final class PaginationBinding {
    /** Go to the next page. */
    @NonNull
    public final TextView next;

    /** The current page. */
    @NonNull
    public final TextView page;

    /** Go to the previous page. */
    @NonNull
    public final TextView prev;

    /**
     * The root of the pagination layout. bind() requires a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    private PaginationBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView next,
            @NonNull TextView page,
            @NonNull TextView prev) {
        this.rootView = rootView;
        this.next = next;
        this.page = page;
        this.prev = prev;
    }


    /**
     * Finds all expected views under the given root and binds an instance with them.
     *
     * @param rootView The root view of the inflated layout.
     * @return The bound view binding object.
     */
    @NonNull
    public static PaginationBinding bind(@NonNull View rootView) {
            // Views are checked in the order next, page, prev. id names the first one missing; for
            // example, it names prev if only prev is absent.
            int id = R.id.next;
            TextView next = ViewBindings.findChildViewById(rootView, R.id.next);
            if (next != null) {
                id = R.id.page;
                TextView page = ViewBindings.findChildViewById(rootView, R.id.page);
                if (page != null) {
                    id = R.id.prev;
                    TextView prev = ViewBindings.findChildViewById(rootView, R.id.prev);
                    if (prev != null) {
                        return new PaginationBinding((LinearLayout) rootView, next, page, prev);
                    }
                }
            }
        // The message gives that view's full resource name, and no partial binding is returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
