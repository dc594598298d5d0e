package com.ixronex.smssender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import gateway.SmsGateway;

@RunWith(RobolectricTestRunner.class)
public class SendsmsTest {

    SmsGateway gateway;

    @Before
    public void signedIn() throws Exception {
        gateway = HomescreenTest.signedInWithContacts("demo123");
    }

    @After
    public void stopGateway() {
        // Every test here starts a gateway in the @Before method, so this stops it without a null
        // check.
        gateway.stop();
    }

    /* the SMS screen, as Homescreen opens it */
    static Activity openFrom(Intent toHomescreen) throws Exception {
        Host.launch(toHomescreen);
        return Host.launch(Host.nextStarted());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sendToTwoContactsLowersTheBalanceByTwo() throws Exception {
        Activity sms = openFrom(HomescreenTest.LAUNCHER);
        assertEquals("Your account balance is :50", text(sms, R.id.acctbal));
        ListView contacts = sms.findViewById(R.id.contacts);
        assertEquals(3, contacts.getCount());
        // Positions 0 and 1 are the first two names of the sorted list, and each click appends
        // that contact's number.
        shadowOf(contacts).performItemClick(0);
        shadowOf(contacts).performItemClick(1);
        assertEquals("+2348030000001,+2348030000002", text(sms, R.id.recipients));

        ((EditText) sms.findViewById(R.id.message)).setText("Meeting at 5 & bring tea");
        sms.findViewById(R.id.send_button).performClick();
        // The balance goes from 50 to 48 because the gateway charges one unit for each recipient.
        assertTrue(Host.waitUntil(() -> text(sms, R.id.acctbal).equals("Your account balance is :48")));
        // The outbox line holds username, "route" and the route value, the recipients and the
        // decoded message, separated by tabs.
        assertEquals("demo\troute 1\t+2348030000001,+2348030000002\tMeeting at 5 & bring tea\n",
                Files.readString(Host.outbox.toPath()));
    }

    @Test
    public void emptyMessageGivesAToast() throws Exception {
        Activity sms = openFrom(HomescreenTest.LAUNCHER);
        ((EditText) sms.findViewById(R.id.recipients)).setText("+2348030000001");
        sms.findViewById(R.id.send_button).performClick();
        // The recipients are filled, so the message check is the one that fails.
        assertEquals("Message Field cannot be empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsToANumberFromAnotherAppFillsTheRecipients() throws Exception {
        // Homescreen handles the smsto intent, and Sendsms sets its recipients only from the
        // "completer" extra, so the number must arrive through that extra.
        Activity sms = openFrom(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+2348039999999")));
        assertEquals("+2348039999999", text(sms, R.id.recipients));
    }
}
