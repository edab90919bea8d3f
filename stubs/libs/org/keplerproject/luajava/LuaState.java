// Stand-in for LuaJava's org.keplerproject.luajava.LuaState (not served): the members the app calls, with
// a value stack as LuaJava keeps one, running on LuaJ (org.luaj:luaj-jse).
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.LuaObjectCoercion;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LuaState {
    public static final int LUA_MULTRET = -1;

    private Globals globals = new Globals();
    private final List<LuaValue> stack = new ArrayList<>();

    LuaState() {
        LoadState.install(globals);
        LuaC.install(globals);
        // The package and luajava libraries are open from creation, unlike LuaJava, where a new
        // state gets the package library only from openPackage.
        globals.load(new PackageLib());
        globals.load(new LuajavaLib());
        LuaObjectCoercion.install();
    }

    public void openBase() {
        globals.load(new JseBaseLib());
    }

    public void openString() {
        globals.load(new StringLib());
    }

    public void openPackage() {
        globals.load(new PackageLib());
    }

    public void close() {
        stack.clear();
        globals = null;
    }

    /** Pushes the compiled chunk, or the error message; returns 0 on success. */
    public int LloadString(String script) {
        try {
            stack.add(globals.load(script, "chunk"));
            return 0;
        } catch (LuaError e) {
            stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
            return 3;
        }
    }

    public int LloadFile(String fileName) {
        try (InputStream in = new FileInputStream(fileName)) {
            stack.add(globals.load(in, "@" + fileName, "bt", globals));
            return 0;
        } catch (IOException | LuaError e) {
            stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
            return e instanceof IOException ? 6 : 3;
        }
    }

    public int LdoString(String script) {
        int ret = LloadString(script);
        return ret == 0 ? pcall(0, LUA_MULTRET, 0) : ret;
    }

    /** Calls the function below nArgs arguments; pushes nResults results, or the error message. */
    public int pcall(int nArgs, int nResults, int errFunc) {
        // errFunc is never read, so a failed call leaves only the raw error message, unlike Lua,
        // where a nonzero errfunc names a handler that runs on the error first.
        int base = stack.size() - nArgs - 1;
        LuaValue function = stack.get(base);
        LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[0]);
        stack.subList(base, stack.size()).clear();
        try {
            Varargs results = function.invoke(LuaValue.varargsOf(args));
            int n = nResults == LUA_MULTRET ? results.narg() : nResults;
            for (int i = 1; i <= n; i++) {
                stack.add(results.arg(i));
            }
            return 0;
        } catch (LuaError e) {
            stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
            return 2;
        }
    }

    public String toString(int index) {
        LuaValue v = stack.get(index < 0 ? stack.size() + index : index - 1);
        return v.isstring() ? v.tojstring() : null;
    }

    public LuaObject getLuaObject(String globalName) {
        return new LuaObject(globals.get(globalName));
    }

    public void pushObjectValue(Object obj) throws LuaException {
        stack.add(obj instanceof LuaObject ? ((LuaObject) obj).value : CoerceJavaToLua.coerce(obj));
    }

    public void setGlobal(String name) {
        globals.set(name, stack.remove(stack.size() - 1));
    }
}
