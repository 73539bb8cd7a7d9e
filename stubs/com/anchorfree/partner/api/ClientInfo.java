// Stand-in for the VPN SDK's partner client info, built by b_2 (b backend urls, a carrier id, a() builds).
package com.anchorfree.partner.api;

import java.util.ArrayList;
import java.util.List;

public class ClientInfo {
    public final List<String> urls;
    public final String carrierId;

    ClientInfo(b_2 builder) {
        urls = new ArrayList<>(builder.b);
        carrierId = builder.a;
    }

    public static b_2 newBuilder() {
        return new b_2();
    }

    public static class b_2 {
        public final List<String> b = new ArrayList<>();
        public String a;

        public ClientInfo a() {
            return new ClientInfo(this);
        }
    }
}
