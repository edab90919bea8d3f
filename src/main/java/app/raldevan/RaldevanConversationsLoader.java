package app.raldevan;

import android.content.Context;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversation;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanConversationsResponse;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanObjId;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.request.UriLoader;
import app.zalmevex.IdSource;

/**
 * Loads one page of raldevan conversations. Its id is the last conversation id of the page, the
 * "after" token of the next page; an empty page gives none.
 */
public class RaldevanConversationsLoader extends UriLoader<RaldevanConversationsResponse> implements IdSource {

    private final ArrayList<String> ids = new ArrayList<>();

    public RaldevanConversationsLoader(Context context, Uri uri) {
        super(context, uri, null);
    }

    public void setReloading(boolean reloading) {
        setForceNetwork(reloading);
    }

    @Override
    public List<String> getIds() {
        return ids;
    }

    @Override
    protected RaldevanConversationsResponse parseResponse(InputStream in) throws IOException {
        final RaldevanConversationsResponse response = LoganSquare.parse(in, RaldevanConversationsResponse.class);
        ids.clear();
        if (response != null && response.getConversationIds() != null && !response.getConversationIds().isEmpty()) {
            List<String> conversationIds = response.getConversationIds();
            ids.add(conversationIds.get(conversationIds.size() - 1));
        }
        // Each conversation shows its latest message: the last "messages" entry of its objIds.
        if (response != null && response.getConversations() != null && response.getMessages() != null) {
            for (RaldevanConversation conversation : response.getConversations().values()) {
                for (RaldevanObjId objId : conversation.getObjIds()) {
                    if ("messages".equals(objId.getKey())) {
                        conversation.setMessage(response.getMessages().get(objId.getId()));
                    }
                }
            }
        }
        return response;
    }
}
