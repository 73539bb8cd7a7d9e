// Stand-in for the VPN SDK's traffic rule of a session (name, options, domains).
package com.anchorfree.sdk.rules;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrafficRule {
    public final String name;
    public final Map<String, Object> options;
    public final List<String> domains;

    public TrafficRule(String name, Map<String, Object> options, List<String> domains) {
        this.name = name;
        this.options = options;
        this.domains = new ArrayList<>(domains);
    }
}
