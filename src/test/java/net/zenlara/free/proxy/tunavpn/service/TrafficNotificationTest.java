/*
 * Tests how the traffic service NetworkTrafficUpdate updates the text of the SDK's connection
 * notification. connectAndStartService connects from the main screen, finds the service intent the
 * app queued and creates the service from it. The tests then feed byte totals through
 * ShadowTrafficStats and UnifiedSDK.reportTraffic and advance the main looper, so posted callbacks
 * and timed polls run. notificationText reads the result back by the SDK's notification id.
 */
package net.zenlara.free.proxy.tunavpn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.anchorfree.sdk.UnifiedSDK;

import java.time.Duration;

import net.zenlara.free.proxy.tunavpn.AppTestSupport;
import net.zenlara.free.proxy.tunavpn.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class TrafficNotificationTest {

    /** Connects from the main screen and creates the traffic service the app starts on connecting. */
    ServiceController<NetworkTrafficUpdate> connectAndStartService() {
        MainActivity main = AppTestSupport.startMain().get();
        AppTestSupport.connect(main);
        Intent started;
        // Skips other queued services. If NetworkTrafficUpdate was never started, the queue yields
        // null and the loop throws, which fails the test.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(NetworkTrafficUpdate.class.getName()));
        // create() only runs onCreate; onStartCommand is not called.
        return Robolectric.buildService(NetworkTrafficUpdate.class, started).create();
    }

    /** The text of the VPN notification, null when none is shown. */
    static String notificationText() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification n = shadowOf(manager).getNotification(UnifiedSDK.NOTIFICATION_ID);
        // The text is what the stub's showNotification set: connectedTitle and connectedMessage
        // joined by a space.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    // Polled device rates and SDK-reported traffic update the notification; stopping the service stops both.
    @Test
    public void serviceShowsRatesUntilStopped() {
        // The baseline totals are set before the service exists, so its first sample starts from
        // 10000 received and 5000 sent.
        ShadowTrafficStats.setTotalRxBytes(10000);
        ShadowTrafficStats.setTotalTxBytes(5000);
        ServiceController<NetworkTrafficUpdate> service = connectAndStartService();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTrafficStats.setTotalRxBytes(10000 + 3072);
        ShadowTrafficStats.setTotalTxBytes(5000 + 1536);
        // One second later the deltas are 3072 received and 1536 sent, which at 1024 bytes per KB
        // read as 3.0 KB/s and 1.5 KB/s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Connected Download: 3.0 KB/s        Upload: 1.5 KB/s", notificationText());

        // The arguments are (tx, rx): Download shows rx 1048576 as 1.0 MB and Upload shows tx 2048
        // as 2.0 KB. These are totals, with no /s.
        UnifiedSDK.reportTraffic(2048, 1048576);
        // reportTraffic posts each listener call to the main looper, so nothing changes until the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connected Download: 1.0 MB        Upload: 2.0 KB", notificationText());

        service.destroy();
        ShadowTrafficStats.setTotalRxBytes(50000);
        UnifiedSDK.reportTraffic(1, 1);
        // After destroy, neither a new device total nor an SDK report changes the text, even over
        // three seconds of polling time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Connected Download: 1.0 MB        Upload: 2.0 KB", notificationText());
    }

    // With the connection notification off, SDK-reported traffic disables the notification.
    @Test
    public void notificationOffDisablesIt() {
        ServiceController<NetworkTrafficUpdate> service = connectAndStartService();
        // The setting is changed after the service started, so the service must read the
        // preference when traffic arrives. apply() updates the in-memory value at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("tuna_vpn", Context.MODE_PRIVATE)
                .edit().putBoolean("connection_notification", false).apply();
        UnifiedSDK.reportTraffic(2048, 1048576);
        shadowOf(Looper.getMainLooper()).idle();
        // The app answered by sending the SDK a disabled config, and the stub's showNotification
        // cancels the notification when it sees a disabled config.
        assertTrue(UnifiedSDK.notificationConfig.disabled);
        assertNull(notificationText());
    }
}
