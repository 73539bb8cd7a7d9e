// Stand-in for the VPN SDK's completion callback: done or an error.
package b.a.l.l;

import b.a.l.n.o;

public interface c_2 {
    void a();

    void a(o error);
}
