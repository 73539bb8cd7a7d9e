package net.zenlara.free.proxy.tunavpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import speedtest.LocalSpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionSpeedActivityTest {

    LocalSpeedTestServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalSpeedTestServer.startForApp(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen, with its server data loaded (loadServerData runs 100 ms after onCreate). */
    static ConnectionSpeedActivity open() {
        ConnectionSpeedActivity activity = Robolectric.buildActivity(ConnectionSpeedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    static void setNetwork(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(network);
    }

    static int icon(ConnectionSpeedActivity activity) {
        return shadowOf(activity.networkTypeIcon.getDrawable()).getCreatedFromResId();
    }

    /** Runs the screen until the button's text starts with the given text, for at most 90 s. */
    static void runUntil(ConnectionSpeedActivity activity, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 90000;
        while (!activity.startButton.getText().toString().startsWith(text)) {
            assertTrue("no " + text + " in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    // Loading: ISP name and address, server list and the network icon (mobile by default).
    @Test
    public void loadsIspAndServers() {
        ConnectionSpeedActivity activity = open();
        assertEquals("Loopback ISP", activity.ispNameText.getText().toString());
        assertEquals("127.0.0.1", activity.ispIpText.getText().toString());
        assertEquals(2, activity.serverNames.size());
        assertEquals(R.drawable.mobile_signal, icon(activity));
        assertEquals(View.VISIBLE, activity.networkTypeIcon.getVisibility());
    }

    // Network icon: wifi, and none with "net unavailable".
    @Test
    public void networkIconFollowsNetworkType() {
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(R.drawable.wifi_signal, icon(open()));
        setNetwork(null);
        ConnectionSpeedActivity activity = open();
        assertEquals(R.drawable.no_signal, icon(activity));
        assertEquals(activity.getString(R.string.net_unavailable), activity.ispNameText.getText().toString());
    }

    // Start: nearest host with its distance, then ping, download and upload results, back to Restart.
    @Test
    public void speedTestRunsToResults() throws Exception {
        ConnectionSpeedActivity activity = open();
        activity.startButton.performClick();
        runUntil(activity, "Host:");
        assertTrue(activity.startButton.getText().toString()
                .matches("Host: Local stand-in \\[Distance: 1\\.\\d+ km\\]"));
        runUntil(activity, activity.getString(R.string.restart));
        assertTrue(activity.startButton.isEnabled());
        for (TextView result : new TextView[] {activity.pingText, activity.downloadText, activity.uploadText}) {
            assertTrue(result.getText().toString().matches("[\\d.]+"));
        }
        assertEquals(View.VISIBLE, activity.pingUnitText.getVisibility());
        assertEquals(View.VISIBLE, activity.downloadUnitText.getVisibility());
        assertEquals(View.VISIBLE, activity.uploadUnitText.getVisibility());
    }

    // No server within range: the button reports the host location problem.
    @Test
    public void noServerInRangeReportsProblem() throws Exception {
        server.serversInRange = false;
        ConnectionSpeedActivity activity = open();
        activity.startButton.performClick();
        runUntil(activity, "There was a problem in getting Host Location");
    }

    // Bottom navigation: speed tab on the main screen opens this screen, its VPN tab returns.
    @Test
    public void bottomNavigationSwitchesScreens() {
        MainActivity main = AppTestSupport.startMain().get();
        main.bottomNavigation.setSelectedItemId(R.id.BottomNavigation_connectionSpeed);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ConnectionSpeedActivity activity = Robolectric.buildActivity(ConnectionSpeedActivity.class, intent).setup().get();
        activity.bottomNavigation.setSelectedItemId(R.id.BottomNavigation_vpn);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
