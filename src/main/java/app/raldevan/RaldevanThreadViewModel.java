package app.raldevan;

import android.util.SparseArray;

import androidx.lifecycle.ViewModel;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;

import java.util.ArrayList;

/**
 * Keeps the conversation list of a raldevan thread list across configuration changes: the
 * conversations shown, the ones pending removal keyed by adapter position, and the page tokens.
 */
public class RaldevanThreadViewModel extends ViewModel {
    private final ArrayList<RaldevanConversation> conversations = new ArrayList<>();
    private final SparseArray<RaldevanConversation> conversationsById = new SparseArray<>();
    private final ArrayList<String> afterNames = new ArrayList<>();
    private boolean latestDataSaved;

    public ArrayList<RaldevanConversation> getConversations() {
        return conversations;
    }

    public SparseArray<RaldevanConversation> getConversationsById() {
        return conversationsById;
    }

    public ArrayList<String> getAfterNames() {
        return afterNames;
    }

    public boolean isLatestDataSaved() {
        return latestDataSaved;
    }

    public void setLatestDataSaved(boolean latestDataSaved) {
        this.latestDataSaved = latestDataSaved;
    }
}
