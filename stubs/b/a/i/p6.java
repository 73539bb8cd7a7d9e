// Stand-in for the VPN SDK's traffic rules; a_2.c_2 is one rule (name, options, domains).
package b.a.i;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class p6 {
    public static class a_2 {
        public static class c_2 {
            public final String name;
            public final Map<String, Object> options;
            public final List<String> domains;

            public c_2(String name, Map<String, Object> options, List<String> domains) {
                this.name = name;
                this.options = options;
                this.domains = new ArrayList<>(domains);
            }
        }
    }
}
