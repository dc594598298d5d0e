package com.ixronex.smssender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gateway.SmsGateway;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static final Intent LOGIN = new Intent("com.ixronex.smssender.LoginActivity");

    SmsGateway gateway;

    @After
    public void stopGateway() {
        if (gateway != null) gateway.stop();
    }

    /* types the username and password, picks the route, presses Sign in and returns the dialog that comes */
    static AlertDialog signIn(Activity login, String username, String password) throws Exception {
        ((EditText) login.findViewById(R.id.email)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Spinner) login.findViewById(R.id.spinner)).setSelection(1);
        // Sign-in first shows a ProgressDialog, which is itself an AlertDialog, so the wait below
        // skips it and returns only the result dialog once that is showing.
        login.findViewById(R.id.sign_in_button).performClick();
        Host.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /* the saved rows, a "[name, password, smstype]" each */
    static List<String> savedSignIn() {
        Database database = new Database(RuntimeEnvironment.getApplication()).openSms();
        Cursor cursor = database.fetchAllsmss();
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) rows.add(Arrays.toString(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3)}));
        cursor.close();
        database.closeSms();
        return rows;
    }

    @Test
    public void rightSignInIsSavedWelcomedAndOpensHomescreen() throws Exception {
        gateway = Host.startGateway();
        Activity login = Host.launch(LOGIN);
        AlertDialog dialog = signIn(login, "demo", "demo123");
        assertEquals("Welcome", shadowOf(dialog).getTitle().toString());
        // A right sign-in stores exactly one row, with the spinner's position 1 as its route.
        assertEquals(List.of("[demo, demo123, 1]"), savedSignIn());
        dialog.dismiss();
        dialog = signIn(login, "demo", "demo123"); // once more on the same screen: the row is updated, not doubled
        assertEquals(List.of("[demo, demo123, 1]"), savedSignIn());

        // The Welcome dialog's positive button is what moves on to the home screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent home = Host.nextStarted();
        assertEquals("com.ixronex.smssender.Homescreen", home.getAction());
        // Resolving the action through the package manager checks the manifest entry as well as
        // the action string.
        assertEquals(Homescreen.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(home, 0).activityInfo.name);
    }

    @Test
    public void signInFailures() throws Exception {
        Activity login = Host.launch(LOGIN);
        // There is no gateway yet, so the empty-username check must fire before any request is
        // made.
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals("Username Field cannot be empty ", ShadowToast.getTextOfLatestToast());

        gateway = Host.startGateway();
        AlertDialog dialog = signIn(login, "demo", "wrong");
        assertEquals("Incorrect", shadowOf(dialog).getTitle().toString());
        dialog.dismiss();
        // A refused sign-in must leave the database without rows.
        assertEquals(List.of(), savedSignIn());

        gateway.stop();
        // A port that was bound and then closed by try-with-resources has nothing listening on it,
        // so the app's request through the proxy is refused and the Error dialog appears.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        assertEquals("Error", shadowOf(signIn(login, "demo", "demo123")).getTitle().toString());
        assertEquals(List.of(), savedSignIn());
    }

    @Test
    public void signOutClearsTheSignInAndIsDisabledAtTheNextStart() throws Exception {
        HomescreenTest.saveSignIn("demo", "demo123");
        Activity login = Host.launch(LOGIN);
        // A saved row fills the username field when the login screen opens.
        assertEquals("demo", ((EditText) login.findViewById(R.id.email)).getText().toString());
        assertTrue(login.findViewById(R.id.sign_out_button).isEnabled());

        login.findViewById(R.id.sign_out_button).performClick();
        assertEquals("Logout", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Sign-out overwrites the row with an empty name and password and route -1 instead of
        // deleting it, and that row is what disables the button on the next start.
        assertEquals(List.of("[, , -1]"), savedSignIn());

        Activity next = Host.launch(LOGIN);
        assertFalse(next.findViewById(R.id.sign_out_button).isEnabled());
        assertEquals("", ((EditText) next.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void registerOpensTheSignUpPage() throws Exception {
        Activity login = Host.launch(LOGIN);
        login.findViewById(R.id.register_button).performClick();
        // Register finishes the login screen, so the sign-up page is reached by launching the next
        // started intent.
        assertTrue(login.isFinishing());

        Activity register = Host.launch(Host.nextStarted());
        // Robolectric's WebView loads nothing, so the test checks the last URL it was asked to
        // load.
        assertEquals("http://sms-gateway.example/bulksmsroute/register.php",
                shadowOf((WebView) register.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void menuOpensAboutUsOrExits() throws Exception {
        Activity login = Host.launch(LOGIN);
        assertTrue(shadowOf(login).clickMenuItem(R.id.aboutUs));
        assertTrue(login.isFinishing());
        assertTrue(Host.launch(Host.nextStarted()) instanceof AboutUs);

        Activity again = Host.launch(LOGIN);
        // The exit item finishes the screen without starting another one.
        assertTrue(shadowOf(again).clickMenuItem(R.id.exitlogin));
        assertTrue(again.isFinishing());
    }
}
