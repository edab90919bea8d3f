/*
 * Loads a user's trophies from the user/<name>/trophies path under the base endpoint. It parses
 * the JSON response with LoganSquare and unwraps each trophy.
 */
package trophies;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.syrevo.android.reddit.things.objects.TrophyListWrapper;
import com.syrevo.android.reddit.things.objects.TrophyThing;
import com.syrevo.android.reddit.things.objects.TrophyThingWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;

import app.request.UriLoader;

import app.util.RedditEndpoints;

public class TrophyLoader extends UriLoader<TrophyThing[]> {
	public TrophyLoader(@NonNull Context context, String userName) {
		super(context, buildTrophiesUri(userName), null);
	}

	private static Uri buildTrophiesUri(String userName) {
		// For a user name x this yields BASE_URI/user/x/trophies; appendPath encodes the name as a
		// single path segment.
		return RedditEndpoints.BASE_URI
				.buildUpon()
				.appendPath("user")
				.appendPath(userName)
				.appendPath("trophies")
				.build();
	}

	@Override
	protected TrophyThing[] parseResponse(InputStream is) throws java.io.IOException {
		TrophyListWrapper trophyListWrapper = LoganSquare.parse(is, TrophyListWrapper.class);
		TrophyThingWrapper[] trophyThingWrappers = trophyListWrapper.getData().getTrophies();
		// Each wrapper's data is copied into an array of the same length and order; an empty
		// trophy list gives an empty array.
		TrophyThing[] trophies = new TrophyThing[trophyThingWrappers.length];
		for (int i = 0; i < trophyThingWrappers.length; i++) {
			trophies[i] = trophyThingWrappers[i].getData();
		}
		return trophies;
	}
}
