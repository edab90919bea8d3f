/*
 * Runs a full sign-in job against a stub server. The app's authenticator service is bound the way
 * the system would bind it, and its add-account reply opens the login screen. A form posted to the
 * WebView's last URL returns a redirect, which the WebView client then takes over. The test goes
 * on to add a second account, switch to it through the accounts screen, force a token refresh and
 * log out; the second test runs LoginTask directly. Each authenticator call overwrites the shared
 * answer field, so reads must follow the call they belong to.
 */
package jobs.user;

import support.SignIn;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.login.LoginTask;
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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.account.AppSettings;
import app.picker.RedditsContract;
import app.request.HttpClients;
import app.util.TaskExecutors;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** log in on the site's sign-in page (a wrong password first), add a second account, switch, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AccountManager manager = AccountManager.get(app);
    private Bundle answer;
    /**
     * This callback is handed to every authenticator call. Only onResult stores anything, so an
     * error or continued-request reply leaves answer at its previous value.
     */
    private final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
        @Override
        public void onResult(Bundle result) {
            answer = result;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
        }
    };

    @After
    public void stop() {
        // Runs after every test, so the next test starts with no server running and no base-URL
        // override.
        StubServer.stop();
        HttpClients.setBaseUrlOverride(null);
    }

    /** The system's side of the authenticator the manifest declares: what it answers lands in {@link #answer}. */
    private IAccountAuthenticator authenticator() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        // Resolves the service for the standard authenticator intent within this package, then
        // instantiates whichever class the manifest names.
        String service = app.getPackageManager().resolveService(bind, 0).serviceInfo.name;
        return IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(Class.forName(service).asSubclass(Service.class), bind).create().get().onBind(bind));
    }

    /** The system's part of AccountManager.addAccount: asks the authenticator and opens the screen it names. */
    private Activity systemAddsAccount() throws Exception {
        // The reply arrives in answer through the response callback. Its KEY_INTENT names the
        // login activity, which is then built with that intent.
        authenticator().addAccount(response, "com.reddit", "redditisfun_oauth2", null, new Bundle());
        Intent screen = answer.getParcelable(AccountManager.KEY_INTENT);
        return Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen)
                .setup().get();
    }

    /** The WebView's part: posts the sign-in page's form; returns the response. */
    private static HttpURLConnection postForm(WebView web, String user, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 status and its Location header stay visible to
        // the caller.
        c.setInstanceFollowRedirects(false);
        // With doOutput set, the connection sends a POST whose body holds the user and passwd
        // fields.
        c.setDoOutput(true);
        c.getOutputStream().write(("user=" + user + "&passwd=" + password).getBytes(StandardCharsets.UTF_8));
        return c;
    }

    private void signInOnPage(Activity login, String user) throws Exception {
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // The password accepted for a user is the user name plus "-pw"; the second test signs in
        // alice with alice-pw.
        HttpURLConnection c = postForm(web, user, user + "-pw");
        assertEquals(302, c.getResponseCode());
        // Hands the redirect target to the WebView client as if the page had navigated there. A
        // true return means the client handled the URL; after settling, the login activity must be
        // finishing.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
        SignIn.settle();
        assertTrue(login.isFinishing());
    }

    /**
     * Returns the names of rows flagged frontpage=1, sorted ascending so the result can be
     * compared directly with List.of. The try-with-resources block closes the cursor.
     */
    private static List<String> subscribed() {
        List<String> names = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RedditsContract.getContentUri(),
                new String[]{"name"}, "frontpage=1", null, "name ASC")) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void logInAddAccountSwitchAndLogOut() throws Exception {
        SignIn.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SignIn.settle();

        // Login opens the system's account chooser for the app's type; with no account yet it adds one.
        shadowOf(main).clickMenuItem(R.id.menu_login);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The chooser is limited to the app's single account type.
        assertEquals(List.of("com.reddit"), List.of(chooser.getStringArrayExtra("allowableAccountTypes")));
        Activity login = systemAddsAccount();
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection wrong = postForm(web, "alice", "wrong");
        // A wrong password returns a 200 page containing an error message instead of a 302. No
        // account is created, as the count check after it confirms.
        assertEquals(200, wrong.getResponseCode());
        try (InputStream in = wrong.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("wrong user name or password"));
        }
        assertEquals(0, manager.getAccountsByType("com.reddit").length);
        signInOnPage(login, "alice");
        assertEquals("alice", answer.getString(AccountManager.KEY_ACCOUNT_NAME));
        // The chooser hands the added account back to the main screen.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtras(answer));
        SignIn.settle();
        assertEquals("Logged in as alice", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("androiddev", "gardening", "pics"), subscribed());

        // A second account from the accounts screen, then switch to it.
        shadowOf(main).clickMenuItem(R.id.menu_manage_accounts);
        Intent manage = shadowOf(main).getNextStartedActivityForResult().intent;
        AccountManagementActivity accounts = Robolectric.buildActivity(AccountManagementActivity.class, manage).setup().get();
        shadowOf(accounts).clickMenuItem(R.id.menu_add_account);
        signInOnPage(systemAddsAccount(), "bob");
        assertEquals(2, manager.getAccountsByType("com.reddit").length);
        SignIn.settle();
        RecyclerView list = accounts.findViewById(R.id.list);
        // Measuring and laying out the list by hand makes its rows exist as child views before one
        // is picked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The test does not fix the row order, so it reads the first row's username and takes
        // index 1 when that row is not bob.
        View bobRow = list.getChildAt(((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().equals("bob") ? 0 : 1);
        bobRow.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignIn.settle();
        // Forwards the accounts screen's result code and intent to the main screen. After
        // settling, the user name, the toast and the front-page list all reflect bob.
        shadowOf(main).receiveResult(manage, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        SignIn.settle();
        assertEquals("bob", AppSettings.getInstance().getUsername());
        assertEquals("Logged in as bob", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("pics"), subscribed());

        // A token the site refused is dropped (ApiRequestTask); asked again, the authenticator refreshes it.
        Account bob = new Account("bob", "com.reddit");
        String dropped = manager.peekAuthToken(bob, "redditisfun_oauth2");
        // After the cached token is invalidated, getAuthToken must produce a new one. The
        // assertion checks it three ways: it is not null, it differs from the dropped token, and
        // it equals what the manager now caches.
        manager.invalidateAuthToken("com.reddit", dropped);
        authenticator().getAuthToken(response, bob, "redditisfun_oauth2", new Bundle());
        String fresh = answer.getString(AccountManager.KEY_AUTHTOKEN);
        assertTrue(fresh != null && !fresh.equals(dropped) && fresh.equals(manager.peekAuthToken(bob, "redditisfun_oauth2")));

        shadowOf(main).clickMenuItem(R.id.menu_logout);
        assertFalse(AppSettings.getInstance().isLoggedIn());
    }

    @Test
    public void wrongPasswordDoesNotLogIn() throws Exception {
        SignIn.as("bob");
        // Clearing the user name means only a successful LoginTask could make isLoggedIn true.
        AppSettings.getInstance().setUsername(null);
        AccountManagementActivity accounts = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        TaskExecutors.executeOnPool(new LoginTask("alice", "wrong", accounts));
        SignIn.settle();
        assertFalse(AppSettings.getInstance().isLoggedIn());
        // The toast text doubles as the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), String.valueOf(ShadowToast.getTextOfLatestToast()).contains("wrong password"));

        // The right password: the session cookie also reaches the WebView's store, under its own name.
        TaskExecutors.executeOnPool(new LoginTask("alice", "alice-pw", accounts));
        SignIn.settle();
        String webCookies = CookieManager.getInstance().getCookie("https://www.reddit.com/");
        // The WebView's cookie store must hold a cookie for the site that begins with the
        // reddit_session name.
        assertTrue(webCookies, webCookies != null && webCookies.startsWith("reddit_session="));
    }
}
