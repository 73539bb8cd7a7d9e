// Stand-in for the VPN SDK's VPN: starts and stops the session (no tunnel, state only).
package b.a.i;

import b.a.l.l.c_2;
import b.a.l.n.o;
import b.a.l.w.s2;

import com.anchorfree.sdk.SessionConfig;

public class p3 implements f6 {

    /** Starts a session: needs login, a registered transport and a backend server for the location. */
    public void a(SessionConfig config, c_2 callback) {
        String[] server = Backend.server(config.location);
        o error = !v5.loggedIn ? new o("not logged in")
                : !v5.transports.contains(config.transport) ? new b.a.l.t.i(0)
                : server == null ? new o("no server in " + config.location) : null;
        if (error != null) {
            v5.done(callback, error);
            return;
        }
        v5.setState(s2.CONNECTING_VPN);
        // Connected on a later turn of the main looper, so the app sees the connecting state first.
        v5.post(() -> {
            v5.sessionConfig = config;
            v5.sessionCountry = server[0];
            v5.sessionAddress = server[1];
            v5.sessionStart = System.currentTimeMillis();
            v5.setState(s2.CONNECTED);
            v5.done(callback, null);
        });
    }

    /** Stops the session. */
    public void a(String reason, c_2 callback) {
        v5.setState(s2.DISCONNECTING);
        v5.endSession();
        v5.setState(s2.IDLE);
        v5.done(callback, null);
    }
}
