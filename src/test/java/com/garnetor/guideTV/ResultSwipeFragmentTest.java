/*
 * Tests the station pages opened from Home. A pager holds a page per station, each showing one
 * day's programme, with first and last buttons and day buttons that cycle through a week. The
 * station and the buttons survive a recreation. On a large screen a single grid shows every
 * station's day instead. The static helpers build the expected page title and read the grid's
 * cells.
 */
package com.garnetor.guideTV;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class ResultSwipeFragmentTest extends GuideFixture {

    /**
     * The page title is the name, a newline, then the date with its day name in parentheses; days
     * is the offset from today.
     */
    static String dayTitle(String station, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return station + "\n(" + DateFormat.format("dd.MM. EEEE", day.getTime()) + ")";
    }

    @Test
    public void aStationsPageShowsTodaysProgrammeAndATapSearchesIt() throws Exception {
        NavigationActivity activity = startHome();
        // Position 1 is Beta, whose only programme today is Beta Day at 00:00.
        ResultSwipeFragment.PlaceholderFragment page = openStation(activity, 1);

        assertEquals(dayTitle("Beta", 0), page.tvNameStation.getText().toString());
        assertEquals(Collections.singletonList("00:00 Beta Day"), rows(page.lv));
        // On a phone, opening a page shows the swipe hint.
        assertEquals(activity.getString(R.string.help_swipe), ShadowToast.getTextOfLatestToast());

        // Tapping a programme opens an ACTION_VIEW search for its title.
        page.lv.performItemClick(null, 0, 0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("Beta Day", search.getData().getQueryParameter("q"));
    }

    @Test
    public void swipeFirstAndLastMoveBetweenTheStations() throws Exception {
        NavigationActivity activity = startHome();
        openStation(activity, 1);
        ViewPager pager = activity.findViewById(R.id.pager);

        // last jumps to the final station, Gamma; the wait covers its page loading.
        activity.findViewById(R.id.last).performClick();
        waitFor(() -> page(activity) != null && page(activity).lv.getAdapter() != null);
        assertEquals(Collections.singletonList("00:00 Gamma All"), rows(page(activity).lv));

        activity.findViewById(R.id.first).performClick();
        // first jumps straight to page 0; the pager index is checked rather than the page content.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals("Beta", page(activity).nameStation);
    }

    @Test
    public void afterARotationTheStationStaysAndLastStillWorks() throws Exception {
        // Built through a controller so that the activity can be recreated as on a rotation.
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        waitFor(() -> ((ListView) controller.get().findViewById(R.id.lvStations)).getAdapter() != null);
        openStation(controller.get(), 1);

        // recreate hands back saved state, so NavigationActivity keeps the station pager instead
        // of adding Home.
        NavigationActivity activity = controller.recreate().get();
        waitFor(() -> page(activity) != null);
        assertEquals("Beta", page(activity).nameStation);
        activity.findViewById(R.id.last).performClick();
        // last must still reach the third station after recreation.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void theDayButtonsGoFromTodayToTodayPlusSix() throws Exception {
        ResultSwipeFragment.PlaceholderFragment page = openStation(startHome(), 0);
        View next = page.getView().findViewById(R.id.btnNextDay);
        View previous = page.getView().findViewById(R.id.btnPrevDay);

        next.performClick();
        // Tomorrow holds three Alpha programmes.
        waitFor(() -> page.lv.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("00:00 Alpha Night", "06:00 Alpha Morning", "12:00 Alpha Noon"), rows(page.lv));
        assertEquals(dayTitle("Alpha", 1), page.tvNameStation.getText().toString());

        // Going back from today stays on today, so after two presses from tomorrow the title is
        // today's.
        previous.performClick();
        previous.performClick();
        assertEquals(dayTitle("Alpha", 0), page.tvNameStation.getText().toString());

        // Six presses reach today plus six.
        for (int day = 1; day <= 6; day++) {
            next.performClick();
            assertEquals(dayTitle("Alpha", day), page.tvNameStation.getText().toString());
        }
        // A seventh press wraps round to today.
        next.performClick();
        assertEquals(dayTitle("Alpha", 0), page.tvNameStation.getText().toString());
        // Today's programme reloads: one row.
        waitFor(() -> page.lv.getAdapter().getCount() == 1);
    }

    /**
     * The large qualifier selects the tablet layout with the grid.
     */
    @Test
    @Config(qualifiers = "large")
    public void aTabletShowsEveryStationsDayInOneGrid() throws Exception {
        List<String> data = new ArrayList<>(Arrays.asList(DATA));
        // Adds a second Gamma programme tomorrow at 12:00, with an ampersand in its title.
        data.add("programme;3;1;12:00;Tom & Jerry");
        serve(data.toArray(new String[0]));
        NavigationActivity activity = startHome();
        ((ListView) activity.findViewById(R.id.lvStations)).performItemClick(null, 0, 0);
        waitFor(() -> ResultSwipeFragment.gridView != null);

        // The pager holds one page, the grid, rather than a page per station.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(activity.getString(R.string.help_scroll), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), gridStations());
        // Today Gamma has only Gamma All.
        assertEquals(Collections.singletonList("00:00 Gamma All"), gridProgramme(2));

        activity.findViewById(R.id.btnNextDay).performClick();
        waitFor(() -> gridProgramme(0).size() == 3);
        assertEquals(Arrays.asList("00:00 Alpha Night", "06:00 Alpha Morning", "12:00 Alpha Noon"), gridProgramme(0));
        TextView date = activity.findViewById(R.id.tvDate);
        // The date view keeps the date on the same line, so a newline is inserted before comparing
        // it with tomorrow's title for an empty station name.
        assertEquals(dayTitle("", 1), date.getText().toString().replace("(", "\n("));
        ((ListView) gridItem(2).findViewById(android.R.id.list)).performItemClick(null, 1, 1);
        // Row 1 of Gamma's list tomorrow is the added programme; its full title, ampersand
        // included, becomes the search query.
        assertEquals("Tom & Jerry", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("q"));

        activity.findViewById(R.id.btnPrevDay).performClick();
        // Back on today, Alpha shows one row again.
        waitFor(() -> gridProgramme(0).size() == 1);
    }

    static List<String> gridStations() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ResultSwipeFragment.gridView.getAdapter().getCount(); i++)
            names.add(((TextView) gridItem(i).findViewById(R.id.tvNameStation)).getText().toString());
        return names;
    }

    static List<String> gridProgramme(int position) {
        ListView list = gridItem(position).findViewById(android.R.id.list);
        // A cell without an adapter reads as empty, so waitFor can keep polling until it loads.
        return list.getAdapter() == null ? Collections.emptyList() : rows(list);
    }

    /**
     * Builds a fresh cell from the grid's adapter on each call; gridView is static, which is why
     * freshApp resets it before every test.
     */
    static View gridItem(int position) {
        return ResultSwipeFragment.gridView.getAdapter().getView(position, null, ResultSwipeFragment.gridView);
    }
}
