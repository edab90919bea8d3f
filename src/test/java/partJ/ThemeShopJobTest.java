package partJ;

import support.SignIn;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.theme.shop.ThemeShopActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AppSettings;
import app.request.HttpClients;
import stubserver.StubServer;
import theme.ThemeMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26: the shop lists its themes, a purchase is answered unpaid, and a built-in theme is applied. */
@RunWith(RobolectricTestRunner.class)
public class ThemeShopJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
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
    }
}
