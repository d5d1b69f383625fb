/*
 * Tests how Home syncs the stored stations with the service's list and which of them it shows. A
 * first start stores all three in the service's order. Existing stations keep their custom order,
 * with new ones appended, while a shorter list from the service rebuilds the table. Ticked
 * favourites narrow Home's list. The ad's visibility follows the premium flag, and going offline
 * with nothing stored shows a dialog that closes the app.
 */
package com.garnetor.guideTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;

public class HomeFragmentTest extends GuideFixture {

    /**
     * freshApp clears the helper's singleton field before each test, so this returns a helper for
     * the current test's application.
     */
    static DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Names come from Station.toString, in the order getAllStations returns.
     */
    static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (Station station : db().getAllStations())
            names.add(station.toString());
        return names;
    }

    @Test
    public void firstStartLoadsEveryStationInTheServicesOrder() throws Exception {
        startHome();

        List<Station> stations = db().getAllStations();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), stored());
        // Id and priority come from the service row "station;3;Gamma;3", and the custom sort is
        // the zero-based place, 2.
        assertEquals(3, stations.get(2).getIdStation());
        assertEquals(3, stations.get(2).getPriority());
        assertEquals(2, stations.get(2).getCustomSort());
    }

    @Test
    public void newStationsGoToTheEndOfTheCustomOrder() throws Exception {
        // Stored before start with custom sorts 0, 1 and 2, which put Gamma first; the service
        // then adds Delta, which goes after them.
        db().addStation(new Station(3, "Gamma", 3, 0, false));
        db().addStation(new Station(1, "Alpha", 1, 1, false));
        db().addStation(new Station(2, "Beta", 2, 2, false));
        List<String> data = new ArrayList<>(Arrays.asList(DATA));
        data.add("station;4;Delta;4");
        serve(data.toArray(new String[0]));

        NavigationActivity activity = startHome();

        assertEquals(Arrays.asList("Gamma", "Alpha", "Beta", "Delta"), rows(activity.findViewById(R.id.lvStations)));
        // Counts close-guard reports before the lookups; an unchanged count afterwards means each
        // query closed what it opened, including the miss on id 5.
        int open = ShadowCloseGuard.getErrors().size();
        db().getStation(4);
        db().getStation(5);
        db().getAllStations();
        db().getAllFavStations();
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void fewerStationsRebuildTheTable() throws Exception {
        // Four stored stations, with Delta ticked, against three from the service: after the
        // rebuild Delta is gone, and with no tick left Home lists every station.
        db().addStation(new Station(1, "Alpha", 1, 0, false));
        db().addStation(new Station(2, "Beta", 2, 1, false));
        db().addStation(new Station(4, "Delta", 4, 2, true));
        db().addStation(new Station(3, "Gamma", 3, 3, false));

        NavigationActivity activity = startHome();

        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), stored());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(activity.findViewById(R.id.lvStations)));
    }

    @Test
    public void homeListsTheFavouritesWithTheirIcons() throws Exception {
        // Beta and Gamma are the ticked stations, so Home lists only them.
        db().addStation(new Station(1, "Alpha", 1, 0, false));
        db().addStation(new Station(2, "Beta", 2, 1, true));
        db().addStation(new Station(3, "Gamma", 3, 2, true));

        ListView stations = startHome().findViewById(R.id.lvStations);

        assertEquals(Arrays.asList("Beta", "Gamma"), rows(stations));
        ImageView icon = stations.getAdapter().getView(0, null, stations).findViewById(R.id.channel_image);
        // The icon is identified by the resource it was created from.
        assertEquals(R.drawable.default_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theAdShowsUnlessPremium() throws Exception {
        assertEquals(View.VISIBLE, startHome().findViewById(R.id.adView).getVisibility());

        // The second startHome builds a new activity, which reads the premium flag when it starts.
        GuideSettings.setIsPremium(RuntimeEnvironment.getApplication(), true);
        assertEquals(View.GONE, startHome().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void offlineWithNoStationsTheDialogsOkClosesTheApp() throws Exception {
        // Offline before the first start, so the database is empty and nothing can be fetched.
        online(false);
        NavigationActivity activity = startHome();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.con_message), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's handler run before the finishing state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
