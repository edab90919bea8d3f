/*
 * Builds a distinguish action for one item. The how value comes from DistinguishType, and a sticky
 * pair is sent only when the four-argument constructor set it.
 */
package app.mod;

import android.app.Activity;
import android.net.Uri;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.request.ApiFormTask;
import app.util.RedditUrls;

public class DistinguishRequest extends ApiFormTask<Void> {

    private static final Uri distinguishUrl = RedditUrls.baseUri.buildUpon().appendPath("distinguish").build();

    /**
     * Each constant carries the lowercase string that is put in the how pair.
     */
    public enum DistinguishType {
        YES("yes"),
        NO("no"),
        ADMIN("admin"),
        SPECIAL("special");

        private final String value;

        DistinguishType(final String value) {
            this.value = value;
        }
    }

    private final DistinguishType how;
    private final String thingId;
    /**
     * Boxed so that null can mean not given; only the second constructor assigns it.
     */
    private Boolean sticky;

    public DistinguishRequest(final DistinguishType how,
                              final String thingId,
                              final Activity activity) {
        super(distinguishUrl, activity);
        this.how = how;
        this.thingId = thingId;
    }

    public DistinguishRequest(final DistinguishType how,
                              final String thingId,
                              final boolean sticky,
                              final Activity activity) {
        super(distinguishUrl, activity);
        this.how = how;
        this.thingId = thingId;
        this.sticky = sticky;
    }


    @Override
    protected Pair<String, String>[] getParams() {
        // Arrays.asList on its own is fixed-size, so it is copied into an ArrayList to allow the
        // add below.
        List<Pair<String, String>> paramsList = new ArrayList<>(Arrays.asList(
                Pair.create("id", thingId),
                Pair.create("how", how.value)
        ));

        // Example: SPECIAL with sticky false gives id, how=special and sticky=false. The
        // three-argument constructor gives just id and how=special.
        if (sticky != null) {
            paramsList.add(
                    Pair.create("sticky", sticky ? "true" : "false")
            );
        }
        return paramsList.toArray(new Pair[0]);
    }
}
