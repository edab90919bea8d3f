/*
 * Posts a comment reply as a form carrying the parent thing id, the text and the subreddit, and
 * turns the JSON answer into a local CommentThing. In the background step, a successful post
 * deletes the stored draft and a failed one saves the text as an autosaved draft. On the main
 * thread, the dialog tagged "reply" is switched among its editor, preview and replying states, a
 * toast reports the outcome, and a success posts an event carrying the new comment on the default
 * EventBus.
 */
package com.syrevo.android.reddit.comments.reply;

import java.io.IOException;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.postresponse.PostResponseBody;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseEnvelope;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.account.AppSettings;
import app.holder.CommentAlreDex;
import app.util.RedditUrls;
import app.request.ApiFormTask;
import app.util.ContextActivities;
import app.util.ThingIds;
import app.util.ToastUtils;

import java.io.InputStream;
import java.util.List;


public class CommentReplyTask extends ApiFormTask<CommentThing> {
    /**
     * Built once from the shared base URI with "comment" appended, so every task posts to the same
     * endpoint.
     */
    private static final Uri commentUri = Uri.withAppendedPath(RedditUrls.BASE_URI, "comment");
    
    private final String thingId;
    private final String text;
    private final String subreddit;
    /**
     * Id of the stored draft being sent; a negative value means there is no stored draft to delete
     * after a successful post.
     */
    private final long draftId;
    private final String username;
	
    public CommentReplyTask(
            String text,
            String thingId,
            String subreddit,
            long draftId,
            Activity activity) {
    	super(commentUri, activity);
    	
    	this.text = text;
    	this.thingId = thingId;
    	this.subreddit = subreddit;
        this.draftId = draftId;
        // The username is captured here, so the autosaved draft and the built comment both use the
        // account that was current when the task was created.
        username = AppSettings.getInstance().getUsername();
    }

    /**
     * Falls back to b when a is null or empty; for example, firstNonEmpty("", "x") gives "x", and
     * b may itself be null.
     */
    private static String firstNonEmpty(String a, String b) {
        return TextUtils.isEmpty(a) ? b : a;
    }

    /**
     * Returns null when the context leads to no FragmentActivity or when no fragment carries the
     * tag "reply", so every caller checks for null; the cast expects that tag to hold a
     * ReplyDialogFragment.
     */
    private ReplyDialogFragment getReplyFragment() {
        FragmentActivity activity = ContextActivities.findFragmentActivity(getContext());
        if (activity != null) {
            return (ReplyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("reply");
        } else {
            return null;
        }
    }

    @Override
    protected Pair<String, String>[] getParams() {
        return new Pair[]{
            Pair.create("thing_id", thingId),
            Pair.create("text", text),
            Pair.create("r", subreddit)
        };
    }

    @Override
    protected CommentThing doInBackground2(Void... nothing) {
        // A null result from the base request means no comment came back, so the text is kept as a
        // new local draft; a non-null result with draftId 0 or above deletes the stored draft.
        CommentThing result = super.doInBackground2(nothing);
        if (result != null && draftId >= 0) {
            CommentDraft.delete2(draftId);
        } else if (result == null) {
            // make a local draft
            CommentDraft commentDraft = new CommentDraft();
            commentDraft.setAuthor(username);
            commentDraft.setBody(text);
            commentDraft.setParent(thingId);
            commentDraft.setSubreddit(subreddit);
            commentDraft.setAutosaved(true);
            commentDraft.save();
        }
        return result;
    }

    @Override
    protected void onPostExecute(CommentThing result) {
        super.onPostExecute(result);
        // After the base handling, a reply dialog that is still attached is always switched back
        // to its editor, whatever the outcome.
        ReplyDialogFragment replyFragment = getReplyFragment();
        if (replyFragment != null) {
            replyFragment.showEditor();
        }
    }

    @Override
    protected CommentThing parseResponse(InputStream in) throws IOException, app.error.ApiException {
        // The helper parses the stream as JsonResponse and returns its data part, which is cast to
        // ReplyResponse; the first wrapped thing is taken as the new comment, so at least one
        // thing is expected.
        ReplyResponse data = (ReplyResponse) RedditPostResponseHelper.parseResponse(in, JsonResponse.class);
        ReplyThing t = data.things[0].data;

        // Each value prefers the first key set and falls back to the second; for example, name ""
        // with id "abc" gives the name "abc".
        String name = firstNonEmpty(t.name, t.thingId);
        String id = ThingIds.stripKindPrefix(name);
        String parentId = firstNonEmpty(t.parent, t.parentId);
        String linkId = firstNonEmpty(t.link, t.linkId);
        String body = firstNonEmpty(t.body, t.contentText);
        String html = firstNonEmpty(t.bodyHtml, t.contentHtml);
        String permalink = t.permalink;

        CommentThing result = new CommentThing();
        result.setName(name);
        result.setId(id);
        result.setBody(body);
        result.setBodyHtml(html);
        result.setParentId(parentId);
        result.setLinkId(linkId);
        result.setSubreddit(subreddit);
        // The vote state is set locally to one upvote liked by the user, and the creation time is
        // the device clock in milliseconds.
        result.setUps(1L);
        result.setDowns(0L);
        result.setAuthor(username);
        result.setCreatedUtc(System.currentTimeMillis());
        result.setLikes(Boolean.TRUE);
        result.setSubject("comment reply");
        result.setPermalink(permalink);
        // The context is the path of the URI built from this comment plus "?context=3", so it has
        // to come after the name, ids and permalink are set.
        result.setContext(RedditUrls.buildCommentUri(result).getPath() + "?context=3");
        return result;
    }

    @Override
    protected void onSuccess(CommentThing result) {
        super.onSuccess(result);
        ReplyDialogFragment replyFragment = getReplyFragment();
        // A null result means the post failed and the text was autosaved in doInBackground2, so
        // the dialog returns to the editor and a long toast reports the saved draft.
        if (result != null) {
            if (replyFragment != null) {
                replyFragment.setReplying(true);
                replyFragment.startReplying();
            }
            ToastUtils.showToast(getContext(), R.string.replied, Toast.LENGTH_SHORT);
            org.greenrobot.eventbus.EventBus.getDefault().post(new CommentAlreDex(result));
        } else {
            if (replyFragment != null) {
                replyFragment.showEditor();
            }
            ToastUtils.showToast(getContext(), R.string.auto_saved_reply_draft, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onCancelled(CommentThing result) {
        super.onCancelled(result);
        ReplyDialogFragment replyFragment = getReplyFragment();
        if (replyFragment != null) {
            replyFragment.showPreview();
        }
    }
    
    
    @JsonObject
    static class JsonResponse implements PostResponseEnvelope<ReplyResponse> {
        @JsonField
        ReplyResponseWrapper json;
        @Override
        public ReplyResponseWrapper getJson() {
            return json;
        }
    }
    @JsonObject
    static class ReplyResponseWrapper implements PostResponseBody<ReplyResponse> {
        @JsonField
        ReplyResponse data;
        @JsonField
        List<RedditPostResponseError> errors;
        @Override
        public List<RedditPostResponseError> getErrors() {
            return errors;
        }
        @Override
        public ReplyResponse getData() {
            return data;
        }
    }
    @JsonObject
    static class ReplyResponse implements PostResponseData {
        @JsonField
        ReplyThingWrapper[] things;
    }
    @JsonObject
    static class ReplyThingWrapper {
        @JsonField
        ReplyThing data;
    }
    /**
     * Keys map to fields by the annotation names, so the two key styles arrive in separate fields,
     * which parseResponse merges with firstNonEmpty.
     */
    @JsonObject
    static class ReplyThing {
        @JsonField(name = "body_html")
        String bodyHtml;
        @JsonField(name = "body")
        String body;
        @JsonField(name = "name")
        String name;
        @JsonField(name = "contentHTML")
        String contentHtml;
        @JsonField(name = "contentText")
        String contentText;
        @JsonField(name = "id")
        String thingId;
        @JsonField(name = "link_id")
        String linkId;
        @JsonField(name = "parent_id")
        String parentId;
        @JsonField(name = "link")
        String link;
        @JsonField(name = "parent")
        String parent;
        @JsonField(name = "permalink")
        String permalink;
    }

}
