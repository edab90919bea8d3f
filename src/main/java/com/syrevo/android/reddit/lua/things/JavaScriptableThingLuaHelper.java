package com.syrevo.android.reddit.lua.things;

import com.syrevo.android.reddit.things.objects.Thing;

/**
 * Gives access to the package-private thing of a {@link ThingLua}.
 */
public final class JavaScriptableThingLuaHelper {

    /**
     * Returns the wrapped Thing itself, so changes through it show in the wrapper. Lives in this
     * package because the field is package-private.
     */
    public static Thing getThing(ThingLua instance) {
        return instance.thing;
    }

}
