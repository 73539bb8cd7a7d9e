// Stand-in for the VPN SDK's VPN permission helper: d6.c().g.a.a().d(request) asks for the permission.
package b.a.i;

import b.a.l.n.p;
import b.a.l.u.t;

public class d6 {
    static final d6 INSTANCE = new d6();

    /** The intermediate steps of the call chain are all this one helper. */
    public final d6 g = this;
    public final d6 a = this;

    public static d6 c() {
        return INSTANCE;
    }

    public d6 a() {
        return this;
    }

    /** Granted, unless the test switch v5.permissionCancelled says the user cancelled. */
    public void d(t request) {
        v5.done(request.a, v5.permissionCancelled ? new p() : null);
    }
}
