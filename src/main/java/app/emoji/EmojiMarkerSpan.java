/*
 * Holds an emoji name over a text range until its image is drawn.
 */
package app.emoji;

public class EmojiMarkerSpan {
    private final String name;

    public EmojiMarkerSpan(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
