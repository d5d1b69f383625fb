/*
 * Tests the alarm icon on a station's programme rows. Calendar permissions are granted up front,
 * so the adapter writes straight to the calendar provider. A programme on a later day becomes an
 * event plus a reminder, while one that has already begun is refused and writes nothing.
 */
package com.garnetor.guideTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.provider.CalendarContract;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GuideItemAdapterTest extends GuideFixture {

    NavigationActivity activity;
    ResultSwipeFragment.PlaceholderFragment page;

    @Before
    public void openAlpha() throws Exception {
        // Granting beforehand skips the permission request, which NavigationActivityTest covers,
        // so a click writes at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        activity = startHome();
        page = openStation(activity, 0);
    }

    @Test
    public void aFutureProgrammesAlarmAddsTheEventWithItsReminder() throws Exception {
        // Today Alpha lists only Alpha Night; the next day lists three programmes.
        page.getView().findViewById(R.id.btnNextDay).performClick();
        waitFor(() -> page.lv.getAdapter().getCount() == 3);

        // Row 2 is Alpha Noon at 12:00 tomorrow, the last one of that day.
        page.lv.getAdapter().getView(2, null, page.lv).findViewById(R.id.imgWecker).performClick();

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        ContentValues event = inserted(activity).get(0);
        assertEquals("guideTV: Alpha Noon (Alpha)", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(NavigationActivityTest.millis(tomorrow, 12), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        // As the day's last programme it has no following start, and the event ends five minutes
        // after it begins.
        assertEquals(NavigationActivityTest.millis(tomorrow, 12) + 5 * 60000, (long) event.getAsLong(CalendarContract.Events.DTEND));
        // The second inserted row is the reminder, set one minute before the event.
        assertEquals(1, (int) inserted(activity).get(1).getAsInteger(CalendarContract.Reminders.MINUTES));
        assertEquals(activity.getString(R.string.reminderSet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPastProgrammesAlarmIsRefused() {
        // Row 0 today is Alpha Night from 00:00, which has begun by the time the test runs.
        page.lv.getAdapter().getView(0, null, page.lv).findViewById(R.id.imgWecker).performClick();

        assertEquals(activity.getString(R.string.alarmSetEr), ShadowToast.getTextOfLatestToast());
        assertTrue(inserted(activity).isEmpty());
    }
}
