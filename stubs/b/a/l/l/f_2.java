// Stand-in for the VPN SDK's traffic listener: bytes sent and received.
package b.a.l.l;

public interface f_2 {
    void a(long tx, long rx);
}
