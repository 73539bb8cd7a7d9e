// Stand-in for the VPN SDK's task-based entry point; it shares UnifiedSDK's state.
package vpn.sdk.core;

import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.UnifiedSDK;

import java.util.List;

import vpn.sdk.lib.callbacks.CompletableCallback;

public class VpnSdk {
    static final VpnSdk INSTANCE = new VpnSdk();
    final RemoteVpn vpn = new RemoteVpn();

    /** Registers the transports a session may use, by name (replacing earlier ones). */
    public static void updateTransports(List<TransportConfig> configs, CompletableCallback callback) {
        UnifiedSDK.transports.clear();
        for (TransportConfig config : configs) {
            UnifiedSDK.transports.add(config.name);
        }
        UnifiedSDK.post(callback::complete);
    }

    public static void updateNotificationConfig(NotificationConfig config) {
        UnifiedSDK.update(config);
    }

    public static VpnSdk getInstance() {
        return INSTANCE;
    }

    public VpnController getVpn() {
        return vpn;
    }
}
