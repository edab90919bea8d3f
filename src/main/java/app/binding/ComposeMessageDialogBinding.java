/*
 * Inflates or binds the compose message dialog layout and exposes its eight ID'd views, under a
 * FrameLayout root, as public final fields. inflate builds the view tree and passes it to bind;
 * bind can also be called directly on a tree inflated elsewhere. bind looks up each ID beneath the
 * root in a fixed order. Either every field ends up non-null, or it throws an exception naming the
 * first view it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.reddit.layout.ProgressOverlayView;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * A view binding class for the layout res/layout/compose_message_dialog.xml.
 * This class provides direct access to the view elements from XML that have IDs.
 */
public final class ComposeMessageDialogBinding {
    /** The message body. */
    @NonNull
    public final TextInputEditText body;

    /** The user the message is composed as. */
    @NonNull
    public final TextView composingAs;

    /** The format markdown button. */
    @NonNull
    public final Button formatMarkdown;

    /** The markdown button bar. */
    @NonNull
    public final MarkdownButtonBarView markdownButtonBarFloating;

    /** The progress overlay. */
    @NonNull
    public final ProgressOverlayView progressOverlay;

    /**
     * The scroll container. It is required like every other field, so bind fails if
     * R.id.scrollview is absent from the layout.
     */
    @NonNull
    public final ScrollView scrollview;

    /** The message subject. */
    @NonNull
    public final TextInputEditText subject;

    /** The message recipient. */
    @NonNull
    public final TextInputEditText to;

    /**
     * The layout's own top view, never the parent passed to inflate; getRootView hands it out.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Private, so instances come only from bind, after every view has been found; the references
     * are stored as given.
     */
    private ComposeMessageDialogBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextInputEditText body,
            @NonNull TextView composingAs,
            @NonNull Button formatMarkdown,
            @NonNull MarkdownButtonBarView markdownButtonBarFloating,
            @NonNull ProgressOverlayView progressOverlay,
            @NonNull ScrollView scrollview,
            @NonNull TextInputEditText subject,
            @NonNull TextInputEditText to) {
        this.rootView = rootView;
        this.body = body;
        this.composingAs = composingAs;
        this.formatMarkdown = formatMarkdown;
        this.markdownButtonBarFloating = markdownButtonBarFloating;
        this.progressOverlay = progressOverlay;
        this.scrollview = scrollview;
        this.subject = subject;
        this.to = to;
    }

    /**
     * Returns the inflated root typed as FrameLayout, so callers can use it without a cast.
     */
    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates the layout and binds it. When a parent is given, it supplies layout parameters for
     * the root even if attachToParent is false. Passing attachToParent as true needs a non-null
     * parent, because addView is then called on it.
     */
    @NonNull
    public static ComposeMessageDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root rather than the parent,
        // and that root is what bind must receive; attaching is done by hand on the next lines.
        View root = inflater.inflate(R.layout.compose_message_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComposeMessageDialogBinding bind(@NonNull View rootView) {
            // id tracks the lookup about to run, so a failure reports that exact view. For
            // example, if body, composing_as and format_markdown are found but
            // markdown_button_bar_floating is not, id is R.id.markdown_button_bar_floating when
            // control leaves the nested ifs.
            int id = R.id.body;
            TextInputEditText body = ViewBindings.findChildViewById(rootView, R.id.body);
            if (body != null) {
                id = R.id.composing_as;
                TextView composingAs = ViewBindings.findChildViewById(rootView, R.id.composing_as);
                if (composingAs != null) {
                    id = R.id.format_markdown;
                    Button formatMarkdown = ViewBindings.findChildViewById(rootView, R.id.format_markdown);
                    if (formatMarkdown != null) {
                        id = R.id.markdown_button_bar_floating;
                        MarkdownButtonBarView markdownButtonBarFloating = ViewBindings.findChildViewById(rootView, R.id.markdown_button_bar_floating);
                        if (markdownButtonBarFloating != null) {
                            id = R.id.progress_overlay;
                            ProgressOverlayView progressOverlay = ViewBindings.findChildViewById(rootView, R.id.progress_overlay);
                            if (progressOverlay != null) {
                                id = R.id.scrollview;
                                ScrollView scrollview = ViewBindings.findChildViewById(rootView, R.id.scrollview);
                                if (scrollview != null) {
                                    id = R.id.subject;
                                    TextInputEditText subject = ViewBindings.findChildViewById(rootView, R.id.subject);
                                    if (subject != null) {
                                        id = R.id.to;
                                        TextInputEditText to = ViewBindings.findChildViewById(rootView, R.id.to);
                                        if (to != null) {
                                            // Reached only when all eight views exist. The root
                                            // must be a FrameLayout, or the cast throws
                                            // ClassCastException instead of the missing-view
                                            // error.
                                            return new ComposeMessageDialogBinding((FrameLayout) rootView, body, composingAs, formatMarkdown, markdownButtonBarFloating, progressOverlay, scrollview, subject, to);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // getResourceName gives the full package:type/entry name of the first ID that failed, so
        // the exception message names the view and not a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
