// Stand-in for the VPN SDK's general config (the app sets nothing in it).
package com.anchorfree.sdk;

public class UnifiedSDKConfig {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public UnifiedSDKConfig build() {
            return new UnifiedSDKConfig();
        }
    }
}
