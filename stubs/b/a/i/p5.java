// Stand-in for the VPN SDK's session info; d holds the server.
package b.a.i;

import b.a.f.c.i.c_2;

public class p5 {
    public final c_2 d;

    public p5(c_2 server) {
        d = server;
    }
}
