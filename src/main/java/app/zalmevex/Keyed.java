/*
 * Anything that can report a single string key through one getter.
 */
package app.zalmevex;

public interface Keyed {
    String getKey();
}
