/*
 * Holds one text string in a public final field set by the constructor.
 */
package app.model;

public class TextValue {

    public final String text;

    public TextValue(String text) {
        this.text = text;
    }

}
