// Stand-in for the VPN SDK's transport error, with its code (181: connection lost).
package b.a.l.t;

import b.a.l.n.o;

public class i extends o {
    public final int b;

    public i(int code) {
        super("transport error " + code);
        b = code;
    }
}
