// Stand-in for the VPN SDK's result callback: a value or an error.
package b.a.l.l;

import b.a.l.n.o;

public interface b_2<T> {
    void a(T value);

    void a(o error);
}
