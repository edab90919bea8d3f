/*
 * Posts a reply body to the conversation's own path, adding the author filter's key/value pair
 * when it has one, and drives the dialog tagged "reply" in the host activity. onPreExecute
 * switches that dialog to preview, and onPostExecute shows the editor again after the base
 * handling. doInBackground2 deletes the caller's draft on success or writes an autosave on failure
 * unless it equals that draft. On a non-null reply, onSuccess dismisses the fragment, shows a
 * toast and posts a ConversationReplyEvent. On a null reply it shows the editor and a toast that
 * says whether a draft was autosaved.
 */
package app.raldevan.task;

import java.io.IOException;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import app.account.AppSettings;
import app.raldevan.RaldevanAuthorFilter;
import app.raldevan.RaldevanReplyFragment;
import app.request.ApiFormTask;
import app.util.RedditUrls;
import app.util.ContextActivities;
import app.util.ToastUtils;

import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.mail.newmodmail.drafts.RaldevanDraft;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import app.raldevan.events.ConversationReplyEvent;

public class ReplyRaldevanConversationTask extends ApiFormTask<RaldevanSingleConversationResponse> {

    @NonNull private final String body;
    @NonNull private final RaldevanAuthorFilter authorType;
    /**
     * Supplies the id for the URI and, on failure, the id and owner display name for the autosaved
     * draft.
     */
    @NonNull private final RaldevanConversation conversation;
    @Nullable private final RaldevanDraft originalDraft;

    /**
     * Assigned only when a failed post writes an autosave. onSuccess reads it through getDraft to
     * choose its toast text.
     */
    private RaldevanDraft draft;

    public ReplyRaldevanConversationTask(String body, RaldevanAuthorFilter authorType, RaldevanConversation conversation, RaldevanDraft draft, Context context) {
        super(buildUri(conversation), context);
        this.body = body;
        this.authorType = authorType;
        this.conversation = conversation;
        this.originalDraft = draft;
    }

    /**
     * Returns null when no FragmentActivity is found from the context or no fragment carries the
     * "reply" tag.
     */
    private RaldevanReplyFragment getReplyFragment() {
        final FragmentActivity activity = ContextActivities.findFragmentActivity(getContext());
        if (activity != null) {
            return (RaldevanReplyFragment) activity.getSupportFragmentManager().findFragmentByTag("reply");
        }
        return null;
    }

    /**
     * Replies go to /api/mod/conversations/{id} with no trailing action segment.
     */
    private static Uri buildUri(RaldevanConversation conversation) {
        return RedditUrls.BASE_URI.buildUpon()
                .path("/api/mod/conversations")
                .appendPath(conversation.getId())
                .build();
    }

    @Override
    protected Pair<String, String>[] getParams() {
        final List<Pair<String, String>> params = new ArrayList<>();
        params.add(Pair.create("body", body));

        // Example: a filter whose hasKey is false sends only body. Otherwise one extra pair is
        // added from getKey and getValue.
        if (authorType.hasKey()) {
            params.add(Pair.create(authorType.getKey(), authorType.getValue()));
        }

        return params.toArray(new Pair[0]);
    }

    @SuppressWarnings({"unchecked", "Convert2MethodRef"})
    @Override
    protected RaldevanSingleConversationResponse doInBackground2(Void... voids) {
        final RaldevanSingleConversationResponse result = super.doInBackground2(voids);

        // Success deletes the caller's draft. A failure leaves it in place and may add an autosave
        // alongside it.
        if (result != null && originalDraft != null) {
            originalDraft.delete();
        } else if (result == null) {
            // posting failed, auto save draft
            final RaldevanDraft autoDraft = new RaldevanDraft();
            // The autosave is tied to this conversation and records the chosen author filter
            // unchanged.
            autoDraft.setConversationId(conversation.getId());
            autoDraft.setBody(body);
            autoDraft.setSubreddit(conversation.getOwner().getDisplayName());
            autoDraft.setReplyAs(authorType);
            autoDraft.setAuthor(AppSettings.getInstance().getUsername());
            autoDraft.setAutosaved(true);

            // don't save if it still hasn't changed
            if (!autoDraft.equals(originalDraft)) {
                // equals(null) is false by contract, so a failed reply with no original draft
                // always writes the autosave.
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
    protected void onPostExecute(RaldevanSingleConversationResponse s) {
        // Base handling runs first, then the editor is shown again whether or not the post
        // succeeded.
        super.onPostExecute(s);
        final ReplyDialogFragment f = getReplyFragment();
        if (f != null) {
            f.showEditor();
        }
    }

    @Override
    protected RaldevanSingleConversationResponse parseResponse(InputStream is) throws IOException {
        return LoganSquare.parse(is, RaldevanSingleConversationResponse.class);
    }

    @Override
    protected void onSuccess(RaldevanSingleConversationResponse conversation) {
        super.onSuccess(conversation);
        // With no activity there is no fragment manager to search, so the method returns before
        // handling the result.
        final FragmentActivity activity = ContextActivities.findFragmentActivity(getContext());
        if (activity == null) {
            return;
        }

        // Same lookup as getReplyFragment, done inline with the activity already found.
        final RaldevanReplyFragment replyFragment = (RaldevanReplyFragment) activity.getSupportFragmentManager().findFragmentByTag("reply");

        if (conversation != null) {
            if (replyFragment != null) {
                replyFragment.setReplying(true);
                replyFragment.dismiss();
            }
            ToastUtils.showToast(getContext(), R.string.replied, Toast.LENGTH_SHORT);
            EventBus.getDefault().post(new ConversationReplyEvent(conversation));
        } else {
            if (replyFragment != null) {
                replyFragment.showEditor();
            }
            // getDraft is non-null only when doInBackground2 wrote an autosave, and that selects
            // auto_saved_reply_draft over error_sending_message.
            Toast.makeText(activity,
                    getDraft() != null ? R.string.auto_saved_reply_draft : R.string.error_sending_message,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        // Does not call the base onPreExecute, and switches the dialog to preview before the
        // request runs.
        final ReplyDialogFragment f = getReplyFragment();
        if (f != null) {
            f.showPreview();
        }
    }
}
