package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.things.objects.Thing;

/**
 * The thing object exposed to Lua scripts.
 *
 * <dl>
 *     <dt>id</dt>
 *     <dt>kind</dt>
 *     <dt>name</dt>
 * </dl>
 */

public class ThingLua {

    /**
     * Package-private so JavaScriptableThingLuaHelper can read it. Subclasses keep a typed
     * reference to the same object.
     */
    Thing thing;

    public ThingLua(Thing thing) {
        this.thing = thing;
    }

    public String getId() {
        return thing.getId();
    }

    public String getKind() {
        return thing.getKind();
    }

    public String getName() {
        return thing.getName();
    }

}
