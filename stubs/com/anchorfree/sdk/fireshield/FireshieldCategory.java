// Stand-in for the VPN SDK's fireshield category: what to do (vpn or block) with one category of sites.
package com.anchorfree.sdk.fireshield;

public class FireshieldCategory {
    public final String action;
    public final String category;

    FireshieldCategory(String action, String category) {
        this.action = action;
        this.category = category;
    }

    public static class Builder {
        public static FireshieldCategory vpn(String category) {
            return new FireshieldCategory("vpn", category);
        }

        public static FireshieldCategory block(String category) {
            return new FireshieldCategory("block", category);
        }
    }
}
