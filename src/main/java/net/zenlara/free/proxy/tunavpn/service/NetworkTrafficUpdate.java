/*
 * Started service that keeps the VPN connection notification showing live traffic. onCreate starts
 * a TrafficMonitor poll, and each of its speed callbacks rebuilds the SDK notification config with
 * download and upload text. onCreate also registers a VPN SDK traffic listener whose byte counts
 * are posted to SpeedNotifier on the service handler. onDestroy undoes both registrations, while
 * START_STICKY and onTaskRemoved bring the service back after it is killed or its task is removed.
 */
package net.zenlara.free.proxy.tunavpn.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import vpn.sdk.core.VpnSdk;

import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.UnifiedSDK;

import app.speed.notify.SpeedNotifier;
import app.speed.test.PrefsStore;
import app.tuna.main.TrafficListener;
import app.tuna.main.TrafficMonitor;

import net.zenlara.free.proxy.tunavpn.R;

public class NetworkTrafficUpdate extends Service {

    public Handler handler;
    public PrefsStore prefs;
    public TrafficMonitor trafficMonitor;
    public TrafficUpdateCallback trafficUpdateCallback;

    @Override
    public void onCreate() {
        prefs = new PrefsStore(this);
        // The Handler binds to the looper of the thread running onCreate, which is the main
        // thread, so SpeedNotifier runnables run there.
        handler = new Handler();
        trafficMonitor = new TrafficMonitor(TrafficMonitor.MonitorMode.ALL);
        // Start the monitor's polling and remember when it began
        trafficMonitor.handler.sendEmptyMessage(1);
        trafficMonitor.startTime = SystemClock.elapsedRealtime();
        trafficMonitor.listener = trafficListener;
        // Traffic the VPN SDK reports is shown through SpeedNotifier as well
        trafficUpdateCallback = new TrafficUpdateCallback(this);
        // The callback is registered only after handler is assigned, because every traffic update
        // dereferences service.handler.
        UnifiedSDK.addTrafficListener(trafficUpdateCallback);
        super.onCreate();
    }

    /**
     * Receives speed strings and running totals from TrafficMonitor. The totals are ignored, and
     * only the two speed strings reach the notification.
     */
    public TrafficListener trafficListener = new TrafficListener() {
        @Override
        public void onSpeedChanged(final String downloadSpeed, final String uploadSpeed,
                                final long totalDownload, final long totalUpload) {

            NetworkTrafficUpdate.this.updateNotification(uploadSpeed, downloadSpeed);
        }
    };

    /**
     * Only the connected line carries the speeds. The title, the connecting and paused texts and
     * the channel id repeat the values set in Tuna.initSdk, so the rest of the notification stays
     * unchanged.
     */
    public void updateNotification(String uploadSpeed,String downloadSpeed){
        VpnSdk.updateNotificationConfig(NotificationConfig.newBuilder()
                .title(getResources().getString(R.string.app_name))
                .inConnected("Connected", "Download: " +downloadSpeed+ "        Upload: " +uploadSpeed )
                .inConnecting("Connecting", "Searching for server")
                .inPause("Pause", "Waiting for stable network")
                .channelId("net.zenlara.free.proxy.tunavpn.ConnectionNotification")
                .build());
    }

    /**
     * The SDK's traffic listener: each report of bytes moved goes to SpeedNotifier on the service's
     * handler.
     */
    public static class TrafficUpdateCallback implements com.anchorfree.vpnsdk.callbacks.TrafficListener {

        /**
         * Keeps a reference to the service so each update can reach its handler. The SDK drops
         * this callback in onDestroy.
         */
        public final NetworkTrafficUpdate service;

        public TrafficUpdateCallback(NetworkTrafficUpdate service) {
            this.service = service;
        }

        @Override
        public void onTrafficUpdate(long txBytes, long rxBytes) {
            // Posting hands the work to the handler's looper, whichever thread the SDK calls from.
            service.handler.post(new SpeedNotifier(this, txBytes, rxBytes));
        }
    }

    @Override
    public void onDestroy() {
        // Removing the SDK listener and the monitor's pending message 1 mirrors the two
        // registrations in onCreate, so no updates arrive after destruction.
        UnifiedSDK.removeTrafficListener(trafficUpdateCallback);
        trafficMonitor.handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only ever started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. The intent is not
        // read, so a null redelivery does no harm here.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        //Restarting the service if it is removed.
        Intent service = new Intent(getApplicationContext(),NetworkTrafficUpdate.class);
        // Setting the package keeps the restart intent aimed at this app's own service.
        service.setPackage(getPackageName());
               startService(service);
        super.onTaskRemoved(rootIntent);
    }
}
