// Stand-in for the VPN SDK's session request types: c_2 is the app policy (which apps use the tunnel).
package b.a.l.w;

import java.util.ArrayList;
import java.util.List;

public class c3 {
    public static class c_2 {
        public final int policy;
        public final List<String> apps;

        public c_2(b_2 builder, Object unused) {
            policy = builder.a;
            apps = new ArrayList<>(builder.b);
        }

        public static b_2 b() {
            return new b_2();
        }

        /** Builder: policy mode a (2: all apps except those in b) and the apps b. */
        public static class b_2 {
            public int a;
            public final List<String> b = new ArrayList<>();
        }
    }
}
