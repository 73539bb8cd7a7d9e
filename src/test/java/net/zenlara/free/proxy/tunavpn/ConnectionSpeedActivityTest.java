/*
 * Robolectric tests of the speed-test screen against a local speed-test server, which is started
 * before and stopped after every test. The screen loads its data and runs its tests on other
 * threads that post to the main looper. The helpers therefore advance the looper and sleep in real
 * time until a condition holds, and fail after a deadline. The tests cover loading ISP and server
 * data, the icon for each network type, a full run to results, a run with no server in range,
 * Start pressed while the data service hangs, and switching to and from the main screen by bottom
 * navigation.
 */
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

import app.tuna.main.SpeedTestThread;

import app.tuna.main.Utils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        // A fresh server for each test, so a change such as serversInRange in one test does not
        // carry into the next.
        server = LocalSpeedTestServer.startForApp(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen, with its server data loaded when there is a network (loadServerData checks every 500 ms). */
    static ConnectionSpeedActivity open() {
        ConnectionSpeedActivity activity = Robolectric.buildActivity(ConnectionSpeedActivity.class).setup().get();
        // The second condition lets the wait end when there is no active network, as in the test
        // that calls setNetwork(null) before opening the screen.
        runUntil("server data", () -> activity.serverNames != null || !Utils.isNetworkConnected(activity));
        return activity;
    }

    static void setNetwork(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Utils.isNetworkConnected reads getActiveNetworkInfo, so this setting decides both the
        // icon and whether open waits for data.
        shadowOf(manager).setActiveNetworkInfo(network);
    }

    static int icon(ConnectionSpeedActivity activity) {
        // Gives the resource ID the drawable was created from, so tests can compare it with
        // R.drawable constants.
        return shadowOf(activity.networkTypeIcon.getDrawable()).getCreatedFromResId();
    }

    /** Runs the screen until the condition holds, for at most 90 s. */
    static void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 90000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once. The 90 s deadline counts wall-clock time, not looper time.
        while (!condition.getAsBoolean()) {
            assertTrue("no " + what + " in time", System.currentTimeMillis() < end);
            // Advancing the looper clock lets delayed posts run, such as loadServerData's 500 ms
            // re-checks. The sleep gives the background threads real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the screen until the button's text starts with the given text. */
    static void runUntil(ConnectionSpeedActivity activity, String text) {
        // Matches by prefix because the button text carries more after it, for example the host
        // name and distance after "Host:".
        runUntil(text, () -> activity.startButton.getText().toString().startsWith(text));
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
        // Each open() builds a new activity, so the icon reflects the network set just before it.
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
        // The distance must be 1 km point something, with at least one decimal digit, for example
        // "1.23 km".
        assertTrue(activity.startButton.getText().toString()
                .matches("Host: Local stand-in \\[Distance: 1\\.\\d+ km\\]"));
        runUntil(activity, activity.getString(R.string.restart));
        assertTrue(activity.startButton.isEnabled());
        for (TextView result : new TextView[] {activity.pingText, activity.downloadText, activity.uploadText}) {
            // Each result must be only digits and dots, because the units are shown in the
            // separate unit views checked below.
            assertTrue(result.getText().toString().matches("[\\d.]+"));
        }
        assertEquals(View.VISIBLE, activity.pingUnitText.getVisibility());
        assertEquals(View.VISIBLE, activity.downloadUnitText.getVisibility());
        assertEquals(View.VISIBLE, activity.uploadUnitText.getVisibility());
    }

    // No server within range: the button reports the host location problem.
    @Test
    public void noServerInRangeReportsProblem() throws Exception {
        // Set before open(), so the server list the screen loads has no server in range.
        server.serversInRange = false;
        ConnectionSpeedActivity activity = open();
        activity.startButton.performClick();
        runUntil(activity, "There was a problem in getting Host Location");
    }

    // A service that does not answer: the screen stays usable while it loads, and Start pressed meanwhile waits
    // for the load, here a failed one, and reports it.
    @Test
    public void startWaitsForSlowLoad() throws Exception {
        ConnectionSpeedActivity activity;
        // Nothing ever accepts or answers on this socket. The screen's request therefore hangs
        // until SpeedTestThread's 10 s read timeout makes the load fail.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // A static field, so every SpeedTestThread created after this point in the same JVM
            // uses this address.
            SpeedTestThread.configUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/speedtest-config.php";
            activity = Robolectric.buildActivity(ConnectionSpeedActivity.class).setup().get();
            // 200 ms is far inside the timeout, so the load is still running and the spinner must
            // still show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(View.VISIBLE, activity.progressSpinner.getVisibility());
            activity.startButton.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The 90 s deadline of runUntil leaves room for the 10 s read timeout.
        runUntil(activity, "There was a problem in getting Host Location");
        assertEquals(View.GONE, activity.progressSpinner.getVisibility());
    }

    // Bottom navigation: speed tab on the main screen opens this screen, its VPN tab returns.
    @Test
    public void bottomNavigationSwitchesScreens() {
        MainActivity main = AppTestSupport.startMain().get();
        main.bottomNavigation.setSelectedItemId(R.id.BottomNavigation_connectionSpeed);
        // Reuses the intent the main screen actually started, so this screen is built as the app
        // would build it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ConnectionSpeedActivity activity = Robolectric.buildActivity(ConnectionSpeedActivity.class, intent).setup().get();
        activity.bottomNavigation.setSelectedItemId(R.id.BottomNavigation_vpn);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Choosing the VPN tab both starts the main screen and finishes this one.
        assertTrue(activity.isFinishing());
    }
}
