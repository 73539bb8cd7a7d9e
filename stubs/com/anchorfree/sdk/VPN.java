// Stand-in for the VPN SDK's VPN: starts and stops the session (no tunnel, state only).
package com.anchorfree.sdk;

import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.exceptions.VpnTransportException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

public class VPN {

    /** Starts a session: needs login, a registered transport and a backend server for the location. */
    public void start(SessionConfig config, CompletableCallback callback) {
        String[] server = Backend.server(config.location);
        VpnException error = !UnifiedSDK.loggedIn ? new VpnException("not logged in")
                : !UnifiedSDK.transports.contains(config.transport) ? new VpnTransportException(0)
                : server == null ? new VpnException("no server in " + config.location) : null;
        if (error != null) {
            UnifiedSDK.done(callback, error);
            return;
        }
        UnifiedSDK.setState(VPNState.CONNECTING_VPN);
        // Connected on a later turn of the main looper, so the app sees the connecting state first.
        UnifiedSDK.post(() -> {
            UnifiedSDK.sessionConfig = config;
            UnifiedSDK.sessionCountry = server[0];
            UnifiedSDK.sessionAddress = server[1];
            UnifiedSDK.sessionStart = System.currentTimeMillis();
            UnifiedSDK.setState(VPNState.CONNECTED);
            UnifiedSDK.done(callback, null);
        });
    }

    /** Stops the session. */
    public void stop(String reason, CompletableCallback callback) {
        UnifiedSDK.setState(VPNState.DISCONNECTING);
        UnifiedSDK.endSession();
        UnifiedSDK.setState(VPNState.IDLE);
        UnifiedSDK.done(callback, null);
    }
}
