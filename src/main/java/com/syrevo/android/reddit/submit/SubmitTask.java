/*
 * Sends a new post to the "submit" endpoint as a form and turns the reply into a ThreadThing. The
 * Builder collects the values, the constructor copies them into final fields, and getParams turns
 * them into form pairs. doInBackground2 wraps the inherited work: success deletes the draft the
 * post came from, and a null result saves the form as an autosaved draft. parseResponse and
 * handleHttpError read the reply, noting a bad captcha in badCaptcha and clearing the stored
 * username when login is required.
 */
package com.syrevo.android.reddit.submit;

import java.io.IOException;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import app.account.AppSettings;
import app.util.RedditEndpoints;
import app.error.ApiException;
import app.error.ErrorJsonException;
import app.request.ApiFormTask;
import app.request.HttpStatusException;

import com.syrevo.android.reddit.submit.drafts.SubmissionDraft;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.things.postresponse.PostResponseBody;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseEnvelope;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;


/**
 * Submits a new post to a subreddit.
 */
public class SubmitTask extends ApiFormTask<ThreadThing> {

    /**
     * These values form the post. kind decides whether url is sent: only for "link".
     */
    private final String subreddit;
    private final String title;
    private final String kind;
    private final String url;
    private final String text;
    private final String flairText;
    private final String flairId;
    private final boolean sendReplies;
    /**
     * The draft the form was loaded from, if any. It is deleted after a successful submit and
     * compared against the autosave after a failed one.
     */
    @Nullable private final SubmissionDraft draft;

    /**
     * Set only when a failed submit writes a new autosaved draft. Callers read it through
     * getSavedDraft.
     */
    private SubmissionDraft savedDraft;
    /**
     * Set only by parseResponse when the reply has a BAD_CAPTCHA error. Nothing in this class
     * clears it.
     */
    private boolean badCaptcha;
    private final AppSettings settings = AppSettings.getInstance();

    protected SubmitTask(SubmitTask.Builder builder) {
        // The endpoint is BASE_URI with "submit" appended as a path segment. The builder's
        // activity becomes the task's context.
        super(Uri.withAppendedPath(RedditEndpoints.BASE_URI, "submit"), builder.activity);
        subreddit = builder.subreddit;
        title = builder.title;
        kind = builder.kind;
        url = builder.url;
        text = builder.text;
        flairText = builder.flairText;
        flairId = builder.flairId;
        sendReplies = builder.sendReplies;
        draft = builder.draft;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(Pair.create("sr", subreddit));
        // It seems pretty silly to need to send the subreddit name twice, doesn't it?
        list.add(Pair.create("r", subreddit));
        list.add(Pair.create("title", title));
        list.add(Pair.create("kind", kind));
        if ("link".equals(kind)) {
            list.add(Pair.create("url", url));
        }
        if (!TextUtils.isEmpty(text)) {
            list.add(Pair.create("text", text));
        }
        // Flair depends on flairId alone, so flair_text is sent even when it is null or empty, as
        // long as an id is set.
        if (hasFlair()) {
            list.add(Pair.create("flair_text", flairText));
            list.add(Pair.create("flair_id", flairId));
        }
        // String.valueOf writes lowercase "true" or "false", unlike the capitalised literal on the
        // next line.
        list.add(Pair.create("sendreplies", String.valueOf(sendReplies)));
        list.add(Pair.create("validate_on_submit", "True"));

        // A raw Pair array produces the generic array type the signature declares.
        return list.toArray(new Pair[0]);
    }

    @Override
    protected ThreadThing doInBackground2(Void... args) {

        ThreadThing result = super.doInBackground2(args);
        // A successful submit that started from a loaded draft deletes that draft and skips the
        // autosave below.
        if (result != null && draft != null) {
            draft.delete();
            return result;
        }

        // A null result counts as a failed submit. The form is captured in a new draft marked as
        // autosaved, and the url is stored only for link posts, matching getParams.
        if (result == null) {
            // We'll autosave this to Drafts.
            SubmissionDraft autosavedDraft = new SubmissionDraft();
            autosavedDraft.setTitle(title);
            autosavedDraft.setKind(kind);
            autosavedDraft.setSubreddit(subreddit);
            autosavedDraft.setLinkUrl(
                    "link".equals(kind) ? url : null);
            autosavedDraft.setSelfText(text);
            autosavedDraft.setAuthor(AppSettings.getInstance().getUsername());
            autosavedDraft.setAutosaved(true);

            // Check that the autosaved draft is actually changed
            // and not a copy of the draft we loaded
            if (!autosavedDraft.equals(draft)) {
                // Saving is skipped when the snapshot equals the loaded draft, for example a draft
                // reloaded and submitted unchanged. In that case savedDraft stays null.
                autosavedDraft.save(getContext());
                this.savedDraft = autosavedDraft;
            }
        }
        return result;
    }

    @Nullable
    protected final SubmissionDraft getSavedDraft() {
        return savedDraft;
    }

    protected final boolean isBadCaptcha() {
        return badCaptcha;
    }

    protected final boolean hasFlair() {
        // True for any non-empty flair id. For example, id "abc" with null text still counts as
        // having flair.
        return !TextUtils.isEmpty(flairId);
    }

    @Nullable
    @Override
    protected ThreadThing handleHttpError(@NonNull Response response, @NonNull ResponseBody entity, boolean background, @NonNull String title) throws HttpStatusException, ApiException, IOException {
        // Only a 400 reply is first scanned for API error codes. If throwOnErrors returns without
        // throwing, the inherited error handling runs.
        if (response.code() == 400) {
            RedditPostResponseHelper.throwOnErrors(entity.byteStream());
        }
        return super.handleHttpError(response, entity, background, title);
    }

    @Override
    protected ThreadThing parseResponse(InputStream content) throws ApiException, IOException {

        SubmitResponse submitResponse;
        try {
            // JsonResponse is the envelope, so the tree read is json, then errors and data. The
            // object the helper returns is cast to SubmitResponse.
            submitResponse = (SubmitResponse) RedditPostResponseHelper.parseResponse(content, JsonResponse.class);
        } catch (ApiException e) {

            // Catch a bad captcha error and reset the captcha fields
            final String BAD_CAPTCHA = "BAD_CAPTCHA";
            // BAD_CAPTCHA is recorded for isBadCaptcha, but the exception is still rethrown to the
            // caller.
            if (e.matchesErrorCode(BAD_CAPTCHA)) {
                badCaptcha = true;
            }

            // Catch a user not logged in error and reset the account name in preferences
            if (e.matchesErrorCode("USER_REQUIRED")) {
                // USER_REQUIRED clears the stored username and persists the change before the
                // exception is rethrown.
                settings.setUsername(null);
                settings.save();
            }
            throw e;
        }

        String linkUrl = submitResponse.url;
        // Only the path of the returned url is kept as the permalink. The scheme, host and query
        // are dropped.
        String permalink = Uri.parse(linkUrl).getPath();

        final String id = submitResponse.id;
        final String name = submitResponse.name;

        ThreadThing newThread = new ThreadThing();
        newThread.setPermalink(permalink);
        newThread.setId(id);
        newThread.setName(name);
        // The title comes from the request, because the reply carries only url, id and name.
        newThread.setTitle(title);
        return newThread;
    }

    /**
     * The reply's top level, whose "json" member holds the errors and data.
     */
    @JsonObject
    static class JsonResponse implements PostResponseEnvelope<SubmitResponse> {
        @JsonField
        SubmitResponseWrapper json;

        @Override
        public SubmitResponseWrapper getJson() {
            return json;
        }
    }

    /**
     * Pairs the error list with the data of the created post. The helper receives both through
     * PostResponseBody.
     */
    @JsonObject
    static class SubmitResponseWrapper implements PostResponseBody<SubmitResponse> {
        @JsonField
        List<RedditPostResponseError> errors;

        @JsonField
        SubmitResponse data;

        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }

        @Override
        public SubmitResponse getData() {
            return data;
        }
    }

    /**
     * The fields of the created post that parseResponse turns into a ThreadThing.
     */
    @JsonObject
    static class SubmitResponse implements PostResponseData {
        @JsonField
        String url;

        @JsonField
        String id;

        @JsonField
        String name;
    }

    /**
     * The SubmitTask constructor reads these fields directly. Any setter left uncalled leaves its
     * field null, or false for sendReplies.
     */
    public static class Builder {
        private String subreddit;
        private String title;
        private String kind;
        private String url;
        private String text;
        private String flairText;
        private String flairId;
        private boolean sendReplies;
        @Nullable private SubmissionDraft draft;
        private Activity activity;

        /**
         * The activity is passed to the ApiFormTask constructor together with the endpoint.
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * Passing null means there is no draft to delete on success or to compare against on
         * failure.
         */
        public Builder setDraft(@Nullable SubmissionDraft draft) {
            this.draft = draft;
            return this;
        }

        public Builder setKind(String kind) {
            this.kind = kind;
            return this;
        }

        public Builder setFlairId(String flairId) {
            this.flairId = flairId;
            return this;
        }

        public Builder setFlairText(String flairText) {
            this.flairText = flairText;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setSendReplies(boolean sendReplies) {
            this.sendReplies = sendReplies;
            return this;
        }

        public Builder setSubreddit(String subreddit) {
            this.subreddit = subreddit;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
