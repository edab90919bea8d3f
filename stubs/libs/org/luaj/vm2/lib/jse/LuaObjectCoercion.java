// Part of the LuaJava stand-in (org.keplerproject.luajava is not served): lets LuaJ hand a Lua value to a
// Java method whose parameter is a LuaObject, as LuaJava does. It sits in LuaJ's package because LuaJ's
// coercion table is package-private.
package org.luaj.vm2.lib.jse;

import org.keplerproject.luajava.LuaObject;
import org.luaj.vm2.LuaValue;

public final class LuaObjectCoercion implements CoerceLuaToJava.Coercion {
    public static void install() {
        CoerceLuaToJava.COERCIONS.put(LuaObject.class, new LuaObjectCoercion());
    }

    public int score(LuaValue value) {
        return value.isnil() ? CoerceLuaToJava.SCORE_NULL_VALUE : 0;
    }

    public Object coerce(LuaValue value) {
        return value.isnil() ? null : new LuaObject(value);
    }
}
