package app.util;

import android.app.Activity;
import android.graphics.Point;
import android.util.Size;
import android.view.View;

/**
 * Sizes of the activity's window and content view.
 */
public class ActivityContentViews {

    public static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    public static Size getContentSize(Activity activity) {
        View content = getContentView(activity);
        return new Size(content.getWidth(), content.getHeight());
    }

    /** The area the app may draw in, without the system decorations. */
    public static Size getDisplaySize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return new Size(size.x, size.y);
    }

    /** The whole screen, system decorations included. */
    public static Size getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new Size(size.x, size.y);
    }
}
