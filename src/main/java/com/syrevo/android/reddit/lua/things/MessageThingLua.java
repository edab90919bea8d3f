/*
 * Exposes a private message to Lua scripts through getters that read the wrapped MessageThing on
 * each call, while id, kind and name come from ThingLua.
 */
package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.things.objects.MessageListingWrapper;
import com.syrevo.android.reddit.things.objects.MessageThing;

import app.util.RelativeTimeFormat;

public class MessageThingLua extends ThingLua {
    private final MessageThing thing;

    /**
     * Keeps a typed reference beside the base class's reference, so message getters need no cast.
     */
    public MessageThingLua(MessageThing thing) {
        super(thing);
        this.thing = thing;
    }

    public String getAuthor() {
        return thing.getAuthor();
    }

    public String getBody() {
        return thing.getBody();
    }

    public String getBody_html() {
        return thing.getBodyHtml();
    }

    public String getContext() {
        return thing.getContext();
    }

    public long getCreated() {
        return thing.getCreated();
    }

    /**
     * Formats getCreated_utc, not getCreated, so the relative time is always based on the UTC
     * value.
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

    public int getNestingLevel() {
        return thing.getIndentLevel();
    }

    public String getParent_id() {
        return thing.getLinkId();
    }

    public CharSequence getRenderedBody() {
        return thing.getRenderedBody();
    }

    public MessageListingWrapper getReplies() {
        return thing.getReplies();
    }

    public String getSubject() {
        return thing.getSubject();
    }

    public String getSubreddit() {
        return thing.getSubreddit();
    }

    public boolean isCurrentUserAuthor() {
        return thing.isAuthoredByCurrentUser();
    }

    public boolean isHiddenHead() {
        return thing.isHidden();
    }

    public boolean isNew() {
        return thing.isNew();
    }

    /**
     * Reads the render cache at call time, so the answer follows the message's current rendered
     * state.
     */
    public boolean isRevealedSpoilers() {
        return thing.getRenderCache().hasSelection();
    }

    public boolean isWas_comment() {
        return thing.isWasComment();
    }
}
