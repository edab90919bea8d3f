package partJ;

import support.SignIn;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.AppSettings;
import app.profile.CurrentUserLoader;
import app.request.HttpClients;
import app.util.TaskExecutors;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: log in with name and password, switch to a token account, then remove it, which signs out. */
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
        AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(manager).addAccount(new Account("carol", "com.reddit"));
        AccountManagementActivity accounts = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        TaskExecutors.executeOnPool(new LoginTask("alice", "alice-pw", accounts));
        SignIn.settle();
        assertEquals("alice", AppSettings.getInstance().getUsername());
        assertEquals("alice", currentUser(accounts));

        RecyclerView list = accounts.findViewById(R.id.list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View bobRow = list.getChildAt(((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().equals("bob") ? 0 : 1);
        bobRow.performClick();
        confirm();
        String chosen = shadowOf(accounts).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        OAuth2AccountHelper.getInstance().handleAuthCode(chosen);
        assertEquals("bob", AppSettings.getInstance().getUsername());
        assertEquals("bob", currentUser(accounts));

        // The main screen listens for account changes; removing the signed-in account signs out.
        OAuth2AccountHelper.getInstance().addAccountsListener(manager);
        bobRow.findViewById(R.id.delete_button).performClick();
        confirm();
        assertFalse(AppSettings.getInstance().isLoggedIn());
    }

    @Test
    public void wrongPasswordDoesNotLogIn() throws Exception {
        SignIn.as("bob");
        AppSettings.getInstance().setUsername(null);
        AccountManagementActivity accounts = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        TaskExecutors.executeOnPool(new LoginTask("alice", "wrong", accounts));
        SignIn.settle();
        assertFalse(AppSettings.getInstance().isLoggedIn());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong password"));
    }
}
