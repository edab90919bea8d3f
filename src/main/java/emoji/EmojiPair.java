/*
 * Holds an emoji's rich-text info together with its PickContext value in two public final fields.
 */
package emoji;

import app.emoji.PickContext;

import com.syrevo.android.reddit.richtext.EmojiInfo;

public class EmojiPair {

    public final EmojiInfo emojiInfo;
    public final PickContext glyph;

    public EmojiPair(EmojiInfo emojiInfo, PickContext glyph) {
        this.emojiInfo = emojiInfo;
        this.glyph = glyph;
    }
}
