package com.garnetor.guideTV;

import guideservice.GuideService;

import android.widget.ListView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q test-compile exec:java): the guide service stand-in on the sample data
 * in stubs/, then NavigationActivity under Robolectric; prints the Home screen once the station
 * sync has finished.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        int port = GuideService.start(0, Paths.get("stubs/guide-sample.txt")).getAddress().getPort();
        System.setProperty("guide.url", "http://127.0.0.1:" + port + "/WSGuide.asmx");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        GuideFixture.online(true);
        NavigationActivity activity = GuideFixture.startHome();
        ListView stations = activity.findViewById(R.id.lvStations);
        System.out.println(activity.getTitle());
        System.out.println(GuideFixture.texts(activity.findViewById(R.id.container)));
        for (String row : GuideFixture.rows(stations))
            System.out.println(row);
    }
}
