/*
 * Inflates or binds the compose_raldevan_dialog layout and exposes its thirteen ID'd views, under
 * a FrameLayout root, as public final fields. inflate builds the tree without attaching it,
 * optionally adds it to the parent, and then calls bind. bind checks each ID beneath the root in
 * the order the fields are declared, nesting one null check inside the next. It returns a fully
 * populated instance, or it throws naming the first ID that was not found, so no field of a
 * returned binding is ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBindings;

import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;
import com.syrevo.android.redditdonation.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * A view binding class for the layout res/layout/compose_raldevan_dialog.xml.
 * This class provides direct access to the view elements from XML that have IDs.
 */
public final class ComposeRaldevanDialogBinding {
    /** The message body. */
    @NonNull
    public final TextInputEditText body;

    /** The format markdown button. */
    @NonNull
    public final Button formatMarkdown;

    /** The option to hide the user's username. */
    @NonNull
    public final AppCompatCheckBox hideMyUsername;

    /** The load draft button. */
    @NonNull
    public final Button loadDraft;

    /** The markdown button bar. */
    @NonNull
    public final MarkdownButtonBarView markdownButtonBarFloating;

    /** The save draft button. */
    @NonNull
    public final Button saveDraft;

    /**
     * A frame around the scrolling content. It is required like the others, so bind throws if
     * R.id.scrollview_frame is not in the layout.
     */
    @NonNull
    public final FrameLayout scrollviewFrame;

    /** The send button. */
    @NonNull
    public final ImageButton send;

    /** The send progress indicator. */
    @NonNull
    public final ProgressBar sendProgress;

    /** The message subject. */
    @NonNull
    public final TextInputEditText subject;

    /** The message subreddit. */
    @NonNull
    public final TextView subreddit;

    /** Error indicator for the subreddit. */
    @NonNull
    public final TextView subredditRequiredError;

    /** The message recipient. */
    @NonNull
    public final TextInputEditText to;

    /**
     * The top view of the inflated layout, cast to FrameLayout in bind and returned by
     * getRootView.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Private, so the only way to get an instance is through bind or inflate, which guarantee
     * every argument is non-null; the references are stored unchanged.
     */
    private ComposeRaldevanDialogBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextInputEditText body,
            @NonNull Button formatMarkdown,
            @NonNull AppCompatCheckBox hideMyUsername,
            @NonNull Button loadDraft,
            @NonNull MarkdownButtonBarView markdownButtonBarFloating,
            @NonNull Button saveDraft,
            @NonNull FrameLayout scrollviewFrame,
            @NonNull ImageButton send,
            @NonNull ProgressBar sendProgress,
            @NonNull TextInputEditText subject,
            @NonNull TextView subreddit,
            @NonNull TextView subredditRequiredError,
            @NonNull TextInputEditText to) {
        this.rootView = rootView;
        this.body = body;
        this.formatMarkdown = formatMarkdown;
        this.hideMyUsername = hideMyUsername;
        this.loadDraft = loadDraft;
        this.markdownButtonBarFloating = markdownButtonBarFloating;
        this.saveDraft = saveDraft;
        this.scrollviewFrame = scrollviewFrame;
        this.send = send;
        this.sendProgress = sendProgress;
        this.subject = subject;
        this.subreddit = subreddit;
        this.subredditRequiredError = subredditRequiredError;
        this.to = to;
    }

    /**
     * Returns the inflated root itself, not any parent it may have been added to, so callers can
     * place or remove the whole layout through it.
     */
    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    /**
     * Inflates compose_raldevan_dialog and binds it. The parent may be null only when
     * attachToParent is false, because the true branch calls addView on it.
     */
    @NonNull
    public static ComposeRaldevanDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the layout's root rather than the parent;
        // bind needs that root, and attaching is done explicitly on the next line when asked for.
        View root = inflater.inflate(R.layout.compose_raldevan_dialog, parent, false);
        if (attachToParent) {
            // Adds the root with the layout parameters generated from this same parent during
            // inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a tree that has already been inflated. The lookups run in field order: body,
     * format_markdown, hide_my_username, load_draft, markdown_button_bar_floating, save_draft,
     * scrollview_frame, send, send_progress, subject, subreddit, subreddit_required_error, to.
     */
    @NonNull
    public static ComposeRaldevanDialogBinding bind(@NonNull View rootView) {
            // Before each lookup, id is set to the ID being searched for, so the code after the
            // nested ifs knows which one failed. For example, if every view up to send_progress is
            // found but subject is not, id is R.id.subject and the message names subject, even
            // when later views such as to are also absent.
            int id = R.id.body;
            TextInputEditText body = ViewBindings.findChildViewById(rootView, R.id.body);
            if (body != null) {
                id = R.id.format_markdown;
                Button formatMarkdown = ViewBindings.findChildViewById(rootView, R.id.format_markdown);
                if (formatMarkdown != null) {
                    id = R.id.hide_my_username;
                    AppCompatCheckBox hideMyUsername = ViewBindings.findChildViewById(rootView, R.id.hide_my_username);
                    if (hideMyUsername != null) {
                        id = R.id.load_draft;
                        Button loadDraft = ViewBindings.findChildViewById(rootView, R.id.load_draft);
                        if (loadDraft != null) {
                            id = R.id.markdown_button_bar_floating;
                            MarkdownButtonBarView markdownButtonBarFloating = ViewBindings.findChildViewById(rootView, R.id.markdown_button_bar_floating);
                            if (markdownButtonBarFloating != null) {
                                id = R.id.save_draft;
                                Button saveDraft = ViewBindings.findChildViewById(rootView, R.id.save_draft);
                                if (saveDraft != null) {
                                    id = R.id.scrollview_frame;
                                    FrameLayout scrollviewFrame = ViewBindings.findChildViewById(rootView, R.id.scrollview_frame);
                                    if (scrollviewFrame != null) {
                                        id = R.id.send;
                                        ImageButton send = ViewBindings.findChildViewById(rootView, R.id.send);
                                        if (send != null) {
                                            id = R.id.send_progress;
                                            ProgressBar sendProgress = ViewBindings.findChildViewById(rootView, R.id.send_progress);
                                            if (sendProgress != null) {
                                                id = R.id.subject;
                                                TextInputEditText subject = ViewBindings.findChildViewById(rootView, R.id.subject);
                                                if (subject != null) {
                                                    id = R.id.subreddit;
                                                    TextView subreddit = ViewBindings.findChildViewById(rootView, R.id.subreddit);
                                                    if (subreddit != null) {
                                                        id = R.id.subreddit_required_error;
                                                        TextView subredditRequiredError = ViewBindings.findChildViewById(rootView, R.id.subreddit_required_error);
                                                        if (subredditRequiredError != null) {
                                                            id = R.id.to;
                                                            TextInputEditText to = ViewBindings.findChildViewById(rootView, R.id.to);
                                                            if (to != null) {
                                                                // Reached only after all thirteen lookups returned
                                                                // non-null. The cast requires a FrameLayout root; a
                                                                // root of another class throws ClassCastException
                                                                // here.
                                                                return new ComposeRaldevanDialogBinding((FrameLayout) rootView, body, formatMarkdown, hideMyUsername, loadDraft, markdownButtonBarFloating, saveDraft, scrollviewFrame, send, sendProgress, subject, subreddit, subredditRequiredError, to);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // Turns the failing numeric ID into its full package:type/entry resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals a layout that lacks a view this binding requires; callers get either a complete
        // binding or this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
