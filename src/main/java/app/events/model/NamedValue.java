/*
 * Holds one string in a public final field that only the constructor sets.
 */
package app.events.model;

public class NamedValue {

    public final String text;

    public NamedValue(final String text) {
        this.text = text;
    }
}
