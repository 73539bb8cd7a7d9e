// Stand-in for the VPN SDK's error: the user cancelled the VPN permission request.
package b.a.l.n;

public class p extends o {
    public p() {
        super("VPN permission cancelled");
    }
}
