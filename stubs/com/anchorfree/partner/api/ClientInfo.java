// Stand-in for the VPN SDK's partner client info, made by its Builder (backend urls, carrier id).
package com.anchorfree.partner.api;

import java.util.ArrayList;
import java.util.List;

public class ClientInfo {
    public final List<String> urls;
    public final String carrierId;

    ClientInfo(Builder builder) {
        urls = new ArrayList<>(builder.urls);
        carrierId = builder.carrierId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final List<String> urls = new ArrayList<>();
        public String carrierId;

        public ClientInfo build() {
            return new ClientInfo(this);
        }
    }
}
