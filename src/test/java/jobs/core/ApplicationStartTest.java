/*
 * Checks what the Application's startup sets up: a static handle to the running app, and a
 * LoganSquare listing parse that turns each child into a thing by its kind.
 */
package jobs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bluelinelabs.logansquare.LoganSquare;
import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.ThreadThing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.listing.ListingChild;

/** The Application's onCreate: the app reaches itself statically and a listing's children parse into things by kind. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {
    @Test
    public void startRegistersListingChildConverter() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), RedditIsFunApplication.getInstance());
        // Two children, kind t3 and kind t9. The t3 one parses into a ThreadThing, while the t9
        // one has no mapping, so its slot stays in the array as null.
        ListingChild[] children = LoganSquare.parse("{\"kind\":\"Listing\",\"data\":{\"children\":["
                + "{\"kind\":\"t3\",\"data\":{\"id\":\"p1\",\"title\":\"Hello\"}},{\"kind\":\"t9\",\"data\":{}}]}}",
                ListingWrapper.class).getData().getChildren();
        assertEquals("Hello", ((ThreadThing) children[0].getData()).getTitle());
        assertNull(children[1]);
    }
}
