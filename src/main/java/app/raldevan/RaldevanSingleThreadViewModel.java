package app.raldevan;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanUser;

import java.util.ArrayList;

/**
 * Keeps one open raldevan conversation across configuration changes: its messages and mod actions,
 * the checked position, the highlighted message and the user it is with.
 */
public class RaldevanSingleThreadViewModel extends ViewModel {
    private final ArrayList<Identifiable> items = new ArrayList<>();
    private int checkedPosition = RecyclerView.NO_POSITION;
    private String highlightedMessageId;
    private RaldevanConversation conversation;
    private RaldevanUser user;
    private boolean latestDataSaved;

    public ArrayList<Identifiable> getItems() {
        return items;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public String getHighlightedMessageId() {
        return highlightedMessageId;
    }

    public void setHighlightedMessageId(String highlightedMessageId) {
        this.highlightedMessageId = highlightedMessageId;
    }

    public RaldevanConversation getConversation() {
        return conversation;
    }

    public void setConversation(RaldevanConversation conversation) {
        this.conversation = conversation;
    }

    public RaldevanUser getUser() {
        return user;
    }

    public void setUser(RaldevanUser user) {
        this.user = user;
    }

    public boolean isLatestDataSaved() {
        return latestDataSaved;
    }

    public void setLatestDataSaved(boolean latestDataSaved) {
        this.latestDataSaved = latestDataSaved;
    }
}
