/*
 * Checks that the date-of-birth screen refuses an age of 15 with its under-age dialog. At 16 it
 * must store the date on both the server user and the device, then open home.
 */
package com.jaltanex.ankitadave.activity;

import android.content.Intent;
import android.widget.DatePicker;

import com.jaltanex.ankitadave.AppTest;
import com.jaltanex.ankitadave.R;
import com.jaltanex.ankitadave.commonclasses.SingletonUserInfo;

import org.junit.Test;

import java.util.Calendar;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActivityDOBVerificationTest extends AppTest {

    private static void enter(ActivityDOBVerification activity, int yearsAgo) {
        DatePicker picker = activity.findViewById(R.id.dp_dob);
        // Month 0 with day 1 picks the first of January, yearsAgo years before the current year.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) - yearsAgo, 0, 1);
        activity.findViewById(R.id.btn_continue).performClick();
    }

    @Test
    public void onlySixteenAndOverGoHomeWithTheDateStored() {
        // Signed in with an empty date of birth, as a user who still has to verify it.
        Store.User user = signIn("");
        ActivityDOBVerification activity = launch(ActivityDOBVerification.class, new Intent());

        enter(activity, 15);
        assertEquals(activity.getString(R.string.msg_dob_under_age), dialogText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        enter(activity, 16);
        waitFor(activity::isFinishing);
        nextStarted(activity, HomeScreen.class);
        // Built the same way the picker was set: the year sixteen years back, followed by
        // "-01-01".
        String dob = (Calendar.getInstance().get(Calendar.YEAR) - 16) + "-01-01";
        assertEquals(dob, user.dob);
        assertEquals(dob, SingletonUserInfo.getInstance().getUserDetails().dob);
    }
}
