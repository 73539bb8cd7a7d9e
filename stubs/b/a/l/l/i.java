// Stand-in for the VPN SDK's state listener: state changes and session errors.
package b.a.l.l;

import b.a.l.n.o;
import b.a.l.w.s2;

public interface i {
    void a(s2 state);

    void a(o error);
}
