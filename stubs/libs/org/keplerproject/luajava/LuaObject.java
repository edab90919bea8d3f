// Stand-in for LuaJava's org.keplerproject.luajava.LuaObject (not served): a Lua value held from Java, over LuaJ.
package org.keplerproject.luajava;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaObject {
    final LuaValue value;

    public LuaObject(LuaValue value) {
        this.value = value;
    }

    /** Calls this function with the given arguments and returns nres results as Java objects. */
    public Object[] call(Object[] args, int nres) throws LuaException {
        LuaValue[] luaArgs = new LuaValue[args == null ? 0 : args.length];
        for (int i = 0; i < luaArgs.length; i++) {
            luaArgs[i] = CoerceJavaToLua.coerce(args[i]);
        }
        Varargs results;
        try {
            results = value.invoke(LuaValue.varargsOf(luaArgs));
        } catch (LuaError e) {
            throw new LuaException(e.getMessage());
        }
        Object[] out = new Object[nres];
        for (int i = 0; i < nres; i++) {
            out[i] = toJava(results.arg(i + 1));
        }
        return out;
    }

    static Object toJava(LuaValue v) {
        switch (v.type()) {
            case LuaValue.TNIL:
                return null;
            case LuaValue.TBOOLEAN:
                return v.toboolean();
            case LuaValue.TNUMBER:
                return v.todouble();
            case LuaValue.TSTRING:
                return v.tojstring();
            case LuaValue.TUSERDATA:
                return v.touserdata();
            default:
                return new LuaObject(v);
        }
    }
}
