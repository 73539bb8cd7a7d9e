/*
 * Application subclass that prepares the VPN SDK once per process. attachBaseContext installs
 * MultiDex before anything else runs, and onCreate then calls initSdk. initSdk creates the
 * connection notification channel on Android 8.0 and later and registers three VPN transports with
 * the SDK. It also sets the text the SDK shows in its connection notification, pointing it at that
 * same channel id.
 */
package net.zenlara.free.proxy.tunavpn;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import vpn.sdk.core.TransportConfig;
import vpn.sdk.core.VpnSdk;
import vpn.sdk.lib.callbacks.CompletableCallback;
import vpn.sdk.lib.util.reflection.ClassSpec;

import com.anchorfree.sdk.HydraCredentialsSource;
import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.UnifiedSDKConfig;
import com.anchorfree.vpnsdk.transporthydra.HydraTransportFactory;
import com.northghost.caketube.CaketubeCredentialsSource;
import com.northghost.caketube.CaketubeTransportFactory;

import java.util.ArrayList;

public class Tuna extends Application {

    public static boolean sdkReady = false;
    public static boolean notificationsEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        initSdk();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // load once initSdk touches the SDK.
        MultiDex.install(this);
    }

    public void initSdk() {

        // Notification channels exist only from API 26 onward, so this block is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel("net.zenlara.free.proxy.tunavpn.ConnectionNotification"
                                                                           , appName
                                                                           , NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("notification");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not duplicate it, so running this on
            // every process start is fine.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        SharedPreferences sharedPreferences = getSharedPreferences("TUNA_SHAREDPREFS", Context.MODE_PRIVATE);

        ArrayList<TransportConfig> vpnTransportConfigs = new ArrayList<>();
        // Each TransportConfig pairs a transport name with the factory and credentials classes the
        // SDK instantiates for it. The two openvpn entries share one factory and one credentials
        // source and differ only by name, tcp versus udp.
        vpnTransportConfigs.add(new TransportConfig(
                 "hydra",
                ClassSpec.of(HydraTransportFactory.class),
                ClassSpec.of(HydraCredentialsSource.class)));
        vpnTransportConfigs.add(new TransportConfig(
                 "openvpn_tcp",
                ClassSpec.of(CaketubeTransportFactory.class),
                ClassSpec.of(CaketubeCredentialsSource.class)));
        vpnTransportConfigs.add(new TransportConfig(
                 "openvpn_udp",
                ClassSpec.of(CaketubeTransportFactory.class),
                ClassSpec.of(CaketubeCredentialsSource.class)));

        // With the NOOP callback, the outcome of the transport registration is not observed here.
        VpnSdk.updateTransports(vpnTransportConfigs, CompletableCallback.NOOP);

        UnifiedSDKConfig config = UnifiedSDKConfig.newBuilder().build();

        // The connected state has a blank second line here, and NetworkTrafficUpdate later
        // rebuilds this config with live speeds. The channelId must match the channel created
        // above, or the notification has no channel on API 26 and later.
        VpnSdk.updateNotificationConfig(NotificationConfig.newBuilder()
                .title(getResources().getString(R.string.app_name))
                .inConnected("Connected", " ")
                .inConnecting("Connecting", "Searching for server")
                .inPause("Pause", "Waiting for stable network")
                .channelId("net.zenlara.free.proxy.tunavpn.ConnectionNotification")
                .build());



    }
}
