/*
 * Holds one label string in a public final field set by the constructor.
 */
package app.model;

public class LabelValue {

    public final String text;

    public LabelValue(String text) {
        this.text = text;
    }

}
