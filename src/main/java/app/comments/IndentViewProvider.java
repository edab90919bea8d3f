/*
 * Lets a holder expose its CommentIndentView to callers without knowing the holder type.
 */
package app.comments;

import com.syrevo.android.reddit.layout.CommentIndentView;

public interface IndentViewProvider {
	CommentIndentView getIndentView();
}
