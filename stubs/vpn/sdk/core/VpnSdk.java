// Stand-in for the VPN SDK's task-based entry point; it shares b.a.i.v5's state.
package vpn.sdk.core;

import b.a.i.v5;

import com.anchorfree.sdk.NotificationConfig;

import java.util.List;

import vpn.sdk.lib.callbacks.CompletableCallback;

public class VpnSdk {
    static final VpnSdk INSTANCE = new VpnSdk();
    final RemoteVpn vpn = new RemoteVpn();

    /** Registers the transports a session may use, by name (replacing earlier ones). */
    public static void updateTransports(List<TransportConfig> configs, CompletableCallback callback) {
        v5.transports.clear();
        for (TransportConfig config : configs) {
            v5.transports.add(config.name);
        }
        v5.post(callback::complete);
    }

    public static void updateNotificationConfig(NotificationConfig config) {
        v5.a(config);
    }

    public static VpnSdk getInstance() {
        return INSTANCE;
    }

    public VpnController getVpn() {
        return vpn;
    }
}
