// Stand-in for the VPN SDK's network error: the backend can't be reached.
package b.a.l.n;

public class i extends o {
    public i() {
        super("network unavailable");
    }
}
