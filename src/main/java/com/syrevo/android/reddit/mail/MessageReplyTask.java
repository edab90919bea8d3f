/*
 * Sends a reply to a thing and turns the server's answer into a MessageThing for the interface.
 * The task posts thing_id and text to the "comment" endpoint. parseResponse then walks the nested
 * JSON classes at the bottom and fills a MessageThing from the first returned thing, adding the
 * recipient, context, subject and author that are known locally. Around the request it drives the
 * dialog tagged "reply": preview before sending, editor again afterwards, and dismissal on
 * success. A failed reply is saved as an autosaved draft, and a successful one deletes the draft
 * it came from.
 */
package com.syrevo.android.reddit.mail;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import app.account.AppSettings;
import app.holder.MessageAlreDex;
import app.error.ApiException;
import app.request.ApiFormTask;
import app.util.RedditUrls;
import app.util.ContextActivities;
import app.util.ThingIds;
import app.util.ToastUtils;

import com.syrevo.android.reddit.comments.reply.CommentDraft;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment;
import com.syrevo.android.reddit.comments.reply.ReplyDialogFragment2;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.reddit.things.postresponse.PostResponseBody;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.syrevo.android.reddit.things.postresponse.PostResponseEnvelope;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseHelper;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.List;

public class MessageReplyTask extends ApiFormTask<MessageThing> {

	private static final Uri COMMENT_URI = Uri.withAppendedPath(RedditUrls.BASE_URI, "comment");

	private final String text;
	private final String thingId;
	private final String subject;
	private final String recipient;
	/**
	 * Stored as the result's subreddit; it is not sent with the request.
	 */
	private final String context;
	/**
	 * A negative value means the reply has no saved draft to delete.
	 */
	private final long draftId;
	
	private final String author;
	
	public MessageReplyTask(String text, String thingId, String subject, String recipient, String context, long draftId, Activity activity) {
		super(COMMENT_URI, activity);
		this.text = text;
		this.thingId = thingId;
		this.subject = subject;
		this.recipient = recipient;
		this.context = context;
		this.draftId = draftId;
		
		AppSettings mSettings = AppSettings.getInstance();
		// The username is read once at construction and used both for a saved draft and for the
		// result's author.
		author = mSettings.getUsername();
	}

	@Override
	protected Pair<String, String>[] getParams() {
		// Only thing_id and text are sent; subject, recipient and context are used only to fill
		// the parsed result.
		return new Pair[]{
				Pair.create("thing_id", thingId),
				Pair.create("text", text)
		};
	}
	
	@Override
	protected MessageThing doInBackground2(Void... params) {
		MessageThing result = super.doInBackground2(params);
		
		// For example, draftId 7 with a parsed result deletes draft 7, while draftId -1 with a
		// parsed result touches no drafts.
		if (result != null && draftId >= 0)  {
			CommentDraft.delete2(draftId);
		} else if (result == null) {
			// keep the unsent reply as an autosaved draft
			CommentDraft draft = new CommentDraft();
			draft.setAuthor(author);
			draft.setBody(text);
			draft.setParent(thingId);
			// The draft has no subreddit; it is tied to the reply target only through its parent
			// id.
			draft.setSubreddit(null);
			draft.setAutosaved(true);
			draft.save();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(MessageThing result) {
		super.onPostExecute(result);
		// A ReplyDialogFragment2 can be assigned to ReplyDialogFragment here, so the dialog's
		// editor is shown again after every request, whatever the result.
		ReplyDialogFragment replyDialog = findReplyFragment();
		if (replyDialog != null) {
			replyDialog.showEditor();
		}
	}
	
	@Override
	protected MessageThing parseResponse(InputStream in) throws IOException, ApiException {
		// The response helper returns the envelope's data, which is cast to MessageResponse.
		MessageResponse response = (MessageResponse) RedditPostResponseHelper.parseResponse(in, JsonResponse.class);
		// Only the first returned thing is read; a missing or empty things array throws at this
		// line.
		ResponseMessageThing data = response.things[0].data;

		// The name key is preferred, and the id key is used when name is null or empty; the same
		// order applies to the parent and body fields below.
		String thingName = firstNonEmpty(data.thingName, data.thingId);
		String thingId = ThingIds.stripKindPrefix(thingName);
		String parentName = firstNonEmpty(data.parentName, data.parentId);

		String body = firstNonEmpty(data.body, data.contentText);
		String bodyHtml = firstNonEmpty(data.bodyHtml, data.contentHtml);
		MessageThing messageThing = new MessageThing();
		messageThing.setBody(body);
		messageThing.setBodyHtml(bodyHtml);
		messageThing.setName(thingName);
		messageThing.setId(thingId);
		messageThing.setParentId(parentName);
		messageThing.setDest(recipient);
		messageThing.setSubreddit(context);
		messageThing.setAuthor(author);
		// The creation time is the local clock in milliseconds at parse time, not a time reported
		// by the server.
		messageThing.setCreatedUtc(System.currentTimeMillis());	
		// Null or "" becomes "re:", "re: Hi" stays "re: Hi", and "Hi" becomes "re: Hi". The prefix
		// check is case-sensitive, so "Re: Hi" becomes "re: Re: Hi".
		String fixedSubject = TextUtils.isEmpty(subject)
				? "re:"
				: (subject.startsWith("re: ")
						? subject
						: ("re: " + subject));
		messageThing.setSubject(fixedSubject);
		
		return messageThing;
	}

	private static String firstNonEmpty(String s1, String s2) {
		// Both null and "" count as empty, and s2 is returned even when it is also empty or null.
		return TextUtils.isEmpty(s1) ? s2 : s1;
	}
	
	@Override
	protected void onSuccess(MessageThing result) {
		super.onSuccess(result);
		
		ReplyDialogFragment2 replyDialog = findReplyFragment();
		if (result != null) {
			if (replyDialog != null) {
				// Replying is flagged before the dialog is dismissed.
				replyDialog.setReplying(true);
				replyDialog.dismiss();
			}
			ToastUtils.showToast(getContext(), R.string.replied, Toast.LENGTH_SHORT);
			// Other components receive the new message through the default EventBus.
			EventBus.getDefault().post(new MessageAlreDex(result));
		} else {
			// result == null
			if (replyDialog != null) {
				replyDialog.showEditor();
			}
			// A null result means doInBackground2 has already saved the text as an autosaved
			// draft, and this toast reports that.
			ToastUtils.showToast(getContext(), R.string.auto_saved_reply_draft, Toast.LENGTH_LONG);
		}
	}

	
	@Override
	protected void onPreExecute() {
		ReplyDialogFragment replyDialog = findReplyFragment();
		if (replyDialog != null) {
			// The dialog switches to its preview while the request is in progress.
			replyDialog.showPreview();
		}
	}
	
	private ReplyDialogFragment2 findReplyFragment() {
		FragmentActivity activity = ContextActivities.findFragmentActivity(getContext());
		if (activity != null) {
			// The fragment tagged "reply" must be a ReplyDialogFragment2, or this cast throws. A
			// missing fragment returns null, and a context without a FragmentActivity also returns
			// null.
			return (ReplyDialogFragment2) activity.getSupportFragmentManager()
					.findFragmentByTag("reply");
		} else {
			return null;
		}
	}
	
	
	/**
	 * The nested classes follow the response shape
	 * {"json":{"errors":[...],"data":{"things":[{"data":{...}}]}}}, one class per level, outermost
	 * first.
	 */
	@JsonObject
	static class JsonResponse implements PostResponseEnvelope<MessageResponse> {
		@JsonField MessageResponseWrapper json;

		@Override
		public MessageResponseWrapper getJson() {
			return json;
		}
	}

	@JsonObject
	static class MessageResponseWrapper implements PostResponseBody<MessageResponse> {

		@JsonField MessageResponse data;
		/**
		 * A null list means the key was absent or not an array; an empty list means the server
		 * sent [].
		 */
		@JsonField List<RedditPostResponseError> errors;

		@Override
		public List<RedditPostResponseError> getErrors() {
			return errors;
		}

		@Override
		public MessageResponse getData() {
			return data;
		}
	}

	@JsonObject
	static class MessageResponse implements PostResponseData {
		/**
		 * Only things[0] is read by parseResponse.
		 */
		@JsonField ResponseMessageThingWrapper[] things;
	}

	@JsonObject
	static class ResponseMessageThingWrapper {
		@JsonField ResponseMessageThing data;
	}

	/**
	 * Each pair holds alternative keys for the same value, for example body and contentText;
	 * parseResponse takes the first non-empty one.
	 */
	@JsonObject
	static class ResponseMessageThing {
		@JsonField(name = "body_html") String bodyHtml;
		@JsonField(name = "body") String body;
		@JsonField(name = "name") String thingName;
		@JsonField(name = "parent_id") String parentId;
		@JsonField(name = "parent") String parentName;
		@JsonField(name = "id") String thingId;
		@JsonField(name = "contentHTML") String contentHtml;
		@JsonField(name = "contentText") String contentText;
	}
}
