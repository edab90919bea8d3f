/*
 * Submits a crosspost to the submit endpoint as a form request and turns the reply into a
 * ThreadThing. The constructor copies values from a Builder, and getParams turns them into the
 * form fields. parseResponse reads the {"json": {"data", "errors"}} envelope through
 * RedditPostResponseHelper. It builds the thread from the returned url, id and name plus the title
 * that was sent. A 400 reply is checked for API errors first. A USER_REQUIRED error clears the
 * saved username before being rethrown.
 */
package com.syrevo.android.reddit.submit.crosspost;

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


public class CrosspostTask extends ApiFormTask<ThreadThing> {
    
    /**
     * The endpoint is BASE_URI with "submit" appended as a path segment.
     */
    private static final Uri SUBMIT_URI = Uri.withAppendedPath(RedditEndpoints.BASE_URI, "submit");
    /**
     * The settings singleton is captured at construction and used only to clear the username on
     * USER_REQUIRED.
     */
    private final AppSettings userSession = AppSettings.getInstance();

    private final String subreddit;
    private final String title;
    private final boolean sendReplies;
    private final String crosspostFullname;
    private final String flairText;
    private final String flairId;

    /**
     * Builder values are copied into final fields, so changing the builder afterwards does not
     * affect this task.
     */
    protected CrosspostTask(CrosspostTask.Builder builder) {
        super(SUBMIT_URI, builder.activity);
        this.subreddit = builder.subreddit;
        this.title = builder.title;
        this.sendReplies = builder.sendReplies;
        this.crosspostFullname = builder.crosspostFullname;
        this.flairText = builder.flairText;
        this.flairId = builder.flairId;
    }

    @Override
    protected Pair<String, String>[] getParams() {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(Pair.create("sr", subreddit));
        params.add(Pair.create("title", title));
        // String.valueOf sends the flag as the text "true" or "false".
        params.add(Pair.create("sendreplies", String.valueOf(sendReplies)));
        params.add(Pair.create("kind", "crosspost"));
        params.add(Pair.create("crosspost_fullname", crosspostFullname));

        // The flair fields are sent only when flairId is non-empty. With flairId "abc" and no
        // text, flair_text is added with a null value. With flairId "" and text "X", neither field
        // is sent.
        if (hasFlair()) {
            params.add(Pair.create("flair_text", flairText));
            params.add(Pair.create("flair_id", flairId));
        }
        return params.toArray(new Pair[0]);
    }

    protected final boolean hasFlair() {
        return !TextUtils.isEmpty(flairId);
    }

    @Override
    protected ThreadThing handleHttpError(Response response, ResponseBody responseBody, boolean isGet, String loggedInUsername) throws HttpStatusException, ApiException, IOException {
        // On a 400 the body is first checked for API errors. If throwOnErrors throws an
        // ApiException, that propagates to the caller; otherwise the default error handling runs.
        if (response.code() == 400) {
            RedditPostResponseHelper.throwOnErrors(responseBody.byteStream());
        }
        return super.handleHttpError(response, responseBody, isGet, loggedInUsername);
    }

    @Nullable
    @Override
    protected ThreadThing parseResponse(@NonNull InputStream in)
            throws ApiException, IOException {
        CrosspostResponse response;
        try {
            response = RedditPostResponseHelper.parseResponse(in, JsonResponse.class);
        } catch (ApiException e) {
            // A USER_REQUIRED error means the server saw no logged-in user. The stored username is
            // cleared and saved, and the exception is still rethrown so the caller reports the
            // failure.
            if (e.matchesErrorCode("USER_REQUIRED")) {
                userSession.setUsername(null);
                userSession.save();
            }
            throw e;
        }

        String permalink = Uri.parse(response.url).getPath();
        String id = response.id;
        String name = response.name;

        ThreadThing result = new ThreadThing();
        result.setPermalink(permalink);
        result.setId(id);
        result.setName(name);
        // The reply carries no title, so the one submitted with the request is reused.
        result.setTitle(title);
        return result;
    }

    /**
     * The fields are package-private because the mapper class in this package assigns them
     * directly.
     */
    @JsonObject
    static class CrosspostResponse implements PostResponseData {
        @JsonField
        String url;
        @JsonField
        String id;
        @JsonField
        String name;
    }

    /**
     * Holds the data and errors parts of the reply, as exposed through PostResponseBody.
     */
    @JsonObject
    static class CrosspostResponseWrapper implements PostResponseBody<CrosspostResponse> {
        @JsonField
        CrosspostResponse data;
        @JsonField
        List<RedditPostResponseError> errors;

        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }

        @Override
        public CrosspostResponse getData() {
            return data;
        }
    }

    /**
     * The top-level reply object, whose json field holds the data and error wrapper.
     */
    @JsonObject
    static class JsonResponse implements PostResponseEnvelope<CrosspostResponse> {
        @JsonField
        CrosspostResponseWrapper json;

        @Override
        public CrosspostResponseWrapper getJson() {
            return json;
        }
    }

    /**
     * Every setter is optional and returns the builder for chaining. Unset strings stay null and
     * sendReplies defaults to false.
     */
    public static final class Builder {

        private String subreddit;
        private String title;
        private boolean sendReplies;
        private String crosspostFullname;
        private String flairText;
        private String flairId;
        private Activity activity;

        public CrosspostTask.Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public CrosspostTask.Builder setFlairId(String flairId) {
            this.flairId = flairId;
            return this;
        }

        public CrosspostTask.Builder setFlairText(String flairText) {
            this.flairText = flairText;
            return this;
        }

        public CrosspostTask.Builder setCrosspostFullname(String crosspostFullname) {
            this.crosspostFullname = crosspostFullname;
            return this;
        }

        public CrosspostTask.Builder setSendReplies(boolean sendReplies) {
            this.sendReplies = sendReplies;
            return this;
        }

        public CrosspostTask.Builder setSubreddit(String subreddit) {
            this.subreddit = subreddit;
            return this;
        }

        public CrosspostTask.Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
