// Stand-in for LuaJava's org.keplerproject.luajava.LuaStateFactory (not served); states run on LuaJ (org.luaj:luaj-jse).
package org.keplerproject.luajava;

public final class LuaStateFactory {
    private LuaStateFactory() {
    }

    public static LuaState newLuaState() {
        return new LuaState();
    }
}
