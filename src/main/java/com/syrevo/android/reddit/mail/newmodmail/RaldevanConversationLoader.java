package com.syrevo.android.reddit.mail.newmodmail;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanObjId;
import com.syrevo.android.reddit.mail.newmodmail.model.RaldevanSingleConversationResponse;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;

import app.zalmevex.IdSource;
import app.request.UriLoader;

/**
 * Loads a single conversation and keeps only the object ids whose key RaldevanAdapter can render.
 */
public class RaldevanConversationLoader extends UriLoader<RaldevanSingleConversationResponse>
        implements IdSource {

    protected final ArrayList<String> ids = new ArrayList<>();

    public RaldevanConversationLoader(Activity activity, Uri uri) {
        super(activity, uri, null);
    }


    /**
     * Builds a new list instead of removing in place. Entries whose key is outside
     * RaldevanAdapter.validObjTypes are dropped, so the adapter never meets an unknown type.
     */
    private void filterKnownObjIds(@NonNull RaldevanSingleConversationResponse response) {
        ArrayList<RaldevanObjId> validObjIds = new ArrayList<>();
        for (RaldevanObjId objId : response.getConversation().getObjIds()) {
            if (RaldevanAdapter.validObjTypes.contains(objId.getKey())) {
                validObjIds.add(objId);
            }
        }
        response.getConversation().setObjIds(validObjIds);
    }

    @NonNull
    @Override
    public ArrayList<String> getIds() {
        return ids;
    }

    @Override
    protected RaldevanSingleConversationResponse parseResponse(InputStream in) throws java.io.IOException {
        final RaldevanSingleConversationResponse response = LoganSquare.parse(in, RaldevanSingleConversationResponse.class);
        filterKnownObjIds(response);
        // Parsing still finishes, but the result is discarded and null is returned once the load
        // is cancelled.
        return isLoadInBackgroundCanceled() ? null : response;
    }
}
