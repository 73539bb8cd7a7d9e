// Stand-in for the VPN SDK's backend login method.
package com.anchorfree.partner.api.auth;

public class AuthMethod {
    public final String method;

    AuthMethod(String method) {
        this.method = method;
    }

    public static AuthMethod anonymous() {
        return new AuthMethod("anonymous");
    }
}
