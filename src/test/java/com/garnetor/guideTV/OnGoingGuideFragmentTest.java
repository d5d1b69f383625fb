/*
 * Tests On air now, which lists each station's running programme. Portrait rows show elapsed
 * against total minutes with a progress bar, and ticked favourites limit the list. Landscape adds
 * an hour scale and a line for now, and offsets each programme by its start on a timeline.
 * Offline, a dialog leads back to Home. The static helpers open the screen and build guides for
 * the timeline checks.
 */
package com.garnetor.guideTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class OnGoingGuideFragmentTest extends GuideFixture {

    /**
     * FavStationsFragmentTest uses this too; the wait covers the list being filled after the
     * screen opens.
     */
    static ListView onAirNow(NavigationActivity activity) throws Exception {
        menu(activity, R.id.action_on_going);
        ListView list = activity.findViewById(R.id.lvOnGoingGuide);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void everyStationShowsItsRunningProgrammeWithItsProgress() throws Exception {
        NavigationActivity activity = startHome();
        ListView list = onAirNow(activity);

        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        // Alpha Night fills the whole day, 1440 minutes; the elapsed minutes depend on the clock,
        // so they are captured and reused below.
        Matcher row = Pattern.compile("Alpha Night progress (\\d+)\\. from 1440 min\\.").matcher(rows.get(0));
        assertTrue(rows.get(0), row.matches());
        ProgressBar bar = list.getAdapter().getView(0, null, list).findViewById(R.id.pbGuide);
        // The bar holds a percentage: for example, 720 minutes elapsed gives round(720 * 100 /
        // 1440) = 50.
        assertEquals(Math.round(Integer.parseInt(row.group(1)) * 100f / 1440), bar.getProgress());

        // Tapping row 2, Gamma All, opens a search whose q parameter is the programme title.
        list.performItemClick(null, 2, 0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("Gamma All", search.getData().getQueryParameter("q"));
    }

    /**
     * Shared with the landscape test; Beta is the only ticked station.
     */
    static void storeStationsWithBetaTicked() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addStation(new Station(1, "Alpha", 1, 0, false));
        db.addStation(new Station(2, "Beta", 2, 1, true));
        db.addStation(new Station(3, "Gamma", 3, 2, false));
    }

    @Test
    public void withFavouritesOnlyTheyAreShown() throws Exception {
        storeStationsWithBetaTicked();

        List<String> rows = rows(onAirNow(startHome()));

        assertEquals(1, rows.size());
        // Only Beta's row remains, with its progress text after the title.
        assertTrue(rows.get(0).startsWith("Beta Day progress"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheHoursAndTheLineOfNow() throws Exception {
        NavigationActivity activity = startHome();
        onAirNow(activity);

        // Expected scale for the three stations' programmes, all starting at 00:00.
        assertEquals("0:00 h", ((TextView) activity.findViewById(R.id.tvMinHour)).getText().toString());
        assertEquals("1:00 h", ((TextView) activity.findViewById(R.id.tvMaxHour)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivLine)).getDrawable());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWithNoTickedStationOnAirShowsAnEmptyList() throws Exception {
        List<String> data = new ArrayList<>(Arrays.asList(DATA));
        // Drops every Beta programme, so the one ticked station has nothing on air.
        data.removeIf(line -> line.startsWith("programme;2;"));
        serve(data.toArray(new String[0]));
        storeStationsWithBetaTicked();

        // The list still gets an adapter, just with no rows.
        assertEquals(0, onAirNow(startHome()).getAdapter().getCount());
    }

    /**
     * Builds a guide starting today at hour:minute and lasting minutes; seconds are left as they
     * are, and the long literal keeps the millisecond product in long arithmetic.
     */
    static OnGoingGuide onAir(int hour, int minute, int minutes) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        Date end = new Date(start.getTimeInMillis() + minutes * 60000L);
        return new OnGoingGuide(1, start.getTime(), "Film", "Alpha", end, 0, minutes, 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void theTimelineSpansEachGuideAloneAndRunsPastMidnight() {
        // One hour from noon gives a scale of 12 to 14.
        ArrayList<OnGoingGuide> noon = new ArrayList<>(Arrays.asList(onAir(12, 0, 60)));
        assertEquals(12, OnGoingGuide.getMinHour(noon));
        assertEquals(14, OnGoingGuide.getMaxHour(noon));

        // Guides from 23:00 to 01:00 and from 23:30 to 00:30: the end hour wraps past midnight to
        // 2, below the start hour.
        ArrayList<OnGoingGuide> night = new ArrayList<>(Arrays.asList(onAir(23, 0, 120), onAir(23, 30, 60)));
        assertEquals(23, OnGoingGuide.getMinHour(night));
        assertEquals(2, OnGoingGuide.getMaxHour(night));

        Context context = RuntimeEnvironment.getApplication();
        // Row 1 starts at 23:30, half an hour after the scale opens at 23:00.
        View row = new OnGoingGuideItemAdapter(context, R.layout.list_item_guide, night).getView(1, null, new ListView(context));
        // Timeline width is the screen width less 60 and both horizontal margins.
        float width = GuideSettings.getWidthtDevice(context) - 60.0f - 2 * context.getResources().getDimension(R.dimen.activity_horizontal_margin);
        LinearLayout.LayoutParams place = (LinearLayout.LayoutParams) row.findViewById(R.id.tvGuide).getLayoutParams();
        // The scale spans 23 to 2, three hours, so half an hour is a sixth of the width.
        assertEquals(Math.round(width / 6), place.leftMargin);
    }

    @Test
    public void offlineTheDialogLeadsBackHome() throws Exception {
        NavigationActivity activity = startHome();
        // Offline only after Home has loaded, so the missing connection is met first by On air
        // now.
        online(false);
        menu(activity, R.id.action_on_going);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.con_error), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's button puts Home back in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
