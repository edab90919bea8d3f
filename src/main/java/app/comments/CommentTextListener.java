/*
 * Receives body text and title text through separate string setters.
 */
package app.comments;

public interface CommentTextListener {
    void setBodyText(String text);
    void setTitleText(String text);
}
