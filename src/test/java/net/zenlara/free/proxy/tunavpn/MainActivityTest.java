/*
 * Robolectric tests of the main screen's connect, disconnect, error, traffic, timer, auto-start
 * and back-button behaviour. The tests steer the connection through UnifiedSDK's static fields
 * (backendUnreachable, permissionCancelled, state, sessionStart) and check it through
 * sessionConfig and state. They also read the screen's views, toasts and started services. The
 * helpers give each test a way to tap the connect button repeatedly and drain the main looper, to
 * compare the latest toast, and to collect queued service starts. Preferences in "tuna_vpn" are
 * written before startMain, so the main screen reads them when it builds the session.
 */
package net.zenlara.free.proxy.tunavpn;

import static net.zenlara.free.proxy.tunavpn.AppTestSupport.connect;
import static net.zenlara.free.proxy.tunavpn.AppTestSupport.idleUntil;
import static net.zenlara.free.proxy.tunavpn.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.core.view.GravityCompat;

import com.anchorfree.sdk.SessionConfig;
import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.vpnsdk.exceptions.NetworkRelatedException;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.exceptions.VpnPermissionRevokedException;
import com.anchorfree.vpnsdk.exceptions.VpnTransportException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zenlara.free.proxy.tunavpn.service.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tuna_vpn", 0);
    }

    /**
     * Backdating lastClickTime means every tap in a test is accepted. Idling afterwards lets the
     * click handler and the callbacks it posts finish before anything is asserted.
     */
    void tap(MainActivity activity) {
        activity.lastClickTime = -1000;
        activity.connectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the most recent toast is compared; earlier toasts in the same test are ignored.
     */
    void assertToast(MainActivity activity, int text) {
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Drains the application's started-service queue. Each getNextStartedService call consumes one
     * entry, so a second call returns an empty list.
     */
    List<String> startedServices() {
        List<String> names = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    // Connect: the first failed login is retried once, then the session is built from the stored settings; the
    // server search dialog, left and returned to, is still the one the search closes.
    @Test
    public void connectBuildsSessionFromSettings() {
        // Protocol 1 becomes the "openvpn_udp" transport. The JSON array of two packages becomes
        // the excluded-app list. Turning malware blocking off leaves only the "safe" category,
        // where autoStartConnects, which leaves the flag unset, finds a second, "block" category.
        prefs().edit().putInt("communication_protocol", 1).putString("selected_server", "DE")
                .putString("unproxied_app", "[\"com.a\",\"com.b\"]")
                .putBoolean("block_malware_website", false).commit();
        ActivityController<MainActivity> controller = startMain();
        MainActivity activity = controller.get();
        // With the backend unreachable the first login fails, so the test catches the screen in
        // the retry path with the search dialog up.
        UnifiedSDK.backendUnreachable = true;
        activity.lastClickTime = -1000;
        activity.connectButton.performClick();
        // Tasks run one at a time, up to 50, so the loop stops while "finding server" is showing
        // instead of idling through the whole connect.
        for (int n = 0; n < 50 && !activity.progressDialog.isShowing(); n++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ProgressDialog searching = activity.progressDialog;
        assertEquals(activity.getString(R.string.finding_server), shadowOf(searching).getMessage());
        // The screen goes through a full stop and restart mid-search, then the backend is let
        // through so the retry succeeds. The later check that this same dialog object was
        // dismissed shows the screen kept it across the cycle.
        controller.pause().stop().restart().start().resume();
        UnifiedSDK.backendUnreachable = false;
        idleUntil(() -> activity.connectButton.getText().toString().equals(activity.getString(R.string.connected)));

        SessionConfig config = UnifiedSDK.sessionConfig;
        assertEquals("openvpn_udp", config.transport);
        assertEquals("DE", config.location);
        // Policy 2 applies together with the two stored packages, matching "all apps except
        // these".
        assertEquals(2, config.appPolicy.policy);
        assertEquals(Arrays.asList("com.a", "com.b"), config.appPolicy.apps);
        assertEquals(Arrays.asList("*facebook.com", "*wtfismyip.com"), config.rules.get(0).domains);
        assertEquals(1, config.fireshield.categories.size());
        assertEquals("safe", config.fireshield.categories.get(0).category);

        assertFalse(searching.isShowing());
        assertEquals("Germany", activity.serverText.getText().toString());
        assertEquals("Virtual IP: 203.0.113.20", activity.ipText.getText().toString());
        assertNotNull(((BitmapDrawable) activity.flagImage.getDrawable()).getBitmap());
        // Connecting also starts TimerService, which drives the elapsed-time text.
        assertTrue(startedServices().contains(TimerService.class.getName()));
    }

    // Disconnect: tapping when connected asks first; Cancel keeps the session, Disconnect ends it.
    @Test
    public void disconnectAsksFirst() {
        MainActivity activity = startMain().get();
        connect(activity);
        // tap reaches the disconnect confirm dialog here only because connect left the session up.
        tap(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VPNState.CONNECTED, UnifiedSDK.state);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        tap(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.disconnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VPNState.IDLE, UnifiedSDK.state);
        assertEquals(activity.getString(R.string.connect), activity.connectButton.getText().toString());
    }

    // Errors: a login that fails on retry too shows the busy-server message; a cancelled permission its own.
    @Test
    public void connectErrorsShowTheirMessage() {
        MainActivity activity = startMain().get();
        // A cancelled VPN permission fails the connect before any login and shows its own toast.
        UnifiedSDK.permissionCancelled = true;
        tap(activity);
        assertToast(activity, R.string.user_cancelled_to_grant_vpn_permission);

        UnifiedSDK.permissionCancelled = false;
        // Now the backend stays unreachable for both the first login and its retry. The busy
        // message follows, the search dialog closes and the state returns to IDLE.
        UnifiedSDK.backendUnreachable = true;
        tap(activity);
        assertToast(activity, R.string.busy_server_msg);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(VPNState.IDLE, UnifiedSDK.state);
    }

    // Errors: each kind of lost connection shows the message showError picks for it.
    @Test
    public void lostConnectionShowsItsMessage() {
        MainActivity activity = startMain().get();
        // Transport codes 181 and 191 each map to their own message, any other code such as 7 gets
        // the generic transport message, and a plain VpnException falls through to
        // busy_server_msg.
        Object[][] cases = {
                {new NetworkRelatedException(), R.string.check_internet},
                {new VpnPermissionRevokedException(), R.string.user_revoked_vpn_permissions},
                {new VpnTransportException(181), R.string.connection_with_server_was_lost},
                {new VpnTransportException(191), R.string.client_traffic_exceeded},
                {new VpnTransportException(7), R.string.error_in_vpn_transport},
                {new VpnException("other"), R.string.busy_server_msg}};
        for (Object[] c : cases) {
            // Each case reconnects first, because losing the connection leaves the screen idle.
            connect(activity);
            UnifiedSDK.loseConnection((VpnException) c[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertToast(activity, (Integer) c[1]);
            assertEquals(activity.getString(R.string.connect), activity.connectButton.getText().toString());
        }
    }

    // Live traffic: bytes the SDK reports show formatted as out and in.
    @Test
    public void trafficShowsFormattedBytes() {
        MainActivity activity = startMain().get();
        connect(activity);
        // The first count is traffic out and the second traffic in. 1536 / 1024 = 1.5 gives "1.5
        // KB", and 3 * 1024 * 1024 = 3145728 gives "3.0 MB".
        UnifiedSDK.reportTraffic(1536, 3 * 1024 * 1024);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.5 KB", activity.outByteText.getText().toString());
        assertEquals("3.0 MB", activity.inByteText.getText().toString());
    }

    // Timer: the service's ticks show the time since the session started.
    @Test
    public void timerShowsElapsedTime() {
        MainActivity activity = startMain().get();
        connect(activity);
        // the session started 1 h 2 min 3 s ago (the SDK's clock is the real one)
        UnifiedSDK.sessionStart = System.currentTimeMillis() - 3723000;
        // Creating the service starts its ticks, and one simulated second lets a tick reach the
        // screen. The pattern accepts 3 to 5 seconds because real time also passes while the test
        // runs.
        Robolectric.buildService(TimerService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.timerText.getText().toString().matches("01:02:0[3-5]"));
    }

    // Auto start: with auto_start set, the idle main screen connects by itself.
    @Test
    public void autoStartConnects() {
        prefs().edit().putBoolean("auto_start", true).commit();
        // sdkReady is cleared so auto start must work from a not-yet-ready state. The test then
        // waits for the SDK itself to report CONNECTED.
        Tuna.sdkReady = false;
        MainActivity activity = startMain().get();
        idleUntil(() -> UnifiedSDK.state == VPNState.CONNECTED);
        // block_malware_website is not set here, and the second fireshield category appears with
        // action "block".
        assertEquals("block", UnifiedSDK.sessionConfig.fireshield.categories.get(1).action);
    }

    // Back: closes an open drawer, else warns first and lets a second press within 2 s through.
    @Test
    public void backClosesDrawerThenWarns() {
        MainActivity activity = startMain().get();
        // Opening without animation takes effect at once. Closing does animate, and Robolectric
        // does not drive that by itself, so the loop advances time and calls computeScroll for
        // each frame.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        for (int frame = 0; frame < 3; frame++) { // the frames of the closing slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            activity.drawerLayout.computeScroll();
        }
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // No toast shows yet, because this back press was used up closing the drawer.
        assertEquals(0, ShadowToast.shownToastCount());

        activity.onBackPressed();
        assertToast(activity, R.string.press_again_exit);
        // isReady marks the window in which a second press exits. After 2100 ms it has reset, so
        // the next press would warn again.
        assertTrue(activity.isReady);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(activity.isReady);
    }
}
