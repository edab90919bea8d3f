/*
 * Exposes a user's karma, creation times and account flags to Lua scripts, reading the wrapped
 * UserThing on each call; id, kind and name come from ThingLua.
 */
package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.things.objects.UserThing;

public class UserThingLua extends ThingLua {
    private final UserThing thing;

    public UserThingLua(UserThing thing) {
        super(thing);
        this.thing = thing;
    }

    public long getComment_karma() {
        return thing.getCommentKarma();
    }

    /**
     * getCreated and getCreated_utc each pass their own field of the thing through unchanged.
     */
    public long getCreated() {
        return thing.getCreated();
    }

    public long getCreated_utc() {
        return thing.getCreatedUtc();
    }

    public long getLink_karma() {
        return thing.getLinkKarma();
    }

    public boolean isHas_mail() {
        return thing.getHasMail();
    }

    public boolean isIs_gold() {
        return thing.isGold();
    }

    public boolean isIs_mod() {
        return thing.isMod();
    }
}
