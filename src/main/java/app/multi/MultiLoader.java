/*
 * Fetches one galnonia from its API URI, parses the JSON wrapper with LoganSquare and returns the
 * inner LabeledMulti with its subreddits sorted by name. MultiEditFragment shows the result in its
 * list.
 */
package app.multi;

import java.io.IOException;

import android.content.Context;

import com.syrevo.android.reddit.things.objects.LabeledMulti;
import com.syrevo.android.reddit.things.objects.LabeledMultiSubreddit;
import com.syrevo.android.reddit.things.objects.LabeledMultiWrapper;
import com.bluelinelabs.logansquare.LoganSquare;

import app.request.UriLoader;
import app.util.RedditUrls;

import java.io.InputStream;
import java.util.Arrays;

/**
 * Loads one galnonia from its API URI.
 */
public class MultiLoader extends UriLoader<LabeledMulti> {
	
	public MultiLoader(Context context, LabeledMulti multi) {
		super(context, RedditUrls.buildMultiApiUri(multi), null);
	}
	
	private static int compareSubredditNames(LabeledMultiSubreddit a, LabeledMultiSubreddit b) {
		// Ignores case, so apple, Banana and cherry keep that order, whereas plain string order
		// would put Banana first.
		return String.CASE_INSENSITIVE_ORDER.compare(a.getName(), b.getName());
	}
	
	@Override
	protected LabeledMulti parseResponse(InputStream response) throws IOException {
		LabeledMultiWrapper wrapper = LoganSquare.parse(response, LabeledMultiWrapper.class);
		LabeledMulti multi = wrapper.getData();
		
		// Sorts the array in place, so the returned object already holds the subreddits in sorted
		// order.
		Arrays.sort(multi.getSubreddits(), MultiLoader::compareSubredditNames);
		
		return multi;
	}
	
}
