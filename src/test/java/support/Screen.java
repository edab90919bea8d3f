/*
 * Checks a window as a user meets it. look settles the screen and lays the root out at display
 * size if it has no size. It saves a PNG under target/walk and collects the top bars into a static
 * list. It then walks every visible view, reporting used controls that have zero size, a middle
 * off the display, a bar over them, or another view taking a touch at their middle. tap runs the
 * same hit search to assert that a touch reaches the view, then dispatches a down and an up.
 * Because bars is refilled by each look, underBar reflects the last window looked at.
 */
package support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Looks at a window as a phone shows it: each view's size and place (printed with -Dwalk.print=true), a picture in
 * target/walk/NAME.png, and the faults of the controls the code uses (a clickable view, a text that has words, an image
 * that has a picture): 0 px, off the screen, under a bar drawn over it, or covered where a touch lands. {@link #tap}
 * touches a control's middle.
 */
public final class Screen {
    private Screen() {
    }

    public static List<String> look(Activity activity, String name) {
        // The decor view is taken as the root so bars and content are judged together.
        return look(activity.getWindow().getDecorView(), name);
    }

    public static List<String> look(View root, String name) {
        // Settling first lets pending loads and animations finish, so positions are final.
        settle(root);
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // A root never laid out is measured and laid out at the display size, while one already
        // laid out keeps its size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        // Math.max(1, …) keeps createBitmap from throwing on a zero-sized root.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/walk/" + name + ".png");
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        List<String> faults = new ArrayList<>();
        // The list is rebuilt from this root before the walk because underBar reads it.
        bars.clear();
        findBars(root);
        // Boolean.getBoolean reads the walk.print system property, and any value other than true
        // leaves printing off.
        boolean print = Boolean.getBoolean("walk.print");
        if (print) {
            System.out.println("== " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        }
        walk(root, root, "", false, width, height, print, name, faults);
        return faults;
    }

    /**
     * Each used view gets at most one fault, checked in order: zero size, middle off the display,
     * under a bar, then covered. For example, on a 1080 px display a view at x 1000 with width 200
     * has its middle at 1100, so it is off the screen. Inside a scrolling container the vertical
     * bound and the covering check are skipped, but the horizontal bound still applies.
     */
    private static void walk(View root, View view, String indent, boolean scrolled, int width, int height,
                             boolean print, String screen, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        String label = describe(view);
        if (print) {
            System.out.println(indent + label + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (used(view)) {
            String fault = null;
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                fault = "0 px";
            } else if (at[0] + view.getWidth() / 2 < 0 || at[0] + view.getWidth() / 2 > width
                    || !scrolled && (at[1] + view.getHeight() / 2 < 0 || at[1] + view.getHeight() / 2 > height)) {
                fault = "off the screen";
            } else if (underBar(view, at) != null) {
                fault = "under " + describe(underBar(view, at));
            } else if (view.isClickable() && view.isEnabled() && !scrolled) {
                View target = target(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
                if (target != null && target != view && !contains(view, target)) {
                    fault = "covered by " + describe(target);
                }
            }
            if (fault != null) {
                faults.add(screen + ": " + label + " " + fault);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Once true, scrolls is passed down, so every descendant of a list, scroll view or
            // pager counts as scrolled.
            boolean scrolls = scrolled || view instanceof AbsListView || view instanceof ScrollView
                    || view instanceof androidx.recyclerview.widget.RecyclerView
                    || view instanceof androidx.core.widget.NestedScrollView
                    || view instanceof androidx.viewpager.widget.ViewPager;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children behind an open drawer are neither checked nor printed.
                if (!behindOpenDrawer(group, group.getChildAt(i))) {
                    walk(root, group.getChildAt(i), indent + "  ", scrolls, width, height, print, screen, faults);
                }
            }
        }
    }

    /**
     * Bars of the last window looked at, filled by findBars and read by underBar.
     */
    private static final List<View> bars = new ArrayList<>();

    /**
     * Collects an AppBarLayout, a platform Toolbar, or an AndroidX Toolbar outside an
     * AppBarLayout. The && binds before the ||. A match is not searched further, so a toolbar
     * inside a collected app bar is not added again.
     */
    private static void findBars(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof com.google.android.material.appbar.AppBarLayout || view instanceof android.widget.Toolbar
                || view instanceof androidx.appcompat.widget.Toolbar && !(view.getParent() instanceof
                com.google.android.material.appbar.AppBarLayout)) {
            bars.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findBars(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The bar drawn over the middle of a view that lies outside it, if any. */
    private static View underBar(View view, int[] at) {
        for (View bar : bars) {
            int[] barAt = new int[2];
            bar.getLocationOnScreen(barAt);
            Rect r = new Rect(barAt[0], barAt[1], barAt[0] + bar.getWidth(), barAt[1] + bar.getHeight());
            // A bar that contains the view, or that the view contains, does not count. The bar's
            // rectangle must hold the view's middle, and the bar must be drawn after it.
            if (!contains(bar, view) && !contains(view, bar)
                    && r.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2) && drawnAbove(bar, view)) {
                return bar;
            }
        }
        return null;
    }

    /** Whether a is drawn after b: the order of their branches under the nearest parent they share. */
    private static boolean drawnAbove(View a, View b) {
        // Climbs from a to the first ancestor that also holds b, then compares the two child
        // branches under it: higher Z wins, and on equal Z the later index wins. For example, at
        // equal Z, a's branch at index 2 is above b's at index 0. With no shared ancestor the
        // answer is false.
        for (View branchA = a; branchA.getParent() instanceof ViewGroup; branchA = (View) branchA.getParent()) {
            ViewGroup parent = (ViewGroup) branchA.getParent();
            if (contains(parent, b)) {
                View branchB = b;
                while (branchB.getParent() != parent) {
                    branchB = (View) branchB.getParent();
                }
                return branchA.getZ() != branchB.getZ() ? branchA.getZ() > branchB.getZ()
                        : parent.indexOfChild(branchA) > parent.indexOfChild(branchB);
            }
        }
        return false;
    }

    /** The content under an open drawer takes no touch while the drawer is open. */
    private static boolean behindOpenDrawer(ViewGroup group, View child) {
        if (!(group instanceof androidx.drawerlayout.widget.DrawerLayout)) {
            return false;
        }
        androidx.drawerlayout.widget.DrawerLayout drawers = (androidx.drawerlayout.widget.DrawerLayout) group;
        // Drawer children carry START or END gravity, and content has gravity 0. The content is
        // skipped while either drawer is open.
        return ((androidx.drawerlayout.widget.DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == 0
                && (drawers.isDrawerOpen(android.view.Gravity.START) || drawers.isDrawerOpen(android.view.Gravity.END));
    }

    /** A control the code uses: one that takes a touch, shows words or shows a picture. */
    private static boolean used(View view) {
        // A clickable view counts only with an id. A text view counts whenever it shows text. An
        // image view needs both a drawable and an id.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            return true;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        return view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getId() != View.NO_ID;
    }

    private static boolean contains(View parent, View child) {
        // Walks up through View parents, ending at a parent that is not a View. A view counts as
        // containing itself.
        for (View v = child; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    /** The view a touch at (x, y) on the screen lands on, as ViewGroup dispatch picks it: topmost first. */
    private static View target(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect r = new Rect();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        r.set(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        // Bounds are in screen coordinates, and the point is truncated to whole pixels before the
        // test.
        if (!r.contains((int) x, (int) y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> order = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                order.add(group.getChildAt(i));
            }
            // List.sort is stable, so children with equal Z keep their child order after sorting
            // by falling Z.
            order.sort((a, b) -> Float.compare(b.getZ(), a.getZ()));
            for (int i = 0; i < order.size(); i++) {
                // Equal Z: the later child is drawn on top and asked first.
                int j = i;
                // Extends j to the end of the run of equal Z starting at i. The run is then tried
                // in reverse, so Z-0 children [A, B, C] are asked in the order C, B, A.
                while (j + 1 < order.size() && order.get(j + 1).getZ() == order.get(i).getZ()) {
                    j++;
                }
                for (int k = j; k >= i; k--) {
                    View hit = target(order.get(k), x, y);
                    if (hit != null) {
                        return hit;
                    }
                }
                // Moves past the run, and the loop's i++ starts the next Z group.
                i = j;
            }
        }
        // With no child hit, the view itself counts only if it takes clicks or long clicks.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** Touches the middle of a view as a finger does; fails unless it, a view in it or the row holding it takes the touch. */
    public static void tap(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View target = target(root, x, y);
        assertTrue(describe(view) + " is " + view.getWidth() + "x" + view.getHeight() + " at " + at[0] + "," + at[1]
                + "; a touch there lands on " + (target == null ? "nothing" : describe(target)),
                view.getWidth() > 0 && view.getHeight() > 0 && target != null && (contains(view, target) || contains(target, view)));
        // Events are given in root-local coordinates, so the root's own screen offset is
        // subtracted.
        int[] rootAt = new int[2];
        root.getLocationOnScreen(rootAt);
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - rootAt[0], y - rootAt[1], 0);
        // The up event is stamped 50 ms after the down, well short of a long press.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x - rootAt[0], y - rootAt[1], 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // Settling afterwards puts the tap's effects in place before the caller checks them.
        settle(root);
    }

    /**
     * Lets the screen settle after a touch or key: loads, then frames drawn as the clock moves on (Robolectric draws
     * no frame by itself, and a drawer slides only while it is drawn).
     */
    public static void settle(View root) {
        SignIn.settleQuietly();
        // Draws 30 frames into a throwaway bitmap, advancing the main looper 50 ms before each,
        // which is 1.5 s of simulated time.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            root.draw(new Canvas(frame));
        }
    }

    /**
     * Builds a label from the simple class name, the id's resource entry name or the raw number
     * when it has none, and the quoted text with newlines flattened. The quoted part counts its
     * leading space and quote. Over 40 characters it keeps its first 39, which is 37 characters of
     * text, then adds an ellipsis and a closing quote.
     */
    private static String describe(View view) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                ? " \"" + ((TextView) view).getText().toString().replace('\n', ' ') + "\"" : "";
        if (text.length() > 40) {
            text = text.substring(0, 39) + "...\"";
        }
        return view.getClass().getSimpleName() + id + text;
    }
}
