/*
 * Checks the favourites screen against the three stations of GuideFixture.DATA. Ticking boxes
 * stores favourites, and On air now and Home then show only those. A drag drop saves an order that
 * Home still shows after the screen changes.
 */
package com.garnetor.guideTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FavStationsFragmentTest extends GuideFixture {

    @Test
    public void tickedStationsAreSavedAndHomeShowsOnlyThem() throws Exception {
        NavigationActivity activity = startHome();
        menu(activity, R.id.action_fav_stations);
        ListView list = activity.findViewById(R.id.lvFavStations);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(list));

        // getView builds fresh rows for positions 1 and 2, Beta and Gamma; clicking each row's
        // checkbox stores the tick without the row being attached to the list.
        list.getAdapter().getView(1, null, list).findViewById(R.id.chbIsFav).performClick();
        list.getAdapter().getView(2, null, list).findViewById(R.id.chbIsFav).performClick();

        assertTrue(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getStation(2).IsFav());
        // The regex cuts each row's progress text, which depends on the clock, leaving only the
        // programme names.
        assertEquals(Arrays.asList("Beta Day", "Gamma All"), rows(OnGoingGuideFragmentTest.onAirNow(activity))
                .stream().map(row -> row.replaceAll(" progress.*", "")).toList());
        menu(activity, R.id.action_home);
        waitFor(() -> ((ListView) activity.findViewById(R.id.lvStations)).getAdapter() != null);
        assertEquals(Arrays.asList("Beta", "Gamma"), rows(activity.findViewById(R.id.lvStations)));
    }

    @Test
    public void aDropSavesTheNewOrderThatHomeShows() throws Exception {
        NavigationActivity activity = startHome();
        menu(activity, R.id.action_fav_stations);
        DragSortListView list = activity.findViewById(R.id.lvFavStations);

        // moveItem fires the drop listener, so Gamma at 2 lands at 0 and the others shift down one
        // place.
        list.moveItem(2, 0);

        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), rows(list));
        // Home is rebuilt from the database here, so matching rows prove the order was saved and
        // not just shown.
        menu(activity, R.id.action_home);
        waitFor(() -> ((ListView) activity.findViewById(R.id.lvStations)).getAdapter() != null);
        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), rows(activity.findViewById(R.id.lvStations)));
    }
}
