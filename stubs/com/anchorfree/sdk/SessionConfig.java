// Stand-in for the VPN SDK's session config, made by its Builder.
package com.anchorfree.sdk;

import com.anchorfree.sdk.fireshield.FireshieldConfig;
import com.anchorfree.sdk.rules.TrafficRule;

import java.util.ArrayList;
import java.util.List;

public class SessionConfig {
    public final FireshieldConfig fireshield;
    public final List<TrafficRule> rules;
    public final String reason;
    public final String location;
    public final AppPolicy appPolicy;
    public final String transport;
    public final List<String> transportPriority;

    SessionConfig(Builder builder) {
        fireshield = builder.fireshield;
        rules = new ArrayList<>(builder.rules);
        reason = builder.reason;
        location = builder.location;
        appPolicy = builder.appPolicy;
        transport = builder.transport;
        transportPriority = new ArrayList<>(builder.transportPriority);
    }

    public static class Builder {
        public FireshieldConfig fireshield;
        public final List<TrafficRule> rules = new ArrayList<>();
        public String reason;
        public String location;
        public AppPolicy appPolicy;
        public String transport;
        public final List<String> transportPriority = new ArrayList<>();

        public SessionConfig build() {
            return new SessionConfig(this);
        }
    }
}
