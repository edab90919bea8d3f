/*
 * Exposes a post to Lua scripts through getters that read the wrapped ThreadThing on each call,
 * with id, kind and name coming from ThingLua. Two of the getters are filtered by the app's
 * settings at call time, so the same object can return different values after the setting changes.
 * The linkToFullComments flag is fixed at construction and returned unchanged.
 */
package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.things.objects.ThreadThing;

import app.account.AppSettings;

import app.util.RelativeTimeFormat;

public class ThreadThingLua extends ThingLua {
    private final ThreadThing thing;
    private final boolean linkToFullComments;

    public ThreadThingLua(ThreadThing thing, boolean linkToFullComments) {
        super(thing);
        this.thing = thing;
        this.linkToFullComments = linkToFullComments;
    }

    public String getApproved_by() {
        return thing.getApprovedBy();
    }

    public String getAuthor() {
        return thing.getAuthor();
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

    /**
     * Formats getCreated_utc, so the relative time and the raw timestamp always agree.
     */
    public String getCreatedTimeAgo() {
        return RelativeTimeFormat.formatTimeAgo(getCreated_utc());
    }

    public long getCreated_utc() {
        return thing.getCreatedUtc();
    }

    public String getDomain() {
        return thing.getDomain();
    }

    public long getDowns() {
        return thing.getDowns();
    }

    /**
     * Returns only the gildings total, and the gildings object must not be null.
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

    public String getLink_flair_background_color() {
        return thing.getLinkFlairBackgroundColor();
    }

    /**
     * Null whenever link flair is turned off in settings, as is the text getter below. The flair
     * colour getters are not filtered, so they still return values when flair is off.
     */
    public String getLink_flair_css_class() {
        return AppSettings.getInstance().isShowLinkFlair() ? thing.getLinkFlairCssClass() : null;
    }

    public String getLink_flair_text() {
        return AppSettings.getInstance().isShowLinkFlair() ? thing.getLinkFlairText() : null;
    }

    public String getLink_flair_text_color() {
        return thing.getLinkFlairTextColor();
    }

    public long getNum_comments() {
        return thing.getNumComments();
    }

    /**
     * Boxed return type, so a null from the thing passes through to the script.
     */
    public Long getNum_reports() {
        return thing.getNumReports();
    }

    public String getPermalink() {
        return thing.getPermalink();
    }

    public String getPreviewImageSourceDimensions() {
        return thing.getPreviewDimensions();
    }

    public CharSequence getRenderedSelftext() {
        return thing.getSpannedText();
    }

    public long getScore() {
        return thing.getScore();
    }

    public String getSelftext() {
        return thing.getSelftext();
    }

    public String getSelftext_html() {
        return thing.getSelftextHtml();
    }

    public String getSubreddit() {
        return thing.getSubreddit();
    }

    public String getThumbnail() {
        return thing.getThumbnail();
    }

    public String getTitle() {
        return thing.getTitle();
    }

    public long getUps() {
        return thing.getUps();
    }

    public String getUrl() {
        return thing.getUrl();
    }

    public boolean isAdmin() {
        return thing.isDistinguishedAdmin();
    }

    public boolean isArchived() {
        return thing.isArchived();
    }

    public boolean isClicked() {
        return thing.hasBeenSeen();
    }

    public boolean isDeleted() {
        return thing.isDeleted();
    }

    public boolean isDeletedOrRemoved() {
        return thing.isRemovedOrDeleted();
    }

    public boolean isHidden() {
        return thing.isHidden();
    }

    public boolean isIgnore_reports() {
        return thing.isIgnoreReports();
    }

    public boolean isIs_self() {
        return thing.isSelf();
    }

    public boolean isLinkToFullComments() {
        return linkToFullComments;
    }

    public boolean isLocked() {
        return thing.isLocked();
    }

    public boolean isModerator() {
        return thing.isDistinguished();
    }

    public boolean isOp() {
        return thing.isAuthoredByCurrentUser();
    }

    public boolean isOver_18() {
        return thing.isOver18();
    }

    /** Always returns false. */
    @Deprecated
    public boolean isPromoted() {
        return false;
    }

    public boolean isRemoved() {
        return thing.isRemoved();
    }

    /**
     * True when the post's render cache has a selection, read at call time.
     */
    public boolean isRevealedSpoilers() {
        return thing.getRenderCache().hasSelection();
    }

    public boolean isSaved() {
        return thing.isSaved();
    }

    public boolean isSpecialAdmin() {
        return thing.isSpecial();
    }

    public boolean isSpoiler() {
        return thing.isSpoiler();
    }

    public boolean isStickied() {
        return thing.isStickied();
    }

    public boolean isVisited() {
        return thing.isVisited();
    }
}
