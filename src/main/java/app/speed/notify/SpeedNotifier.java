package app.speed.notify;

import app.tuna.main.Utils;

import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.UnifiedSDK;

import net.zenlara.free.proxy.tunavpn.service.NetworkTrafficUpdate;

public class SpeedNotifier implements Runnable {

    final public double uploadSpeed;
    final public double downloadSpeed;
    final public NetworkTrafficUpdate.TrafficUpdateCallback updater;

    public SpeedNotifier(NetworkTrafficUpdate.TrafficUpdateCallback updater, double uploadSpeed, double downloadSpeed) {
        this.updater = updater;
        this.uploadSpeed = uploadSpeed;
        this.downloadSpeed = downloadSpeed;
    }

    @Override
    public void run() {
        String upload = Utils.formatBytes(uploadSpeed,false);
        String download = Utils.formatBytes(downloadSpeed,false);
        // The speeds are formatted before the check but used only when the connection notification
        // setting is on; otherwise a disabled notification config goes to UnifiedSDK.update.
        if(updater.service.prefs.isConnectionNotificationEnabled())
        updater.service.updateNotification(upload, download);
        else
            UnifiedSDK.update(NotificationConfig.newBuilder().disabled().build());
    }
}
