/*
 * Pressing the group screen's button must log the numbers of group four's members in name order,
 * one log entry per member.
 */
package com.ixronex.smssender;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupContactTest {

    @Test
    public void buttonLogsTheNumbersOfGroupFourByName() {
        // The contacts stub must be registered before the activity is built, or its queries find
        // no provider.
        Host.installContacts();
        Activity group = Robolectric.buildActivity(GroupContact.class).setup().get();
        group.findViewById(R.id.buttonme).performClick();

        List<String> numbers = new ArrayList<>();
        // Messages are gathered in logging order, so the assertion checks the order as well as the
        // values.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("List>>>")) numbers.add(item.msg);
        // Ada Obi, Bola Ade, Dayo Lawal (who has no number)
        assertEquals(List.of("+2348030000001", "+2348030000002", "null"), numbers);
    }
}
