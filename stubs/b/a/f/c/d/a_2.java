// Stand-in for the VPN SDK's backend login method (e.g. "anonymous").
package b.a.f.c.d;

public class a_2 {
    public final String method;

    public a_2(String method) {
        this.method = method;
    }
}
