/*
 * Fetches one thing by id from the info.json endpoint and returns the data of the first listing
 * child.
 */
package app.zalmevex;

import java.io.IOException;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import app.request.UriLoader;
import app.util.RedditUrls;

public class ThingInfoLoader extends UriLoader<Thing> {

	private static final Uri INFO_URI = RedditUrls.BASE_URI.buildUpon()
            .appendPath("api")
            .appendPath("info.json")
            .build();
	
	public ThingInfoLoader(Context context, String thingId) {
		super (context, buildInfoUri(thingId), null);
	}

	private static Uri buildInfoUri(String thingId) {
        return INFO_URI.buildUpon()
                .appendQueryParameter("id", thingId)
                .build();
    }

	@Override
	protected Thing parseResponse(InputStream responseStream) throws IOException {
        ListingWrapper info = LoganSquare.parse(responseStream, ListingWrapper.class);
		// Index 0 is read directly, so an empty children array throws
		// ArrayIndexOutOfBoundsException rather than returning null.
		return info.getData().getChildren()[0].getData();
	}

}
