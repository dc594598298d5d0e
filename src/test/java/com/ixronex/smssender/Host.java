package com.ixronex.smssender;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import contacts.ContactsProvider;
import gateway.SmsGateway;

/* Robolectric as the app's host: starts activities from their intents as the system does,
 * and puts the stand-ins of stubs/ in reach of the app. */
class Host {

    static File outbox;

    /* the gateway stand-in on a copy of its accounts file; the JVM reaches it as the app's HTTP proxy */
    static SmsGateway startGateway() throws Exception {
        File dir = Files.createTempDirectory("gateway").toFile();
        File accounts = new File(dir, "accounts.txt");
        outbox = new File(dir, "outbox.txt");
        Files.copy(new File("stubs/gateway/accounts.txt").toPath(), accounts.toPath(), StandardCopyOption.REPLACE_EXISTING);
        SmsGateway gateway = new SmsGateway(0, accounts, outbox);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gateway.port()));
        return gateway;
    }

    static void installContacts() {
        Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts");
    }

    /* the activity that the intent resolves to in the manifest, created, started and resumed */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /* runs the main looper until the condition holds, for at most ten seconds */
    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /* the next activity that the app started, once it has started one */
    static Intent nextStarted() throws InterruptedException {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
