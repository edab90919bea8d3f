/*
 * Starts the server from a seed file and publishes its address as app.stub.base. It then launches
 * the package's launcher activity or, with start.link set, the first app activity that resolves
 * the link. Pass-through entries that finish at once are followed to the activity they started.
 * After about five seconds of idling, it prints the visible view tree and draws the window to a
 * PNG. Each normal return stops the server first.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app in Robolectric as a user starts it, from the manifest's launcher activity (with -Dstart.link=URL,
 * as another app opens a link), against the stand-in server of stubs/ (the app's one host setting, app.stub.base,
 * points at it). Prints what the screen shows and writes target/start.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // start.seed chooses the seed file. The base address returned is what the app's host
        // setting is pointed at.
        String base = StubServer.start(Paths.get(System.getProperty("start.seed", "stubs/server/seed.json")));
        System.setProperty("app.stub.base", base);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("stand-in server: " + base + "\napplication: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) {
            // As another app opens a link: the entries the manifest's filters offer it to; the first one starts.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
            java.util.List<android.content.pm.ResolveInfo> entries = app.getPackageManager().queryIntentActivities(intent, 0);
            for (android.content.pm.ResolveInfo entry : entries) {
                System.out.println("link offered to: " + entry.activityInfo.name);
            }
            if (entries.isEmpty()) {
                System.out.println("no entry of the app takes " + link);
                StubServer.stop();
                return;
            }
            // The first entry becomes the explicit component, so the class lookup below serves
            // both the launcher and the link path.
            intent.setClassName(app, entries.get(0).activityInfo.name);
        }
        Class<? extends Activity> launcher;
        try {
            // A component class that cannot be loaded ends the run with a message rather than a
            // failure.
            launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("launcher " + intent.getComponent().getClassName() + " is not in the build yet");
            StubServer.stop();
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // An entry that only hands the link on finishes at once; the screen it started is the one shown.
        Intent next;
        // Follows the chain while the current activity is finishing and started something. A
        // finishing activity that started nothing stays the one reported.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // Fifty rounds of idling the main looper with 100 ms sleeps give background loads about
        // five seconds to post results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("screen: " + activity.getClass().getName() + "\ntitle: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Layout is forced to exactly 1080x1920, whatever the emulated display, so the PNG always
        // has that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // start.png overrides the output path. Parent folders are made first so that
        // FileOutputStream does not fail on a missing directory.
        String png = System.getProperty("start.png", "target/start.png");
        new java.io.File(png).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to " + png);
        StubServer.stop();
    }

    /**
     * Prints depth-first. A hidden view ends its whole branch, and text views with text print it.
     * Children of a RecyclerView or AbsListView get a row prefix, which stacks for nested lists.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = view instanceof androidx.recyclerview.widget.RecyclerView
                    || view instanceof android.widget.AbsListView;
            if (list) {
                System.out.println(indent + "list rows: " + group.getChildCount());
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), list ? indent + "  row " + i + " | " : indent);
            }
        }
    }
}
