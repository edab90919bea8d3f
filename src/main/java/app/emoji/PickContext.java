/*
 * Names which flair selection a picked emoji, posted in EmojiPair, is for.
 */
package app.emoji;

public enum PickContext {
    LINK_FLAIR_SELECT,
    USER_FLAIR_SELECT
}
