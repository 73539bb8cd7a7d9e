/*
 * Receives the result of stopping the VPN session and hands it back to the MainActivity it was
 * built with. On success it refreshes that screen's connection state, and on failure it shows the
 * error.
 */
package app.vpn.proxy.client.main;

import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.exceptions.VpnException;

import net.zenlara.free.proxy.tunavpn.MainActivity;

/**
 * Result of the session stop started from the disconnect dialog.
 */
public class DisconnectCallback implements CompletableCallback {

    public final MainActivity activity;

    public DisconnectCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete() {
        activity.refreshConnectionState();
    }

    @Override
    public void error(VpnException error) {
        activity.showError(error);
    }
}
