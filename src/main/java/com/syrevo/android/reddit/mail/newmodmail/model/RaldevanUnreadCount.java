package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Unread conversation counts per raldevan state, as /api/mod/conversations/unread/count returns them.
 */
@JsonObject
public class RaldevanUnreadCount {
    @JsonField(name = "new")
    private int newCount;
    @JsonField(name = "inprogress")
    private int inProgress;
    @JsonField(name = "archived")
    private int archived;
    @JsonField(name = "filtered")
    private int filtered;
    @JsonField(name = "appeals")
    private int appeals;
    @JsonField(name = "join_requests")
    private int joinRequests;
    @JsonField(name = "highlighted")
    private int highlighted;
    @JsonField(name = "mod")
    private int mod;
    @JsonField(name = "notifications")
    private int notifications;

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public int getInProgress() {
        return inProgress;
    }

    public void setInProgress(int inProgress) {
        this.inProgress = inProgress;
    }

    public int getArchived() {
        return archived;
    }

    public void setArchived(int archived) {
        this.archived = archived;
    }

    public int getFiltered() {
        return filtered;
    }

    public void setFiltered(int filtered) {
        this.filtered = filtered;
    }

    public int getAppeals() {
        return appeals;
    }

    public void setAppeals(int appeals) {
        this.appeals = appeals;
    }

    public int getJoinRequests() {
        return joinRequests;
    }

    public void setJoinRequests(int joinRequests) {
        this.joinRequests = joinRequests;
    }

    public int getHighlighted() {
        return highlighted;
    }

    public void setHighlighted(int highlighted) {
        this.highlighted = highlighted;
    }

    public int getMod() {
        return mod;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public int getNotifications() {
        return notifications;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }
}
