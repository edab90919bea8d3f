/*
 * Sends an edit of a comment's or thread's text as a form request to the editusertext endpoint and
 * turns the reply into a ThreadThing or CommentThing. The overrides are ApiFormTask hooks.
 * onPreExecute puts the reply dialog into preview, and getParams supplies the form fields.
 * doInBackground2 runs the request and then deletes or saves a draft. parseResponse reads the JSON
 * layers json, data, things, data. onSuccess and onPostExecute update the dialog, show a toast and
 * post the result on the EventBus. A 400 reply and a MultipleErrorsException get their own error
 * handling.
 */
package com.syrevo.android.reddit.comments.reply;

import java.io.IOException;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.PostResponseBody;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseEnvelope;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.account.AppSettings;
import app.error.ApiException;
import app.error.ErrorJsonException;
import app.error.MultipleErrorsException;
import app.holder.AlreDex;
import app.request.ApiFormTask;
import app.request.HttpStatusException;
import app.util.RedditUrls;
import app.util.ContextActivities;
import app.util.ThingIds;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;


public class EditTask extends ApiFormTask<Thing> {

    /**
     * Endpoint built by appending "editusertext" to the base URI, shared by every instance.
     */
    private static final Uri EDIT_URI = Uri.withAppendedPath(RedditUrls.BASE_URI, "editusertext");
    private final String text;
    private final String thingId;
    private final String subreddit;
    private final String username;
    /**
     * Id of the stored draft this edit came from; a negative value means there is none, so a
     * successful edit deletes nothing.
     */
    private final long draftId;

    public EditTask(String text, String thingId, String subreddit, long draftId, Activity context) {
        super(EDIT_URI, context);
        this.text = text;
        this.thingId = thingId;
        this.subreddit = subreddit;
        this.draftId = draftId;
        // The username is read once here, so a draft saved later in doInBackground2 records the
        // account current when the task was built.
        username = AppSettings.getInstance().getUsername();
    }

    /**
     * Returns second when first is null or empty; for example, name null and id "t1_x" gives
     * "t1_x". This lets parseResponse take a value from whichever of two keys carries it.
     */
    private static String firstNonEmpty(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    /**
     * Finds the fragment tagged "reply" in the activity reached from the context; returns null
     * when there is no FragmentActivity or no such fragment.
     */
    private ReplyDialogFragment getReplyFragment() {
        FragmentActivity fa = ContextActivities.findFragmentActivity(getContext());
        if (fa != null) {
            return (ReplyDialogFragment) fa.getSupportFragmentManager().findFragmentByTag("reply");
        }
        return null;
    }

    private static void showErrorDialog(Activity activity, StringBuilder sb) {
        // A dialog cannot be shown on a destroyed activity, so the message is dropped instead.
        if (activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(sb)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    protected void onRequestError(final ApiException ex) {
        // Only a MultipleErrorsException with a live activity gets the combined dialog; every
        // other case goes to the default handling.
        if (!(ex instanceof MultipleErrorsException)) {
            super.onRequestError(ex);
            return;
        }

        final Activity activity = (Activity) getContext();
        if (activity == null || activity.isDestroyed()) {
            super.onRequestError(ex);
            return;
        }

        final StringBuilder sb = new StringBuilder();
        // Joins the messages one per line, so errors A and B give "A\nB".
        for (RedditPostResponseError responseError : ((MultipleErrorsException) ex).getErrors()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(responseError.getMessage());
        }
        // When no message text comes out, nothing is shown, and super.onRequestError is not called
        // either.
        if (sb.length() > 0) {
            // The dialog is built on the UI thread, and showErrorDialog checks isDestroyed again
            // there because the activity may have gone in the meantime.
            activity.runOnUiThread(() -> showErrorDialog(activity, sb));
        }
    }

    @Override
    protected Pair<String, String>[] getParams() {
        // Form fields: thing_id names the edited item, text is the new body, r is the subreddit,
        // and validate_on_submit is sent as "True".
        return new Pair[] {
                Pair.create("thing_id", thingId),
                Pair.create("text", text),
                Pair.create("r", subreddit),
                Pair.create("validate_on_submit", "True")
        };
    }

    @Override
    protected Thing doInBackground2(Void... params) {
        // super runs the request; a null result means no edited thing came back.
        Thing result = super.doInBackground2(params);
        // There are three cases. Success with a draft id of 0 or more deletes that draft. Success
        // with a negative id leaves drafts alone. A null result saves the text as a new autosaved
        // draft linked to thingId through setEditName.
        if (result != null && draftId >= 0) {
            CommentDraft.delete2(draftId);
        } else if (result == null) {
            // Keep the unsent edit as an auto-saved draft
            CommentDraft draft = new CommentDraft();
            draft.setAuthor(username);
            draft.setBody(text);
            draft.setEditName(thingId);
            draft.setSubreddit(subreddit);
            draft.setAutosaved(true);
            draft.save();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Thing t) {
        super.onPostExecute(t);
        // Whatever the outcome, the reply dialog, if present, is switched back to its editor view
        // after super.onPostExecute.
        ReplyDialogFragment replyDialog = getReplyFragment();
        if (replyDialog != null) {
            replyDialog.showEditor();
        }
    }

    @Override
    protected Thing handleHttpError(Response response, ResponseBody responseBody, boolean logResponse, String fromJsonKey) throws HttpStatusException, ApiException, IOException {
        // On HTTP 400 the body is handed to throwOnErrors so errors listed in it can surface as an
        // exception; if that call returns normally, the generic handling below runs.
        if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
            RedditPostResponseHelper.throwOnErrors(responseBody.byteStream());
        }
        return super.handleHttpError(response, responseBody, logResponse, fromJsonKey);
    }

    @Override
    protected Thing parseResponse(InputStream is) throws IOException, ApiException {
        // The parsed envelope is cast to EditResponse and only the first entry of things is read.
        final EditThingWrapper thingWrapper = ((EditResponse) RedditPostResponseHelper.parseResponse(is, JsonResponse.class)).things[0];
        final String kind = thingWrapper.kind;
        final EditThing thing = thingWrapper.thing;

        // The fullname prefers name over id, and stripKindPrefix derives the bare id from it.
        final String fullname = firstNonEmpty(thing.name, thing.id);
        final String id = ThingIds.stripKindPrefix(fullname);

        // "t3" is the kind of a link (thread)
        if ("t3".equals(kind)) {
            // A thread result carries only its name and id; body and parent fields are not copied.
            ThreadThing t = new ThreadThing();
            t.setName(fullname);
            t.setId(id);
            return t;
        } else {
            // Each comment field takes the first non-empty value of a key pair: parent over
            // parent_id, link over link_id, body over contentText, and body_html over contentHTML.
            String parentName = firstNonEmpty(thing.parent, thing.parentId);
            String linkName = firstNonEmpty(thing.link, thing.linkId);
            String bodyText = firstNonEmpty(thing.body, thing.contentText);
            String bodyHtml = firstNonEmpty(thing.bodyHtml, thing.contentHtml);

            CommentThing t = new CommentThing();
            t.setName(fullname);
            t.setId(id);
            t.setBody(bodyText);
            t.setBodyHtml(bodyHtml);
            t.setParentId(parentName);
            t.setLinkId(linkName);
            return t;
        }
    }

    @Override
    protected void onSuccess(Thing t) {
        super.onSuccess(t);
        ReplyDialogFragment replyDialog = getReplyFragment();
        // A non-null thing means the edit was saved, so the dialog goes back to replying state and
        // a short "saved" toast shows. A null thing means doInBackground2 autosaved a draft, so
        // the editor is shown again with a longer toast saying so.
        if (t != null) {
            if (replyDialog != null) {
                replyDialog.setReplying(true);
                replyDialog.startReplying();
            }
            ToastUtils.showToast(getContext(), R.string.saved, Toast.LENGTH_SHORT);
            // The updated thing is posted on the default EventBus, wrapped in a AlreDex.
            EventBus.getDefault().post(new AlreDex(t));
        } else {
            if (replyDialog != null) {
                replyDialog.showEditor();
            }
            ToastUtils.showToast(getContext(), R.string.auto_saved_edit_draft, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onPreExecute() {
        // Before the request starts, the reply dialog, if found, switches to its preview view.
        ReplyDialogFragment replyDialog = getReplyFragment();
        if (replyDialog != null) {
            replyDialog.showPreview();
        }
    }

    /**
     * Outer envelope of the response; its "json" member holds the error list and data.
     */
    @JsonObject
    static class JsonResponse implements PostResponseEnvelope<EditResponse> {
        @JsonField
        EditResponseWrapper json;

        @Override
        public EditResponseWrapper getJson() {
            return json;
        }
    }

    /**
     * Holds the server's error list alongside the data payload, both exposed through
     * PostResponseBody getters.
     */
    @JsonObject
    static class EditResponseWrapper implements PostResponseBody<EditResponse> {

        @JsonField
        List<RedditPostResponseError> errors;

        @JsonField
        EditResponse data;

        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }

        @Override
        public EditResponse getData() {
            return data;
        }
    }

    /**
     * Payload holding the things array, of which parseResponse uses only index 0.
     */
    @JsonObject
    static class EditResponse implements PostResponseData {
        @JsonField
        EditThingWrapper[] things;
    }

    /**
     * kind, such as "t3", decides whether parseResponse builds a ThreadThing or a CommentThing;
     * thing is read from the JSON key "data".
     */
    @JsonObject
    static class EditThingWrapper {
        @JsonField
        String kind;

        @JsonField(name = "data")
        EditThing thing;
    }

    /**
     * Both snake_case and camel-case keys are mapped, so parseResponse can fall back from one
     * member of each pair to the other.
     */
    @JsonObject
    static class EditThing {
        @JsonField(name = "body_html")
        String bodyHtml;

        @JsonField
        String body;

        @JsonField
        String name;

        @JsonField
        String id;

        @JsonField
        String parent;

        @JsonField
        String link;

        @JsonField(name = "parent_id")
        String parentId;

        @JsonField(name = "link_id")
        String linkId;

        @JsonField(name = "contentHTML")
        String contentHtml;

        @JsonField(name = "contentText")
        String contentText;
    }
}
