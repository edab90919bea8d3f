/*
 * Asks Synccit which threads in a list were read. doInBackground2 builds the id array and an
 * id-to-thread map from the ThreadThings, and the inherited request posts them with the "read"
 * action. parseResponse collects the returned ids into visitedIds and marks matching threads
 * clicked. onPostExecute then records each id in the history and redraws its row in the adapter.
 * parseResponse reads threadsById, which doInBackground2 fills before calling the inherited
 * request.
 */
package com.syrevo.android.reddit.history.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.zalmevex.ThingAdapter;
import app.history.UriHistoryManager;
import app.log.AppLog;

import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Asks the Synccit API which of the given threads have been read, then marks those as clicked
 * and records them in the history.
 */

public class SynccitVisitedPostTask extends SynccitPostTask {

    /**
     * One element of the list the read action returns; only its id key is mapped.
     */
    @JsonObject
    static class SynccitReadResponseLinkModel {
        @JsonField(name = "id")
        String linkId;
    }

    @NonNull
    private final HashSet<String> visitedIds = new HashSet<>();
    @Nullable
    private final List<Thing> things;
    /**
     * Held weakly, so once the adapter is collected onPostExecute still writes the history but
     * skips the row refresh.
     */
    @NonNull
    private final WeakReference<ThingAdapter> callbackRef;
    @Nullable
    private HashMap<String, ThreadThing> threadsById;

    public SynccitVisitedPostTask(
            @Nullable List<Thing> things,
            @NonNull ThingAdapter adapter) {
        // Starts with no ids, because the real ids are known only after doInBackground2 filters
        // the things.
        super(org.apache.commons.lang3.ArrayUtils.EMPTY_STRING_ARRAY);
        // Copies the list, so later changes to the caller's list do not alter what is sent.
        this.things = things != null ? new ArrayList<>(things) : null;
        this.callbackRef = new WeakReference<>(adapter);
    }

    @Override
    protected SynccitResponse doInBackground2(Void... voids) {
        if (things != null) {
            threadsById = new HashMap<>(things.size());
            final ArrayList<String> ids = new ArrayList<>(things.size());
            for (Thing thing : things) {
                // Things that are not ThreadThing are dropped, so a list with no threads sends an
                // empty id array.
                if (thing instanceof ThreadThing) {
                    ids.add(thing.getId());
                    threadsById.put(thing.getId(), (ThreadThing) thing);
                }
            }
            // The inherited id array must be set before super.doInBackground2 uses it.
            thingIds = ids.toArray(new String[0]);
        } else {
            // Without a list there is nothing to ask about, so no request is made and the result
            // is null.
            return null;
        }

        return super.doInBackground2(voids);
    }

    @NonNull
    @Override
    protected String getAction() {
        return "read";
    }

    @Override
    protected void onPostExecute(SynccitResponse synccitResponse) {
        super.onPostExecute(synccitResponse);

        // Each visited id is added to the history under "synccit", and its adapter row, if still
        // present, is redrawn to show the clicked state set in parseResponse.
        for (String it : visitedIds) {
            UriHistoryManager.insertAsync(it, "synccit", it, false);
            final ThingAdapter callback = callbackRef.get();
            if (callback != null) {
                final int position = callback.indexOfId(it);
                if (position != -1) {
                    callback.notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    protected SynccitResponse parseResponse(InputStream inputStream) throws IOException {
        // Buffers the stream and marks its start (limit 8192 bytes), so it can be rewound when the
        // body turns out not to be a list.
        final BufferedInputStream bis = new BufferedInputStream(inputStream, 8192);
        bis.mark(8192);
        try {
            List<SynccitReadResponseLinkModel> responseLinkModels =
                    LoganSquare.parseList(bis, SynccitReadResponseLinkModel.class);
            for (SynccitReadResponseLinkModel responseLinkModel : responseLinkModels) {
                visitedIds.add(responseLinkModel.linkId);
            }
        } catch (IOException ignore) {
            // Not a list of read links; fall back to the generic response
            bis.reset();
            // If the body is not a list, it is reread from the mark as a generic SynccitResponse;
            // if that also fails, the error is logged and null is returned.
            SynccitResponse synccitResponse;
            try {
                synccitResponse = LoganSquare.parse(bis, SynccitResponse.class);
            } catch (IOException ioe) {
                AppLog.warnThrowable(ioe, "Cannot parse response or fallback");
                return null;
            }
            return synccitResponse;
        } finally {
            // Closes the stream on every path, including both early returns.
            bis.close();
        }
        // Reached only after a list parsed; ids that are not in threadsById are ignored.
        for (String it : visitedIds) {
            final ThreadThing item = threadsById.get(it);
            if (item != null) {
                item.setClicked(true);
            }
        }
        // A parsed list also returns null, so the results travel only through visitedIds and the
        // clicked flags.
        return null;
    }
}
