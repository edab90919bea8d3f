package partJ;

import support.SignIn;

import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.login.LoginTask;
import com.syrevo.android.reddit.login.oauth2.OAuth2AccountHelper;
import com.syrevo.android.reddit.things.objects.UserThing;
import com.syrevo.android.reddit.user.accounts.AccountManagementActivity;
import com.syrevo.android.redditdonation.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.account.AppSettings;
import app.profile.CurrentUserLoader;
import app.request.HttpClients;
import app.util.TaskExecutors;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J21: log in with name and password, switch to the second (token) account, then remove it (log out). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    @After
    public void stop() {
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    private static String currentUser(AccountManagementActivity context) {
        return new CurrentUserLoader<String>(context) {
            @Override
            protected String buildResult(UserThing user) {
                return user.getName();
            }
        }.fetch();
    }

    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
    }

    @Test
    public void logInSwitchAndLogOut() throws Exception {
        SignIn.as("bob");
        AccountManagementActivity accounts = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        TaskExecutors.executeOnPool(new LoginTask("alice", "alice-pw", accounts));
        SignIn.settle();
        assertEquals("alice", AppSettings.getInstance().getUsername());
        assertEquals("alice", currentUser(accounts));

        RecyclerView list = accounts.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View bobRow = list.getChildAt(0);
        bobRow.performClick();
        confirm();
        String chosen = shadowOf(accounts).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        OAuth2AccountHelper.getInstance().handleAuthCode(chosen);
        assertEquals("bob", AppSettings.getInstance().getUsername());
        assertEquals("bob", currentUser(accounts));

        bobRow.findViewById(R.id.delete_button).performClick();
        confirm();
        assertFalse(OAuth2AccountHelper.getInstance().hasCurrentAccount());
    }
}
