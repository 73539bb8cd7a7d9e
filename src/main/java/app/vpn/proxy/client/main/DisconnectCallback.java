package app.vpn.proxy.client.main;

import b.a.l.l.c_2;
import b.a.l.n.o;

import net.zenlara.free.proxy.tunavpn.MainActivity;

/**
 * Result of the session stop started from the disconnect dialog.
 */
public class DisconnectCallback implements c_2 {

    public final MainActivity activity;

    public DisconnectCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.refreshConnectionState();
    }

    @Override
    public void a(o error) {
        activity.showError(error);
    }
}
