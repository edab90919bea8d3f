/*
 * Holds one unsent post draft: its text fields, flair, author and autosave flag, plus the row id
 * it was stored under. save writes the fields as a new row through the drafts content URI and
 * records the returned id, and delete and deleteById remove a row by that id. The draft can also
 * travel in a Parcel, where its fields are written and read in one fixed order.
 */
package com.syrevo.android.reddit.submit.drafts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.util.Objects;

import app.submit.SubmitDraftsContract;

public class SubmissionDraft implements Parcelable {

	/**
	 * Row id from the provider, 0 until save or setId sets it. It is left out of the parcel and
	 * out of equals and hashCode.
	 */
	private long id;
	private String title;
	private String kind;
	private String selfText;
	private String linkUrl;
	private String subreddit;
	private String linkFlairId;
	private String linkFlairText;
	private String author;
	private boolean autosaved;

	public SubmissionDraft() {}

	protected SubmissionDraft(Parcel in) {
		title = in.readString();
		kind = in.readString();
		selfText = in.readString();
		linkUrl = in.readString();
		subreddit = in.readString();
		linkFlairId = in.readString();
		linkFlairText = in.readString();
		author = in.readString();
		// Must mirror writeToParcel: eight strings in the same order, then autosaved as a byte,
		// where nonzero means true.
		autosaved = in.readByte() != 0;
	}

	public static final Creator<SubmissionDraft> CREATOR = new Creator<SubmissionDraft>() {
		@Override
		public SubmissionDraft createFromParcel(Parcel in) {
			return new SubmissionDraft(in);
		}

		@Override
		public SubmissionDraft[] newArray(int size) {
			return new SubmissionDraft[size];
		}
	};

    /**
     * Deletes the row whose id is appended to the drafts content URI and returns how many rows
     * were deleted, 0 if none matched. It uses the application's resolver, so no Context is
     * needed.
     */
    public static int deleteById(long id) {
        return RedditIsFunApplication.getInstance().getContentResolver().delete(
            ContentUris.withAppendedId(SubmitDraftsContract.getContentUri(), id), null, null);
    }

	public String getSubreddit() {
		return subreddit;
	}

	public int delete() {
		return deleteById(getId());
	}

	public long getId() {
		return id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getLinkFlairId() {
		return linkFlairId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if (o == null || getClass() != o.getClass()) return false;

		SubmissionDraft that = (SubmissionDraft) o;

		return Objects.equals(title, that.title)
			&& Objects.equals(kind, that.kind)
			&& Objects.equals(selfText, that.selfText)
			&& Objects.equals(linkUrl, that.linkUrl)
			&& Objects.equals(subreddit, that.subreddit)
			&& Objects.equals(linkFlairId, that.linkFlairId)
			&& Objects.equals(linkFlairText, that.linkFlairText)
			&& Objects.equals(author, that.author);
	}

	public String getLinkFlairText() {
		return linkFlairText;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getKind() {
		return kind;
	}

	public String getSelfText() {
		return selfText;
	}

	@Override
	public int hashCode() {
		return Objects.hash(title, kind, selfText, linkUrl, subreddit, linkFlairId, linkFlairText, author);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Always inserts a new row, even when this draft already has an id, and stamps modified with
	 * the current time. A null Context falls back to the application, and when the insert returns
	 * null the id is left unchanged.
	 */
	public Uri save(Context c) {
		ContentValues cv = new ContentValues();
		cv.put("title", title);
		cv.put("kind", kind);
		cv.put("selftext", selfText);
		cv.put("linkurl", linkUrl);
		cv.put("subreddit", subreddit);
		cv.put("linkflairid", linkFlairId);
		cv.put("linkflairtext", linkFlairText);
		cv.put("author", author);
		// SQLite has no boolean type, so the flag is stored as 1 or 0.
		cv.put("autosaved", autosaved ? 1 : 0);
		cv.put("modified", System.currentTimeMillis());

		if (c == null) {
			c = RedditIsFunApplication.getInstance();
		}
		final ContentResolver cr = c.getContentResolver();
		final Uri uri = cr.insert(SubmitDraftsContract.getContentUri(), cv);

		if (uri != null) {
			setId(ContentUris.parseId(uri));
		}
		return uri;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAutosaved(boolean autosaved) {
		this.autosaved = autosaved;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setLinkFlairId(String linkFlairId) {
		this.linkFlairId = linkFlairId;
	}

	public void setLinkFlairText(String linkFlairText) {
		this.linkFlairText = linkFlairText;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setSelfText(String selfText) {
		this.selfText = selfText;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(kind);
		dest.writeString(selfText);
		dest.writeString(linkUrl);
		dest.writeString(subreddit);
		dest.writeString(linkFlairId);
		dest.writeString(linkFlairText);
		dest.writeString(author);
		dest.writeByte((byte) (autosaved ? 1 : 0));
	}

	public void setSubreddit(String subreddit) {
		this.subreddit = subreddit;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
