// Stand-in for the VPN SDK's transport error, with its code (181: connection lost).
package com.anchorfree.vpnsdk.exceptions;

public class VpnTransportException extends VpnException {
    private final int code;

    public VpnTransportException(int code) {
        super("transport error " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
