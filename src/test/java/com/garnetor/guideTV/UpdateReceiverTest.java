/*
 * Sends a connectivity-change broadcast through the Robolectric application and checks that the
 * first entry logged under the NET tag reports the network state.
 */
package com.garnetor.guideTV;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class UpdateReceiverTest extends GuideFixture {

    @Test
    public void aConnectivityChangeLogsTheNetworkState() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is queued on the main looper, so idling it runs the receiver before
        // the log is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("not connectefalse", ShadowLog.getLogsForTag("NET").get(0).msg);
    }
}
