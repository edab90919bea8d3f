/*
 * Posts body, srName and subject to /api/mod/conversations, adding to and isAuthorHidden only when
 * a recipient is set. doInBackground2 wraps the base request. On success it deletes the draft the
 * caller supplied. On failure it builds an autosaved RaldevanDraft from the same fields and saves
 * it unless it equals that draft. getDraft then exposes the saved autosave, or null, to subclasses
 * and the package.
 */
package app.raldevan.task;

import java.io.IOException;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import app.account.AppSettings;
import app.raldevan.RaldevanAuthorFilter;
import app.request.ApiFormTask;
import app.util.RedditUrls;

import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraft;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;


/**
 * Starts a new raldevan conversation. If posting fails, the unsent fields are kept as an autosaved
 * draft.
 */
public class CreateRaldevanConversationTask extends ApiFormTask<RaldevanSingleConversationResponse> {

    /**
     * Among the conversation tasks here, this is the only one built on ALTERNATE_BASE_URI instead
     * of BASE_URI.
     */
    private static final Uri CONVERSATIONS_URI = RedditUrls.ALTERNATE_BASE_URI.buildUpon()
            .path("/api/mod/conversations")
            .build();

    @NonNull private final String subreddit;
    @NonNull private final String subject;
    @NonNull private final String body;
    /**
     * The draft being sent, if any. It is deleted after a successful post and compared with the
     * autosave after a failure.
     */
    @Nullable private final RaldevanDraft originalDraft;
    @Nullable private final String to;
    private final boolean isAuthorHidden;

    /**
     * Assigned only in doInBackground2 when an autosave is written. It stays null after a success
     * or when the autosave equals originalDraft.
     */
    private RaldevanDraft draft;

    /**
     * Short form with no recipient, so getParams omits both to and isAuthorHidden.
     */
    public CreateRaldevanConversationTask(String subreddit, String subject, String body, RaldevanDraft draft, Context context) {
        this(subreddit, subject, body, draft, null, false, context);
    }

    public CreateRaldevanConversationTask(String subreddit, String subject, String body, RaldevanDraft draft, String to, boolean isAuthorHidden, Context context) {
        super(CONVERSATIONS_URI, context);
        this.subreddit = subreddit;
        this.subject = subject;
        this.body = body;
        this.originalDraft = draft;
        this.to = to;
        this.isAuthorHidden = isAuthorHidden;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected Pair<String, String>[] getParams() {
        final List<Pair<String, String>> params = new ArrayList<>();
        params.add(Pair.create("body", body));
        params.add(Pair.create("srName", subreddit));
        params.add(Pair.create("subject", subject));

        // Example: a null or empty to sends three fields, while a set to sends five, with
        // isAuthorHidden as "true" or "false".
        if (!TextUtils.isEmpty(to)) {
            // optional fields
            params.add(Pair.create("to", to));
            params.add(Pair.create("isAuthorHidden", String.valueOf(isAuthorHidden)));
        }

        return params.toArray(new Pair[0]);
    }

    @SuppressWarnings("Convert2MethodRef")
    @Override
    protected RaldevanSingleConversationResponse doInBackground2(Void... voids) {
        // The base call performs the request, and a null result here is treated as a failed post.
        final RaldevanSingleConversationResponse result = super.doInBackground2(voids);

        if (result != null && originalDraft != null) {
            // Only a successful post removes the caller's draft, and a failure leaves it in place.
            originalDraft.delete();
        } else if (result == null) {
            // posting failed, auto save draft
            final RaldevanDraft autoDraft = new RaldevanDraft();
            autoDraft.setRecipient(to);
            autoDraft.setSubject(subject);
            autoDraft.setBody(body);
            autoDraft.setSubreddit(subreddit);
            // SUBREDDIT is chosen only when a recipient exists and isAuthorHidden is true, which
            // is the same case in which getParams sends isAuthorHidden. Otherwise the choice is
            // MYSELF.
            autoDraft.setReplyAs(!TextUtils.isEmpty(to) && isAuthorHidden ? RaldevanAuthorFilter.SUBREDDIT : RaldevanAuthorFilter.MYSELF);
            autoDraft.setAuthor(AppSettings.getInstance().getUsername());
            autoDraft.setAutosaved(true);

            // don't save if it still hasn't changed
            if (!autoDraft.equals(originalDraft)) {
                // By the equals contract, equals(null) is false, so a failed post with no original
                // draft always writes the autosave.
                autoDraft.save(getContext());
                draft = autoDraft;
            }
        }

        return result;
    }

    protected final RaldevanDraft getDraft() {
        return draft;
    }

    @Override
    protected RaldevanSingleConversationResponse parseResponse(InputStream is) throws IOException {
        return LoganSquare.parse(is, RaldevanSingleConversationResponse.class);
    }
}
