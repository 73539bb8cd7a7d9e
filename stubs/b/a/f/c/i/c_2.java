// Stand-in for the VPN SDK's session server info: h country, c server address, a() its servers.
package b.a.f.c.i;

import java.util.Collections;
import java.util.List;

public class c_2 {
    public final String h;
    public final String c;
    public final List<d_2> servers;

    public c_2(String country, String address) {
        h = country;
        c = address;
        servers = Collections.singletonList(new d_2(country, address));
    }

    public List<d_2> a() {
        return servers;
    }
}
