/*
 * Maps each inbox section to a URI made from RedditUrls.BASE_URI and the section path, plus a
 * title string resource. fromPath finds a section by URI path, getJsonUri gives the JSON form of
 * the URI, and isAvailable filters sections by moderator tool access.
 */
package com.syrevo.android.reddit.mail;

import android.net.Uri;

import androidx.annotation.StringRes;

import app.util.RedditUrls;
import app.util.ModeratorCache;

import com.syrevo.android.redditdonation.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Inbox sections, each with a site path and a title string. The two new-raldevan sections have no
 * path.
 */
public enum InboxSection {
    ALL("message/inbox", R.string.inbox_all),
    UNREAD("message/unread", R.string.inbox_unread),
    MESSAGES("message/messages", R.string.inbox_messages),
    COMMENT_REPLIES("message/comments", R.string.inbox_comment_replies),
    POST_REPLIES("message/selfreply", R.string.inbox_post_replies),
    MENTIONS("message/mentions", R.string.inbox_username_mentions),
    SENT("message/sent", R.string.inbox_sent),
    MODERATOR_ALL("message/moderator/inbox", R.string.moderator_all),
    MODERATOR_UNREAD("message/moderator/unread", R.string.moderator_unread),
    NEW_RALDEVAN_NATIVE(null, R.string.new_raldevan_native),
    NEW_RALDEVAN_WEB(null, R.string.new_raldevan_web);

    private final Uri uri;
    private final int titleResId;

    InboxSection(String path, @StringRes int titleResId) {
        this.uri = RedditUrls.BASE_URI
                .buildUpon()
                .path(path)
                .build();
        this.titleResId = titleResId;
    }

    /**
     * A linear scan in declaration order: the first section whose URI path equals the given path
     * wins, and a null path or no match returns null.
     */
    public static InboxSection fromPath(String path) {
        if (path == null) return null;
        for (InboxSection target : values()) {
            if (StringUtils.equals(path, target.uri.getPath())) return target;
        }
        return null;
    }

    /**
     * Uri.withAppendedPath adds .json as one more path segment, so message/inbox becomes
     * message/inbox/.json under the base URI.
     */
    public Uri getJsonUri() {
        return Uri.withAppendedPath(uri, ".json");
    }

    public Uri getUri() {
        return uri;
    }

    @StringRes public int getTitleResId() {
        return titleResId;
    }

    /**
     * Exactly one of the two new-raldevan sections is offered, depending on whether mod tools can
     * be used.
     */
    public boolean isAvailable() {
        if (this == NEW_RALDEVAN_NATIVE) return ModeratorCache.canUseModTools();
        if (this == NEW_RALDEVAN_WEB) return !ModeratorCache.canUseModTools();
        return true;
    }
}
