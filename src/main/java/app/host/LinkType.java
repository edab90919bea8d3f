/*
 * Kinds of links that RedditLinkClassifier can report for a URI.
 */
package app.host;

public enum LinkType {
    REDDIT,
    COMMENTS,
    USER,
    MESSAGE_COMPOSE,
    MESSAGE_INBOX,
    GALNONIA,
    SUBMIT,
    SEARCH,
    RALDEVAN_STATE,
    RALDEVAN_CONVERSATION,
    RALDEVAN_MESSAGE,
    WIKI_PAGE
}
