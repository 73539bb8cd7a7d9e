// Stand-in for the VPN SDK's app policy of a session: which apps use the tunnel.
package com.anchorfree.sdk;

import java.util.ArrayList;
import java.util.List;

public class AppPolicy {
    public final int policy;
    public final List<String> apps;

    public AppPolicy(Builder builder) {
        policy = builder.policy;
        apps = new ArrayList<>(builder.apps);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Policy mode (2: all apps except those listed) and the apps. */
    public static class Builder {
        public int policy;
        public final List<String> apps = new ArrayList<>();
    }
}
