package com.ixronex.smssender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import gateway.SmsGateway;

@RunWith(RobolectricTestRunner.class)
public class HomescreenTest {

    /**
     * The package restriction makes the launcher intent resolve to this app's own launcher
     * activity.
     */
    static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage("com.ixronex.smssender");

    SmsGateway gateway;

    @After
    public void stopGateway() {
        // Only tests that started the gateway stop it, which frees its port before the next test.
        if (gateway != null) gateway.stop();
    }

    static void saveSignIn(String username, String password) {
        Database database = new Database(RuntimeEnvironment.getApplication()).openSms();
        // The "1" is the route value that a sign-in with the spinner at position 1 saves.
        database.createsms(username, password, "1");
        database.closeSms();
    }

    /* the gateway stand-in, the contacts with READ_CONTACTS granted, and a saved sign-in of its account demo */
    static SmsGateway signedInWithContacts(String password) throws Exception {
        SmsGateway gateway = Host.startGateway();
        Host.installContacts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        saveSignIn("demo", password);
        return gateway;
    }

    @Test
    public void withoutSignInOpensTheLoginScreen() throws Exception {
        Activity home = Host.launch(LAUNCHER);
        assertEquals("com.ixronex.smssender.LoginActivity", Host.nextStarted().getAction());
        // Homescreen may finish only after starting the login screen, so the test polls rather
        // than checks once.
        assertTrue(Host.waitUntil(home::isFinishing));
    }

    @Test
    public void signedInOpensTheSmsScreenWithBalanceAndContacts() throws Exception {
        gateway = signedInWithContacts("demo123");

        Host.launch(LAUNCHER);
        Intent sms = Host.nextStarted();
        assertEquals("com.ixronex.smssender.Sendsms", sms.getAction());
        // The 50 is demo's balance in the gateway's accounts file, wrapped in the app's balance
        // text.
        assertEquals("Your account balance is :50", sms.getStringExtra("acctbal"));
        HashMap<?, ?> contacts = (HashMap<?, ?>) sms.getSerializableExtra("hashContact");
        assertEquals("+2348030000001", contacts.get("Ada Obi"));
        assertEquals(3, contacts.size()); // the contact without a number is left out
    }

    @Test
    public void wrongSavedPasswordIsShownInsteadOfTheBalance() throws Exception {
        gateway = signedInWithContacts("wrong");

        Host.launch(LAUNCHER);
        // The gateway's wrong-login answer is turned into this text and passed on where the
        // balance would go.
        assertEquals("Ooop!! Invalid username or password. So so sowie!!!", Host.nextStarted().getStringExtra("acctbal"));
    }

    @Test
    public void refusedContactsPermissionGivesAToastAndTheSmsScreenWithoutNames() throws Exception {
        gateway = Host.startGateway();
        saveSignIn("demo", "demo123");

        Activity home = Host.launch(LAUNCHER);
        // READ_CONTACTS is not granted here, so Homescreen requests it; the test waits for the
        // request, then answers it by hand because Robolectric shows no permission dialog.
        assertTrue(Host.waitUntil(() -> shadowOf(home).getLastRequestedPermission() != null));
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Until you grant the permission, we canot display the names", ShadowToast.getTextOfLatestToast());
        Intent sms = Host.nextStarted();
        assertEquals("Your account balance is :50", sms.getStringExtra("acctbal"));
        // After a refusal the map is still passed, but it is empty.
        assertEquals(0, ((HashMap<?, ?>) sms.getSerializableExtra("hashContact")).size());
        assertTrue(home.isFinishing());
    }
}
