/*
 * Binds the eight ID'd child views of an already inflated comment row to public final fields, with
 * a LinearLayout as the root, so callers avoid repeated view lookups. The caller inflates the
 * layout and passes its root to the static bind method. bind looks up each ID beneath that root in
 * a fixed order and passes the results to the private constructor. The result is all or nothing:
 * every field is non-null, or bind throws before any instance exists.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.layout.CommentIndentView;
import com.syrevo.android.redditdonation.R;

/**
 * A view binding class for a comment layout.
 * This class provides direct access to the view elements from XML that have IDs.
 */
public final class CommentItemBinding2 {
    /** The comment indenter bars. */
    @NonNull
    public final CommentIndentView commentIndent;

    /** The points view. */
    @NonNull
    public final TextView numPoints;

    /** The submission time. */
    @NonNull
    public final TextView submissionTime;

    /** The submitter. */
    @NonNull
    public final TextView submitter;

    /** The admin distinguishment. */
    @NonNull
    public final TextView submitterDistinguishedAdmin;

    /** The moderator distinguishment. */
    @NonNull
    public final TextView submitterDistinguishedMod;

    /** The Original Poster distinguishment. */
    @NonNull
    public final TextView submitterDistinguishedOp;

    /** The special distinguishment. */
    @NonNull
    public final TextView submitterDistinguishedSpecial;

    /**
     * The root that was passed to bind, held as the LinearLayout it was cast to for as long as the
     * binding lives.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so instances come only from bind, which has already checked every argument against
     * null; the constructor stores the references as given without further checks.
     */
    private CommentItemBinding2(
            @NonNull LinearLayout rootView,
            @NonNull CommentIndentView commentIndent,
            @NonNull TextView numPoints,
            @NonNull TextView submissionTime,
            @NonNull TextView submitter,
            @NonNull TextView submitterDistinguishedAdmin,
            @NonNull TextView submitterDistinguishedMod,
            @NonNull TextView submitterDistinguishedOp,
            @NonNull TextView submitterDistinguishedSpecial) {
        this.rootView = rootView;
        this.commentIndent = commentIndent;
        this.numPoints = numPoints;
        this.submissionTime = submissionTime;
        this.submitter = submitter;
        this.submitterDistinguishedAdmin = submitterDistinguishedAdmin;
        this.submitterDistinguishedMod = submitterDistinguishedMod;
        this.submitterDistinguishedOp = submitterDistinguishedOp;
        this.submitterDistinguishedSpecial = submitterDistinguishedSpecial;
    }


    /**
     * Finds all expected views under the given root and binds an instance with them.
     *
     * @param rootView The root view of the inflated layout.
     * @return The bound view binding object.
     */
    @NonNull
    public static CommentItemBinding2 bind(@NonNull View rootView) {
            // id always holds the ID of the lookup about to run, so when a lookup fails, the code
            // after the nested ifs can name exactly that view. The checks run from the outer if to
            // the inner ones, so only the first absent view is reported. For example, if
            // comment_indent and num_points exist but submission_time does not, id ends as
            // R.id.submission_time.
            int id = R.id.comment_indent;
            CommentIndentView commentIndent = ViewBindings.findChildViewById(rootView, R.id.comment_indent);
            if (commentIndent != null) {
                id = R.id.num_points;
                TextView numPoints = ViewBindings.findChildViewById(rootView, R.id.num_points);
                if (numPoints != null) {
                    id = R.id.submission_time;
                    TextView submissionTime = ViewBindings.findChildViewById(rootView, R.id.submission_time);
                    if (submissionTime != null) {
                        id = R.id.submitter;
                        TextView submitter = ViewBindings.findChildViewById(rootView, R.id.submitter);
                        if (submitter != null) {
                            id = R.id.submitter_distinguished_admin;
                            TextView submitterDistinguishedAdmin = ViewBindings.findChildViewById(rootView, R.id.submitter_distinguished_admin);
                            if (submitterDistinguishedAdmin != null) {
                                id = R.id.submitter_distinguished_mod;
                                TextView submitterDistinguishedMod = ViewBindings.findChildViewById(rootView, R.id.submitter_distinguished_mod);
                                if (submitterDistinguishedMod != null) {
                                    id = R.id.submitter_distinguished_op;
                                    TextView submitterDistinguishedOp = ViewBindings.findChildViewById(rootView, R.id.submitter_distinguished_op);
                                    if (submitterDistinguishedOp != null) {
                                        id = R.id.submitter_distinguished_special;
                                        TextView submitterDistinguishedSpecial = ViewBindings.findChildViewById(rootView, R.id.submitter_distinguished_special);
                                        if (submitterDistinguishedSpecial != null) {
                                            // Reached only when all eight lookups succeeded. The
                                            // cast requires the root to be a LinearLayout; any
                                            // other root class throws ClassCastException here
                                            // rather than the missing-view error.
                                            return new CommentItemBinding2((LinearLayout) rootView, commentIndent, numPoints, submissionTime, submitter, submitterDistinguishedAdmin, submitterDistinguishedMod, submitterDistinguishedOp, submitterDistinguishedSpecial);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // Reached when any lookup returned null. getResourceName turns the numeric ID into its
        // full resource name of the form package:type/entry, so the message names the view rather
        // than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout without a required view is reported with this exception, and no partly filled
        // binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
