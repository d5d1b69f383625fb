/*
 * Calls each WebService method against the served guide data and checks the answer tables as
 * strings. Each row's fields are joined by spaces, so a whole answer compares as one list.
 * Expected timestamps are built from the test machine's current date, so a day offset in the data
 * becomes a date such as TODAY plus one at midnight. The helpers at the end flatten SoapObject
 * tables and can strip the two timestamp fields when only the order of stations and titles
 * matters.
 */
package com.garnetor.guideTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;

public class WebServiceTest extends GuideFixture {

    static final LocalDate TODAY = LocalDate.now();

    @Test
    public void stationsByPriorityAndTheirCount() throws Exception {
        // Besides the two shared DATA lines, a station with priority 9 is served, and the answer
        // below lists it after the stations of priorities 1 and 2.
        serve("station;7;Late One;9", DATA[0], DATA[1]);

        SoapObject stations = WebService.invokeStations("GetStations_new");

        // Each station row holds the id, the name upper-cased with spaces removed, the name, and
        // the priority: "Late One" gives LATEONE.
        assertEquals(Arrays.asList("1 ALPHA Alpha 1", "2 BETA Beta 2", "7 LATEONE Late One 9"), rows(stations));
        assertEquals(3, WebService.getCountTable("GetCountStations_new"));
    }

    @Test
    public void aStationsProgrammeTodayAndOnAnotherDay() {
        // Without a day the guide covers today. A station whose single programme starts at
        // midnight runs until the next midnight.
        assertEquals(Arrays.asList("1 " + TODAY + "T00:00:00 " + TODAY.plusDays(1) + "T00:00:00 Alpha Night"),
                rows(WebService.invokeGuide(1, "GetGuide_new")));

        LocalDate day = TODAY.plusDays(1);
        assertEquals(Arrays.asList("1 " + day + "T00:00:00 " + day + "T06:00:00 Alpha Night",
                        "1 " + day + "T06:00:00 " + day + "T12:00:00 Alpha Morning",
                        "1 " + day + "T12:00:00 " + day.plusDays(1) + "T00:00:00 Alpha Noon"),
                rows(WebService.invokeGuide(1, date(day), "GetGuideDay_new")));
    }

    @Test
    public void theFullGuideGroupsEveryStationInTimeOrder() {
        LocalDate day = TODAY.plusDays(2);
        assertEquals(Arrays.asList("1 Alpha Night", "2 Beta Day", "2 Beta Later", "3 Gamma All"),
                stationsAndTitles(WebService.invokeFullGuideDay(date(day), "GetFullGuideDay_new")));
        // The dayless full guide yields no "Beta Later" row, so it covers a different day from
        // TODAY plus two.
        assertEquals(Arrays.asList("1 Alpha Night", "2 Beta Day", "3 Gamma All"),
                stationsAndTitles(WebService.invokeFullGuide("GetFullGuide_new")));
    }

    @Test
    public void onAirNowGivesTheRunningProgrammeOfEachStation() {
        List<String> onAir = rows(WebService.invokeOnGoingGuide("GetOnGoingGuide_new"));

        assertEquals(3, onAir.size());
        String[] alpha = onAir.get(0).split(" ");
        assertEquals(Arrays.asList("1", "Alpha", TODAY + "T00:00:00", TODAY.plusDays(1) + "T00:00:00", "Alpha", "Night"),
                Arrays.asList(alpha).subList(0, 6));
        int left = Integer.parseInt(alpha[6]), since = Integer.parseInt(alpha[7]);
        // The minutes left and the minutes since start are each truncated separately, so their sum
        // can fall one short. At 10:30:30, since is 630 and left is 809, giving 1439, which the
        // delta of 1 accepts.
        assertEquals(1440, left + since, 1);
        // The last field is the show's full length in minutes: midnight to the next midnight gives
        // 1440.
        assertEquals("1440", alpha[8]);
    }

    @Test
    public void searchFindsTitlesFromTodayOnIgnoringCase() {
        LocalDate day = TODAY.plusDays(1);
        assertEquals(Arrays.asList("1 " + day + "T06:00:00 " + day + "T12:00:00 Alpha Morning"),
                rows(WebService.searchGuide("MORNING", "SearchGuide_new")));
        // A word found in no title of the searched days gives null rather than an empty table.
        assertNull(WebService.searchGuide("Yesterday", "SearchGuide_new"));
    }

    @Test
    public void failedCallsGiveNullOrZero() {
        // An unknown method, and a station id that no station has, both give null tables, and the
        // failed count call gives 0.
        assertNull(WebService.invokeStations("GetNothing_new"));
        assertEquals(0, WebService.getCountTable("GetNothing_new"));
        assertNull(WebService.invokeGuide(99, "GetGuide_new"));
    }

    static Date date(LocalDate day) {
        // Midnight of that day in the system zone, as the Date that the day-based WebService calls
        // take.
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Each row's fields joined by a space. */
    static List<String> rows(SoapObject table) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getPropertyCount(); i++) {
            // Each property of the table must itself be a SoapObject, one per row. The toString of
            // each field gives its text.
            SoapObject row = (SoapObject) table.getProperty(i);
            List<String> fields = new ArrayList<>();
            for (int j = 0; j < row.getPropertyCount(); j++)
                fields.add(row.getProperty(j).toString());
            rows.add(String.join(" ", fields));
        }
        return rows;
    }

    static List<String> stationsAndTitles(SoapObject table) {
        List<String> rows = new ArrayList<>();
        for (String row : rows(table))
            rows.add(row.replaceAll(" \\S+T\\S+ \\S+T\\S+", ""));
        return rows;
    }
}
