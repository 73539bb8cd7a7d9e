// Stand-in for the VPN SDK's network error: the backend can't be reached.
package com.anchorfree.vpnsdk.exceptions;

public class NetworkRelatedException extends VpnException {
    public NetworkRelatedException() {
        super("network unavailable");
    }
}
