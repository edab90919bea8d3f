/*
 * Holds per-screen state for a comment list: the direct comment id, whether to highlight it, the
 * first and last visible positions, and the ids of collapsed comments. Only the id and the
 * highlight flag are written to and restored from the SavedStateHandle under
 * "CommentItemViewModel". The rest lives only as long as this ViewModel instance.
 */
package app.comments;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;

import app.zalmevex.ThingListViewModel;

import java.util.HashSet;

public class CommentItemViewModel extends ThingListViewModel {

    protected String directCommentId;
    private boolean highlightDirectComment = true;
    /**
     * -1 marks a position that has not been recorded yet.
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;
    /**
     * getCollapsedIds() returns this set directly, so callers add and remove ids on the live set.
     */
    private final HashSet<String> collapsedIds = new HashSet<>();

    public CommentItemViewModel(Application application,
                                SavedStateHandle savedStateHandle) {
        super(application, savedStateHandle);

        Bundle state = (Bundle) savedStateHandle.get("CommentItemViewModel");
        if (state != null) {
            this.setDirectCommentId(state.getString("mDirectCommentId"));
            // Defaults to true when the bundle lacks the key, matching the field's initial value.
            this.setHighlightDirectComment(state.getBoolean("mHighlightDirectComment", true));
        }

        // The provider is read each time state is saved, so the values set most recently before a
        // save are the ones persisted.
        savedStateHandle.setSavedStateProvider("CommentItemViewModel", new StateSaver());
    }

    public void setDirectCommentId(String id) {
        directCommentId = id;
    }

    public void setLastVisiblePosition(int last) {
        lastVisiblePosition = last;
    }

    public void setFirstVisiblePosition(int first) {
        firstVisiblePosition = first;
    }

    public void setHighlightDirectComment(boolean highlight) {
        this.highlightDirectComment = highlight;
    }

    public HashSet<String> getCollapsedIds() {
        return collapsedIds;
    }

    public String getDirectCommentId() {
        return directCommentId;
    }

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    public boolean isHighlightDirectComment() {
        return highlightDirectComment;
    }

    private class StateSaver implements androidx.savedstate.SavedStateRegistry.SavedStateProvider {

        @Override
        public Bundle saveState() {
            Bundle outState = new Bundle();
            outState.putString("mDirectCommentId", getDirectCommentId());
            outState.putBoolean("mHighlightDirectComment", isHighlightDirectComment());
            return outState;
        }
    }
}
