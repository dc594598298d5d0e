/*
 * Robolectric checks of the about screen, opened by its action string through Host: its Up button,
 * and the menu items that lead to Homescreen or close the screen.
 */
package com.ixronex.smssender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    static final Intent ABOUT = new Intent("com.ixronex.smssender.aboutUs");

    @Test
    public void upOpensTheParentFromTheManifest() throws Exception {
        Activity about = Host.launch(ABOUT);
        assertTrue((about.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        // Up must start the login screen, the parent that the manifest declares for this screen.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void menuOpensHomescreenOrExits() throws Exception {
        Activity about = Host.launch(ABOUT);
        assertTrue(shadowOf(about).clickMenuItem(R.id.smssender));
        assertTrue(about.isFinishing());
        // The started intent is launched in turn, to prove that it resolves to Homescreen and not
        // just to a name.
        assertTrue(Host.launch(Host.nextStarted()) instanceof Homescreen);

        Activity again = Host.launch(ABOUT);
        assertTrue(shadowOf(again).clickMenuItem(R.id.exit));
        assertTrue(again.isFinishing());
    }
}
