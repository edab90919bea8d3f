package loader;

import android.content.Context;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.wiki.model.WikiPage;
import com.syrevo.android.reddit.wiki.model.WikiPageListingWrapper;
import com.syrevo.android.reddit.wiki.model.WikiPageWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.request.UriLoader;
import model.ContentModel;
import model.WikiPageList;

/**
 * Loads a wiki page, or the page list when the API uri's page is "pages".
 */
public class WikiPageLoader extends UriLoader<ContentModel> {

    static {
        LoganSquare.registerTypeConverter(WikiPageList.class, new WikiPageList.Converter());
    }

    public WikiPageLoader(Context context, Uri uri) {
        super(context, uri, null);
    }

    @Override
    protected ContentModel parseResponse(InputStream inputStream) throws IOException {
        // The API uri ends in "/.json"; the page name is the segment before it.
        List<String> segments = uri.getPathSegments();
        String pageName = segments.get(segments.size() - 2);
        if ("pages".equals(pageName)) {
            return LoganSquare.parse(inputStream, WikiPageListingWrapper.class).getData();
        }
        WikiPage page = LoganSquare.parse(inputStream, WikiPageWrapper.class).getData();
        if (page != null) {
            page.setPageName(pageName);
        }
        return page;
    }
}
