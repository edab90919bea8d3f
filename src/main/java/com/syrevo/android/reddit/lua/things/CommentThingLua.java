/*
 * Exposes a comment to Lua scripts as read-only getters named after the fields scripts use. Each
 * getter reads the wrapped CommentThing when called, so scripts see its current values rather than
 * a snapshot. The subclass keeps its own typed reference beside the base one so comment getters
 * need no cast, and it adds the linkToFullComments flag, fixed at construction and returned
 * unchanged by isLinkToFullComments.
 */
package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.things.objects.CommentListingWrapper;
import com.syrevo.android.reddit.things.objects.CommentThing;

import app.util.RelativeTimeFormat;

public class CommentThingLua extends ThingLua {
    private final CommentThing thing;
    private final boolean linkToFullComments;

    /**
     * The thing is stored twice: the base class uses it for id, kind and name, and this class
     * keeps it with its comment type.
     */
    public CommentThingLua(CommentThing thing, boolean linkToFullComments) {
        super(thing);
        this.thing = thing;
        this.linkToFullComments = linkToFullComments;
    }

    public String getApproved_by() {
        return thing.getApprovedBy();
    }

    public String getAuthor() {
        return thing.getSubject();
    }

    public String getAuthor_flair_css_class() {
        return thing.getAuthorFlairCssClass();
    }

    public String getAuthor_flair_text() {
        return thing.getAuthorFlairText();
    }

    public String getBanned_by() {
        return thing.getBannedBy();
    }

    public String getBody() {
        return thing.getBody();
    }

    public String getBody_html() {
        return thing.getRawBodyHtml();
    }

    public String[] getChildren() {
        return thing.getChildren();
    }

    public String getContext() {
        return thing.getContext();
    }

    /**
     * Formats getCreated_utc rather than reading the thing again, so the relative time and the raw
     * timestamp always agree.
     */
    public String getCreatedTimeAgo() {
        return RelativeTimeFormat.formatTimeAgo(getCreated_utc());
    }

    public long getCreated_utc() {
        return thing.getCreatedUtc();
    }

    public String getDest() {
        return thing.getDest();
    }

    public long getDowns() {
        return thing.getDowns();
    }

    /**
     * Boxed return type, so a null from the thing passes through to the script instead of becoming
     * 0.
     */
    public Long getFirst_message() {
        return thing.getFirstMessage();
    }

    /**
     * Returns only the gildings total as one number, and the gildings object must not be null.
     */
    public long getGilded() {
        return thing.getGildings().getTotal();
    }

    /**
     * Boolean rather than boolean, so a null vote state reaches the script unchanged.
     */
    public Boolean getLikes() {
        return thing.getLikes();
    }

    public String getLink_id() {
        return thing.getLinkId2();
    }

    public int getNestingLevel() {
        return thing.getIndentLevel();
    }

    public Long getNum_reports() {
        return thing.getNumReports();
    }

    public String getParent_id() {
        return thing.getLinkId();
    }

    public CharSequence getRenderedBody() {
        return thing.getRenderedBody();
    }

    public CommentListingWrapper getReplies() {
        return thing.getReplies();
    }

    public String getSubject() {
        return thing.getSubject();
    }

    public String getSubreddit() {
        return thing.getSubreddit();
    }

    public long getUps() {
        return thing.getUps();
    }

    public boolean isAdmin() {
        return thing.isStickied();
    }

    public boolean isArchived() {
        return thing.isArchived();
    }

    public boolean isCollapsedChildCommentsHead() {
        return thing.isSaved();
    }

    public boolean isCurrentUserAuthor() {
        return thing.isOwnComment();
    }

    public boolean isDeepCommentLink() {
        return thing.isDeepLink();
    }

    public boolean isDeleted() {
        return thing.isDeleted();
    }

    public boolean isDeletedOrRemoved() {
        return thing.isDeletedOrRemoved();
    }

    public boolean isHiddenHead() {
        return thing.isRemoved();
    }

    public boolean isIgnore_reports() {
        return thing.isIgnoreReports();
    }

    public boolean isLinkToFullComments() {
        return linkToFullComments;
    }

    public boolean isLoadMoreComments() {
        return thing.hasChildren();
    }

    public boolean isLoading() {
        return thing.isLoading();
    }

    public boolean isModerator() {
        return thing.isDistinguished();
    }

    public boolean isNew() {
        return thing.isNewFlag();
    }

    public boolean isOp() {
        return thing.isStickied2();
    }

    public boolean isRemoved() {
        return thing.isRemoved();
    }

    /**
     * True when the comment's render cache has a selection, read at call time.
     */
    public boolean isRevealedSpoilers() {
        return thing.getRenderCache().hasSelection();
    }

    public boolean isSaved() {
        return thing.isSaved2();
    }

    public boolean isScore_hidden() {
        return thing.isScoreHidden();
    }

    public boolean isSpecialAdmin() {
        return thing.isSpecial();
    }

    public boolean isWas_comment() {
        return thing.isWasComment();
    }

}
