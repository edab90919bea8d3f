/*
 * Keeps one CommentListHost in a public final field set at construction.
 */
package app.holder;

import app.comments.CommentListHost;

public class ValueHolder {
    public final CommentListHost host;

    public ValueHolder(CommentListHost host) {
        this.host = host;
    }
}
