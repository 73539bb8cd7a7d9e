// Stand-in for the VPN SDK's base error.
package b.a.l.n;

public class o extends Exception {
    public o(String message) {
        super(message);
    }
}
