/*
 * Robolectric tests of the settings screen. tap builds a fresh SettingsActivity when given null
 * and clicks views by id, and assertShown compares each view's checked state with expected
 * booleans. The first test reads the defaults, flips every switch and picks UDP, then opens a new
 * screen to show the values were saved. The second test stores settings, launches the main screen
 * and waits for it to connect on its own. It then checks the SDK stub's static session state, the
 * shadow notification manager and the queue of started services.
 */
package net.zenlara.free.proxy.tunavpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.Checkable;

import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

import java.util.ArrayList;
import java.util.List;

import net.zenlara.free.proxy.tunavpn.service.NetworkTrafficUpdate;
import net.zenlara.free.proxy.tunavpn.service.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The order here is the order of assertShown's booleans: three switches, then three protocol
     * choices.
     */
    static final int[] VIEWS = {R.id.switchAutoStart, R.id.switchBlockMalware, R.id.switchNotification,
            R.id.protocolUdp, R.id.protocolTcp, R.id.protocolHydra};

    /** Taps the views on the settings screen, opened when null. */
    static SettingsActivity tap(SettingsActivity activity, int... ids) {
        if (activity == null) {
            activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        }
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
        return activity;
    }

    /**
     * checked needs at least VIEWS.length entries or indexing throws; any extra entries are
     * ignored.
     */
    static void assertShown(SettingsActivity activity, boolean... checked) {
        for (int i = 0; i < VIEWS.length; i++) {
            assertEquals(checked[i], ((Checkable) activity.findViewById(VIEWS[i])).isChecked());
        }
    }

    // Each setting shows its default and saves a change, which the screen shows next time.
    @Test
    public void settingsShowAndSaveValues() {
        SettingsActivity activity = tap(null);
        // Defaults: auto start off, malware block on, notification on, and TCP as the protocol.
        assertShown(activity, false, true, true, false, true, false);
        // Each switch click flips its value, and clicking UDP moves the choice off TCP, as the
        // next assertion shows.
        tap(activity, VIEWS[0], VIEWS[1], VIEWS[2], R.id.protocolUdp);
        // A newly built activity shows the changes, so they outlived the screen that made them.
        assertShown(tap(null), true, false, false, true, false, false);
    }

    // The chosen settings drive the next launch: auto connect over Hydra, no malware block, no notification.
    @Test
    public void nextLaunchFollowsSettings() {
        tap(null, VIEWS[0], VIEWS[1], VIEWS[2], R.id.protocolHydra);
        Tuna.sdkReady = false;
        MainActivity main = AppTestSupport.startMain().get();
        // No connect tap is made, so the connection can only come from the auto start setting;
        // this polls until the button shows the connected text.
        AppTestSupport.idleUntil(() -> main.connectButton.getText().toString().equals(main.getString(R.string.connected)));
        assertEquals(VPNState.CONNECTED, UnifiedSDK.state);
        assertEquals("hydra", UnifiedSDK.sessionConfig.transport);
        // With malware blocking off, the fireshield config still holds exactly one category, and
        // its action is "vpn".
        assertEquals(1, UnifiedSDK.sessionConfig.fireshield.categories.size());
        assertEquals("vpn", UnifiedSDK.sessionConfig.fireshield.categories.get(0).action);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        List<String> started = new ArrayList<>();
        // Drains the shadow application's queue of started service intents; getNextStartedService
        // gives null once the queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(TimerService.class.getName()));
        // TimerService runs, but with the notification setting off the traffic service is never
        // started.
        assertFalse(started.contains(NetworkTrafficUpdate.class.getName()));
    }
}
