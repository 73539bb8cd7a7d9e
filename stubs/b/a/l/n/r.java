// Stand-in for the VPN SDK's error: the user revoked the VPN permission.
package b.a.l.n;

public class r extends o {
    public r() {
        super("VPN permission revoked");
    }
}
