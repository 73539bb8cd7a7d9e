// Stand-in for the VPN SDK's VPN permission request: the callback told the outcome.
package b.a.l.u;

import b.a.l.l.c_2;

public class t {
    public final c_2 a;

    public t(c_2 callback) {
        a = callback;
    }
}
