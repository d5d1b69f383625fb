/*
 * Tests the activity shell. It opens on Home with the three stations, and each menu item shows its
 * own screen. A calendar grant that arrives after the request completes the reminder remembered
 * when the alarm was tapped.
 */
package com.garnetor.guideTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.view.View;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationActivityTest extends GuideFixture {

    @Test
    public void startsOnHomeWithTheStations() throws Exception {
        NavigationActivity activity = startHome();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(activity.findViewById(R.id.lvStations)));
    }

    @Test
    public void eachMenuItemShowsItsScreen() throws Exception {
        NavigationActivity activity = startHome();
        // items and screens are parallel arrays; Home comes last, so the loop also checks
        // returning to Home from another screen.
        int[] items = {R.id.action_on_going, R.id.action_fav_stations, R.id.action_about, R.id.action_home};
        Class<?>[] screens = {OnGoingGuideFragment.class, FavStationsFragment.class, AboutFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            menu(activity, items[i]);
            assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
        assertEquals(activity.getString(R.string.menu_about), shadowOf(activity).getOptionsMenu().findItem(R.id.action_about).getTitle());
    }

    @Test
    public void grantingTheCalendarAddsTheRememberedReminder() throws Exception {
        NavigationActivity activity = startHome();
        ResultSwipeFragment.PlaceholderFragment page = openStation(activity, 0);
        // Move to tomorrow so that the chosen programme lies in the future.
        page.getView().findViewById(R.id.btnNextDay).performClick();
        waitFor(() -> page.lv.getAdapter().getCount() == 3);

        // Row 1 is Alpha Morning at 06:00 tomorrow.
        View morning = page.lv.getAdapter().getView(1, null, page.lv);
        morning.findViewById(R.id.imgWecker).performClick();
        // No calendar permission is granted in this test, so the click asks for it with code 1006
        // instead of writing.
        assertEquals(1006, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Robolectric doesn't answer the request, so the test grants the permission and delivers
        // the result itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        activity.onRequestPermissionsResult(1006, new String[]{Manifest.permission.WRITE_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED});

        List<ContentValues> inserted = inserted(activity);
        ContentValues event = inserted.get(0);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        assertEquals("guideTV: Alpha Morning (Alpha)", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(millis(tomorrow, 6), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        // The event ends when the next programme, Alpha Noon, starts, so it runs 06:00 to 12:00.
        assertEquals(millis(tomorrow, 12), (long) event.getAsLong(CalendarContract.Events.DTEND));
        // The second insert is the reminder, tied to event id 1.
        assertEquals(1L, (long) inserted.get(1).getAsLong(CalendarContract.Reminders.EVENT_ID));
        assertEquals(activity.getString(R.string.reminderSet), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Converts a day and hour to epoch millis in the default zone, the form of DTSTART and DTEND;
     * for example, (tomorrow, 12) gives tomorrow at local noon.
     */
    static long millis(LocalDate day, int hour) {
        return day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
