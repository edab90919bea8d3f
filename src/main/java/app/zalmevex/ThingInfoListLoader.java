/*
 * Loads several things in one request to the info.json endpoint, sending all ids in a single id
 * parameter. It parses the listing and returns each child's data in response order.
 */
package app.zalmevex;

import java.io.IOException;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.listing.ListingChild;
import app.request.UriLoader;
import app.util.RedditUrls;

public class ThingInfoListLoader extends UriLoader<List<Thing>> {

	private static final Uri INFO_URI = RedditUrls.BASE_URI.buildUpon()
            .appendPath("api")
            .appendPath("info.json")
            .build();
	
	public ThingInfoListLoader(Context context, String... thingIds) {
		super(context, buildInfoUri(thingIds), null);
	}

    private static Uri buildInfoUri(String[] thingIds) {
        // TextUtils.join makes one comma-separated value, so ids a and b become id=a,b before
        // encoding. An empty array yields an empty id value.
        return INFO_URI.buildUpon()
                .appendQueryParameter("id", TextUtils.join(",", thingIds))
                .build();
    }

    @Override
    protected List<Thing> parseResponse(InputStream responseStream) throws IOException {
        ListingWrapper info = LoganSquare.parse(responseStream, ListingWrapper.class);
        // Presized to the child count; an empty children array yields an empty list.
        ArrayList<Thing> things = new ArrayList<>(info.getData().getChildren().length);
        for (ListingChild child : info.getData().getChildren()) {
            things.add(child.getData());
        }
        return things;
    }

}
