package com.garnetor.guideTV;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import guideservice.GuideService;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Serves test data from the guide service stand-in, one server per JVM, and starts each test afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class GuideFixture {

    static final String[] DATA = {
            "station;1;Alpha;1", "station;2;Beta;2", "station;3;Gamma;3",
            "programme;1;*;00:00;Alpha Night", "programme;1;1;06:00;Alpha Morning", "programme;1;1;12:00;Alpha Noon",
            "programme;2;*;00:00;Beta Day", "programme;2;2;09:00;Beta Later", "programme;3;*;00:00;Gamma All"};

    /** Writes the data that the guide service answers from; starts the service at the first call. */
    static void serve(String... lines) throws Exception {
        if (System.getProperty("guide.data") == null) {
            Path file = Files.createTempFile("guide", ".txt");
            int port = GuideService.start(0, file).getAddress().getPort();
            System.setProperty("guide.data", file.toString());
            System.setProperty("guide.url", "http://127.0.0.1:" + port + "/WSGuide.asmx");
        }
        Files.write(Paths.get(System.getProperty("guide.data")), Arrays.asList(lines));
    }

    @Before
    public void freshApp() throws Exception {
        serve(DATA);
        Field db = DatabaseHelper.class.getDeclaredField("uniqDatabase");
        db.setAccessible(true);
        db.set(null, null);
        GuideSettings.isSetFavStations = null;
        GuideSettings.setActualDate();
        GuideSettings.setScreenSize(0);
        ResultSwipeFragment.boundedPosition = 0;
        ResultSwipeFragment.gridView = null;
        online(true);
    }

    /** Lets the background tasks of the test end within it. */
    @After
    public void finishTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0, quiet = 0; i < 1500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** Wi-Fi and mobile networks as a device reports them, named, with Wi-Fi connected or not. */
    static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", connected));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /** Starts the app and waits for Home's station sync. */
    static NavigationActivity startHome() throws Exception {
        NavigationActivity activity = Robolectric.setupActivity(NavigationActivity.class);
        waitFor(() -> ((ListView) activity.findViewById(R.id.lvStations)).getAdapter() != null);
        return activity;
    }

    /** Picks the menu item and lets its screen start. */
    static void menu(NavigationActivity activity, int item) {
        activity.openOptionsMenu();
        shadowOf(activity).getOptionsMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the station at that place on Home and waits for its page's programme. */
    static ResultSwipeFragment.PlaceholderFragment openStation(NavigationActivity activity, int position) throws Exception {
        ListView stations = activity.findViewById(R.id.lvStations);
        stations.performItemClick(null, position, 0);
        waitFor(() -> page(activity) != null && page(activity).lv != null && page(activity).lv.getAdapter() != null);
        return page(activity);
    }

    /** The station page that the pager shows. */
    static ResultSwipeFragment.PlaceholderFragment page(NavigationActivity activity) {
        Fragment swipe = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(swipe instanceof ResultSwipeFragment) || swipe.getView() == null)
            return null;
        int current = ((ViewPager) swipe.getView().findViewById(R.id.pager)).getCurrentItem();
        for (Fragment page : swipe.getChildFragmentManager().getFragments())
            if (page.getArguments().getInt("section_number") == current && page.getView() != null)
                return (ResultSwipeFragment.PlaceholderFragment) page;
        return null;
    }

    /** The values of every row that the app inserted through its content resolver. */
    static List<ContentValues> inserted(Context context) {
        return shadowOf(context.getContentResolver()).getInsertStatements().stream().map(statement -> statement.getContentValues()).toList();
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    /** The texts of a list's rows, each row's texts joined by a space. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    /** Every text shown under the view, in order, joined by a space. */
    static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup && !(view instanceof ListView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty())
                    texts.append(texts.length() > 0 ? " " : "").append(child);
            }
        return texts.toString();
    }
}
