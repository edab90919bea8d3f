// Stand-in for LuaJava's org.keplerproject.luajava.LuaException (LuaJava is not served by any registry here).
package org.keplerproject.luajava;

public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }

    public LuaException(Exception cause) {
        super(cause);
    }
}
