/*
 * Loads a single thread's listing, always from the network. After parsing, it marks the first item
 * as clicked when that item is a thread found in the viewing history.
 */
package app.comments;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.history.UriHistoryManager;

import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import java.io.InputStream;
import java.util.List;

import app.zalmevex.ThingInfoListLoader;

public class ThreadListLoader extends ThingInfoListLoader {

    public ThreadListLoader(Activity host, String url) {
        super(host, url);
        setForceNetwork(true);
    }

    @NonNull
    @Override
    protected List<Thing> parseResponse(InputStream in) throws java.io.IOException {
        List<Thing> result = super.parseResponse(in);
        // An empty result gives null, which fails the instanceof check and leaves the list
        // unchanged.
        Thing thing = result.isEmpty() ? null : result.get(0);
        if (thing instanceof ThreadThing) {
            ThreadThing threadThing = (ThreadThing) thing;
            if (UriHistoryManager.isThreadInHistory(threadThing)) {
                threadThing.setClicked(true);
            }
        }
        return result;
    }
}
