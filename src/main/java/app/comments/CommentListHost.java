package app.comments;

import app.zalmevex.CheckedItems;

/**
 * A thing whose rendered body keeps which of its spoilers are revealed.
 */
public interface CommentListHost {
    CheckedItems getRenderCache();
}
