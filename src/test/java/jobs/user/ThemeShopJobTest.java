package jobs.user;

import support.SignIn;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.theme.shop.DownloadThemeService;
import com.syrevo.android.reddit.theme.shop.ThemeShopActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import app.account.AppSettings;
import app.request.HttpClients;
import stubserver.StubServer;
import jobs.media.SaveShareJobTest;
import theme.ThemeMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** the shop lists its themes, a purchase is answered unpaid, a built-in theme is applied, an owned theme downloads, one without files as an empty set. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveShareJobTest.WorkCapture.class)
public class ThemeShopJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
        SaveShareJobTest.WorkCapture.work.clear();
    }

    @Test
    public void listBuyUnpaidAndApplyTheme() throws Exception {
        SignIn.as("alice");
        ThemeShopActivity shop = Robolectric.buildActivity(ThemeShopActivity.class).setup().get();
        SignIn.settle();
        String shown = ProfileJobTest.screen(shop);
        assertTrue(shown, shown.contains("Midnight"));

        RecyclerView grid = shop.findViewById(R.id.grid_for_sale);
        View theme = grid.getChildAt(0).findViewById(R.id.selectable_container);
        shop.onClickDownloadableTheme(theme);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        assertEquals(shop.getString(R.string.purchase_theme_error_message, "Not enough credits"), ShadowToast.getTextOfLatestToast());

        shop.useDarkTheme(null);
        assertEquals(ThemeMode.DARK, AppSettings.getInstance().getThemeClassic());

        // bought elsewhere (the test's own call): the shop lists it as owned, and picking it downloads and applies it
        shop = downloadOwned("1", 0);
        assertTrue(new File(DownloadThemeService.getThemeFile(shop, "1"), "manifest.json").exists());
        assertEquals("1", AppSettings.getInstance().getSelectedThemeId());
        // a theme without files downloads as an empty set
        assertEquals(0, DownloadThemeService.getThemeFile(downloadOwned("2", 1), "2").list().length);
    }

    private static ThemeShopActivity downloadOwned(String id, int position) throws Exception {
        StubServer.recordPurchase(id);
        ThemeShopActivity shop = Robolectric.buildActivity(ThemeShopActivity.class).setup().get();
        SignIn.settle();
        RecyclerView grid = shop.findViewById(R.id.grid_for_sale);
        grid.scrollToPosition(position); // along the row to the theme
        ProfileJobTest.screen(shop);
        shop.onClickDownloadableTheme(grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.selectable_container));
        runQueuedWork(); // the up-to-date check: not on the device yet
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runQueuedWork(); // the download
        runQueuedWork(); // the unpacking
        SignIn.settle();
        return shop;
    }

    /** Runs the theme service on the work the app queued first, as the job system would. */
    private static void runQueuedWork() throws Exception {
        DownloadThemeService service = Robolectric.setupService(DownloadThemeService.class);
        Method onHandleWork = DownloadThemeService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, SaveShareJobTest.WorkCapture.work.remove(0));
    }
}
