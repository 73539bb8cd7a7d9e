// Stand-in for the VPN SDK's session info; its credentials hold the server.
package com.anchorfree.sdk;

import com.anchorfree.partner.api.response.Credentials;

public class SessionInfo {
    private final Credentials credentials;

    public SessionInfo(Credentials credentials) {
        this.credentials = credentials;
    }

    public Credentials getCredentials() {
        return credentials;
    }
}
