/*
 * Static state shared across the app for the guide, plus helpers that act on it. The state covers
 * the day being browsed, the full and favourite station lists, screen size class, premium flag,
 * network flag and a pending reminder selection. The browsed day starts at today's midnight when
 * the class loads and then moves only through plusDay and minusDay, which keep it from today up to
 * a few days ahead. appPrefs is assigned only by getIsPremium and setIsPremium, so one of them
 * must run before UpdateFavStations. addReminder writes a calendar event and its alert through the
 * calendar content provider.
 */
package com.garnetor.guideTV;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GuideSettings {

    /**
     * Created during class initialisation, so the first static access runs the constructor and
     * sets actualDate before anything reads it.
     */
    private static GuideSettings ourInstance = new GuideSettings();

    private static Date actualDate;

    private static ArrayList<Station> myStations;
    private static ArrayList<Station> myFavStations;
    private static SharedPreferences appPrefs;
    private static int screenSize;

    private static String selectedStation;
    private static Guide selectedGuide;
    private static Guide afterGuide;
    private static Boolean mIsPremium;

    public static String[] favStations;
    public static Boolean isSetFavStations;

    public static boolean isConnectedToInternet;

    public static GuideSettings getInstance() {

        return ourInstance;
    }

    /**
     * Formatting to yyyy-MM-dd and parsing back drops the time of day. For example, 14:35 becomes
     * 00:00 of the same day in the default time zone. If parsing fails, the untruncated current
     * time is kept instead.
     */
    private GuideSettings() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            actualDate = sdf.parse(sdf.format(new Date()));
        } catch (ParseException ex) {
            actualDate = new Date();
        }

        isConnectedToInternet = false;
    }

    public static void updateActualDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            actualDate = sdf.parse(sdf.format(new Date()));
        } catch (ParseException ex) {
            actualDate = new Date();
        }
    }

    /**
     * Joins the ids of stations whose IsFav is true with semicolons and saves the result under
     * "dataString". For example, ids 3 and 7 give "3;7" once the trailing separator is cut. The
     * cut happens only after something was appended, so with no favourites an empty string is
     * stored.
     */
    public static void UpdateFavStations(ArrayList<Station> myFavStations) {

        String tempFavStation ="";

        for(int i = 0; i < myFavStations.size(); i++) {
            if(i == myFavStations.size())
                continue;

            if(myFavStations.get(i).IsFav())
                tempFavStation += Integer.toString(myFavStations.get(i).getIdStation()) + ";";
        }

        if(tempFavStation !="")
            tempFavStation = tempFavStation.substring(0, tempFavStation.length() - 1);

        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putString("dataString", tempFavStation);
        editor.commit();
    }

    /**
     * Moves a station from positionFrom to positionTo, both in memory and in the database, using
     * list positions as the new sort values. It then re-sorts myStations with Station's own
     * ordering. Moving from 1 to 3, the stations at 2 and 3 get 1 and 2 and the moved one gets 3.
     * Moving from 3 to 1, the stations at 1 and 2 get 2 and 3 and the moved one gets 1.
     * setStationArray must have run first.
     */
    public static void updateSortStations(int positionFrom, int positionTo, Context ctx) {

        DatabaseHelper db = new DatabaseHelper (ctx);

        if (positionFrom < positionTo) {
            for (int i = positionFrom; i < positionTo; i++) {
                myStations.get(i + 1).idCustomSort = i;
                db.updateCustomSortStation(myStations.get(i + 1).getIdStation(), i);
                db.close();
            }
            myStations.get(positionFrom).idCustomSort = positionTo;
            db.updateCustomSortStation(myStations.get(positionFrom).getIdStation(), positionTo);

        } else {
            for (int i = positionTo; i < positionFrom; i++) {
                myStations.get(i).idCustomSort = i + 1;
                db.updateCustomSortStation(myStations.get(i).getIdStation(), i + 1);
                db.close();
            }
            myStations.get(positionFrom).idCustomSort = positionTo;
            db.updateCustomSortStation(myStations.get(positionFrom).getIdStation(), positionTo);
        }
        db.close();

        Collections.sort(myStations);
    }

    /**
     * Writes sort values to the database only and leaves myStations unchanged. Its loops stop one
     * index earlier than in updateSortStations: moving from 1 to 3 rewrites only the station at 2
     * (to 1) and the moved station (to 3). When moving up, the moved station is identified by
     * stationID rather than by its list position.
     */
    public static void updateDtbSortStations(int positionFrom, int positionTo, Context ctx , int stationID) {

        DatabaseHelper db = new DatabaseHelper (ctx);

        if (positionFrom < positionTo) {

            for (int i = positionFrom; i < (positionTo -1); i++) {
                db.updateCustomSortStation(myStations.get(i + 1).getIdStation(), i);
                db.close();
            }

            db.updateCustomSortStation(myStations.get(positionFrom).getIdStation(), positionTo);

        } else {

            for (int i = positionTo; i < (positionFrom -1); i++) {
                db.updateCustomSortStation(myStations.get(i).getIdStation(), i + 1);
                db.close();
            }

            db.updateCustomSortStation(stationID, positionTo);
        }
        db.close();

    }

    /**
     * Treats the device as online if any Wi-Fi or mobile network reported by ConnectivityManager
     * is connected. The result is also stored in isConnectedToInternet for code that reads the
     * flag later. A NullPointerException during the scan returns true and leaves the flag
     * untouched.
     */
    public static boolean haveNetworkConnection(Context ctx) {
        try {
            boolean haveConnectedWifi = false;
            boolean haveConnectedMobile = false;

            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        haveConnectedWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        haveConnectedMobile = true;
            }

            isConnectedToInternet = haveConnectedWifi || haveConnectedMobile;

            return haveConnectedWifi || haveConnectedMobile;
        } catch (NullPointerException ex) {
            return true;
        }
    }

    /**
     * Returns the default display's height in pixels. It uses the older getHeight call below API
     * level 13 and Display.getSize from then on.
     */
    @SuppressWarnings("deprecation")
    public static int getHeightDevice(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowMannager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowMannager.getDefaultDisplay().getMetrics(displayMetrics);

        int height;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            height = windowMannager.getDefaultDisplay().getHeight();
        } else {
            Point size = new Point();
            windowMannager.getDefaultDisplay().getSize(size);
            height = size.y;
        }

        return height;
    }

    /**
     * Width counterpart of getHeightDevice, with the same API-level split.
     */
    @SuppressWarnings("deprecation")
    public static int getWidthtDevice(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowMannager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowMannager.getDefaultDisplay().getMetrics(displayMetrics);

        int width;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = windowMannager.getDefaultDisplay().getWidth();
        } else {
            Point size = new Point();
            windowMannager.getDefaultDisplay().getSize(size);
            width = size.x;
        }

        return width;
    }

    /**
     * Advances the browsed day by one, but falls back to today once the new day is more than five
     * whole days after now. getDateDiff truncates, so at 14:00 a day six days ahead measures 5
     * days 10 hours, counts as 5 and is accepted. Seven days ahead counts as 6 and resets the date
     * to today.
     */
    public static void plusDay() {

        Calendar c = Calendar.getInstance();
        c.setTime(actualDate);

        c.add(Calendar.DATE, 1);

        Date newDate = c.getTime();

        long dayDiff = getDateDiff(new Date(), newDate, TimeUnit.DAYS);

        if(dayDiff > 5) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                actualDate = sdf.parse(sdf.format(new Date()));
            } catch (ParseException ex) {
                actualDate = new Date();
            }
        } else {
            actualDate = c.getTime();
        }
    }

    /**
     * Steps back one day unless that day is at least one full day before now, in which case it
     * resets to today. At 14:00 with today selected, yesterday measures 38 hours, counts as 1 and
     * is refused. With tomorrow selected, today measures 14 hours, counts as 0 and is accepted.
     */
    public static void minusDay() {

        Calendar c = Calendar.getInstance();
        c.setTime(actualDate);

        c.add(Calendar.DATE, -1);

        Date newDate = c.getTime();

        long dayDiff = getDateDiff(newDate, new Date(), TimeUnit.DAYS);

        if(dayDiff > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                actualDate = sdf.parse(sdf.format(new Date()));
            } catch (ParseException ex) {
                actualDate = new Date();
            }
        } else {
            actualDate = c.getTime();
        }
    }

    public static Date getActualDate() {
        return actualDate;
    }

    /**
     * Resets the browsed day to today's midnight, the same as updateActualDate.
     */
    public static void setActualDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            actualDate = sdf.parse(sdf.format(new Date()));
        } catch (ParseException ex) {
            actualDate = new Date();
        }
    }

    /**
     * Current time of day as fractional hours; for example, 14:30 gives 14.5.
     */
    public static float getActualTime() {

        Calendar c = Calendar.getInstance();

        return c.get(Calendar.HOUR_OF_DAY) + ((float)c.get(Calendar.MINUTE) / 60);
    }

    /**
     * Returns date2 minus date1 in the given unit. convert truncates toward zero, so 36 hours is 1
     * day and minus 14 hours is 0 days.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {

        long diffInMillisec = date2.getTime() - date1.getTime();

        return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
    }

    /**
     * Stores a shallow copy, so later changes to the caller's list leave this one alone while the
     * Station objects stay shared.
     */
    public static void setFavStationArray(ArrayList<Station> favStationArray) {
        myFavStations = (ArrayList<Station>) favStationArray.clone();
        isSetFavStations = true;
    }

    public static void setStationArray(ArrayList<Station> stationArray) {
        myStations = (ArrayList<Station>) stationArray.clone();
    }

    public static ArrayList<Station> getFavStationArray() {
        return myFavStations;
    }

    public static ArrayList<Station> getStationArray() {
        return myStations;
    }

    /**
     * Also assigns appPrefs, which UpdateFavStations relies on. The flag reads false when it was
     * never stored.
     */
    public static boolean getIsPremium (Context ctx) {

        appPrefs = ctx.getSharedPreferences("MyFavouriteStations", Context.MODE_PRIVATE);

        if (appPrefs != null) {
            return appPrefs.getBoolean("isPremium", false);
        } else {
            return false;
        }
    }

    public static void setIsPremium (Context ctx, boolean isPremium) {
        appPrefs = ctx.getSharedPreferences("MyFavouriteStations", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = appPrefs.edit();
        editor.putBoolean("isPremium", isPremium);
        editor.commit();
    }

    public static int getScreenSize() {
        return screenSize;
    }

    public static void setScreenSize(int size) {
        screenSize = size;
    }

    /**
     * Holds the programme chosen while calendar permission was being requested. Together with
     * setAfterGuide, it keeps what addReminder needs once access is granted.
     */
    public static void setSelectedGuide (Guide selectedGuide, String selectedStation) {
        GuideSettings.selectedGuide = selectedGuide;
        GuideSettings.selectedStation = selectedStation;
    }

    public static Guide getSelectedGuide () {
        return selectedGuide;
    }

    public static String getSelectedStation () {
        return selectedStation;
    }

    public static void setAfterGuide (Guide afterGuide) {
        GuideSettings.afterGuide = afterGuide;
    }

    public static Guide getAfterGuide () {
        return afterGuide;
    }

    /**
     * Inserts a calendar event titled with the app name, programme name and station, then attaches
     * a one-minute alert reminder to it. The reminder needs the new event's id, which is read from
     * the last segment of the URI the event insert returns. Calendar write access is required, and
     * errors propagate to the caller.
     */
    public static void addReminder(Context context, Guide guide , Guide afterGuide, String nameStation){

        Calendar beginTime = Calendar.getInstance();
        beginTime.setTime(guide.getDateProgram());

        Calendar endTime = Calendar.getInstance();

        // the event ends when the next programme starts, otherwise 5 minutes after the start
        if(afterGuide != null && afterGuide.getDateProgram().compareTo(guide.getDateProgram()) > 0)
            endTime.setTime(afterGuide.getDateProgram());
        else {
            endTime.setTime(guide.getDateProgram());
            endTime.add(Calendar.MINUTE, 5);
        }

        ContentValues event = new ContentValues();

        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, context.getString(R.string.app_name) +  ": " + guide.getNameProgram() + " (" + nameStation + ")");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Bratislava");
        event.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
        event.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        event.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);

        Uri eventsUri = Uri.parse("content://com.android.calendar/events");
        Uri eventUri = context.getContentResolver().insert(eventsUri, event);
        long eventID = Long.parseLong(eventUri.getLastPathSegment());

        ContentValues reminder = new ContentValues();

        reminder.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminder.put(CalendarContract.Reminders.MINUTES, 1);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        Uri reminderseventsUri = Uri.parse("content://com.android.calendar/reminders");
        context.getContentResolver().insert(reminderseventsUri, reminder);
    }
}
