package com.ixronex.smssender;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/* The app's start, not a test: launches the launcher activity under Robolectric, follows the activities
 * that it starts, and prints what the screen that it comes to shows. Run by the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.installContacts();
        Activity activity = Host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.ixronex.smssender"));
        while (Host.waitUntil(activity::isFinishing)) {
            activity = Host.launch(Host.nextStarted());
        }
        System.out.println("== " + activity.getTitle());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof AdapterView && ((AdapterView<?>) view).getSelectedItem() != null) {
            System.out.println("[" + ((AdapterView<?>) view).getSelectedItem() + "]");
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
