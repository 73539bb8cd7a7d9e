// Stand-in for the VPN SDK's server entry of a session: e country, c address.
package b.a.f.c.i;

public class d_2 {
    public final String e;
    public final String c;

    public d_2(String country, String address) {
        e = country;
        c = address;
    }
}
