package jobs.core;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import support.Screen;
import support.SignIn;

import static org.junit.Assert.assertEquals;

/**
 * The walk from the start on a phone of 360 by 740 dp: each screen within a few touches of the first one, reached by
 * touching its control, has no control that is 0 px, off the screen or covered (pictures in target/walk/).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {
    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void screensWithinThreeTouchesFitAPhone() throws Exception {
        SignIn.as("alice");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        List<String> faults = new ArrayList<>(Screen.look(main, "front-page"));
        RecyclerView rows = main.findViewById(R.id.list);
        Screen.tap(rows.getChildAt(1).findViewById(R.id.title));
        faults.addAll(Screen.look(main, "comments"));
        assertEquals(String.join("\n", faults), 0, faults.size());
    }
}
