package partE;

import android.app.Activity;
import android.net.Uri;

import com.syrevo.android.reddit.things.objects.LabeledMulti;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.galnonia.CloneGalnoniaRequest;
import app.galnonia.CreateGalnoniaRequest;
import app.multi.AddSubredditToMultiTask;
import app.multi.DeleteMultiTask;
import app.multi.RemoveSubredditFromMultiTask;
import app.util.TaskExecutors;
import support.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J3: browse a multireddit, create one, copy one, edit its subreddits, delete it. */
@RunWith(RobolectricTestRunner.class)
public class MultiJobTest {
    @After
    public void stop() {
        new ListingJobTest().stop();
    }

    private static LabeledMulti mine(String name) {
        LabeledMulti multi = new LabeledMulti();
        multi.setName(name);
        multi.setPath("/user/alice/m/" + name);
        return multi;
    }

    private static List<String> titles(String multi) throws Exception {
        return ListingJobTest.titles(ListingJobTest.open("https://www.reddit.com/user/alice/m/" + multi));
    }

    @Test
    public void browseCreateCopyEditDelete() throws Exception {
        ListingJobTest.signIn("alice");
        List<String> tech = titles("tech");
        assertTrue(tech.toString(), tech.contains("Sunset over the lake") && tech.contains("Weekly questions thread")
                && !tech.contains("Tomatoes are finally red"));

        Activity activity = ListingJobTest.current.get();
        TaskExecutors.executeOnPool(new CreateGalnoniaRequest(mine("garden"), true, activity));
        SignIn.settle();
        TaskExecutors.executeOnPool(new AddSubredditToMultiTask("gardening", mine("garden"), activity));
        SignIn.settle();
        assertEquals(List.of("Tomatoes are finally red"), titles("garden"));

        activity = ListingJobTest.current.get();
        TaskExecutors.executeOnPool(new CloneGalnoniaRequest(new LabeledMulti(Uri.parse("https://www.reddit.com/user/alice/m/tech")),
                mine("tech2"), activity));
        SignIn.settle();
        TaskExecutors.executeOnPool(new RemoveSubredditFromMultiTask("pics", mine("tech2"), activity));
        SignIn.settle();
        List<String> copy = titles("tech2");
        assertTrue(copy.toString(), copy.contains("Weekly questions thread") && !copy.contains("Sunset over the lake"));

        TaskExecutors.executeOnPool(new DeleteMultiTask(mine("garden"), ListingJobTest.current.get()));
        SignIn.settle();
        assertEquals(List.of(), titles("garden"));
    }
}
