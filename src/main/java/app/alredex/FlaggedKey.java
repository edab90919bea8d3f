/*
 * Immutable pair of a string and a boolean flag, set once.
 */
package app.alredex;

public class FlaggedKey {
    public final String s;
    public final boolean flag;

    public FlaggedKey(String s, boolean flag) {
        this.s = s;
        this.flag = flag;
    }
}
