// Stand-in for the VPN SDK's session config, built by b_2 (a fireshield, b_4 rules, d reason, e location,
// g app policy, h transport, n transport priority).
package com.anchorfree.sdk;

import b.a.i.p6;
import b.a.l.w.c3;

import com.anchorfree.sdk.fireshield.FireshieldConfig;

import java.util.ArrayList;
import java.util.List;

public class SessionConfig {
    public final FireshieldConfig fireshield;
    public final List<p6.a_2.c_2> rules;
    public final String reason;
    public final String location;
    public final c3.c_2 appPolicy;
    public final String transport;
    public final List<String> transportPriority;

    SessionConfig(b_2 builder) {
        fireshield = builder.a;
        rules = new ArrayList<>(builder.b_4);
        reason = builder.d;
        location = builder.e;
        appPolicy = builder.g;
        transport = builder.h;
        transportPriority = new ArrayList<>(builder.n);
    }

    public static class b_2 {
        public FireshieldConfig a;
        public final List<p6.a_2.c_2> b_4 = new ArrayList<>();
        public String d;
        public String e;
        public c3.c_2 g;
        public String h;
        public final List<String> n = new ArrayList<>();

        public SessionConfig a() {
            return new SessionConfig(this);
        }
    }
}
