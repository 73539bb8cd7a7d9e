// Stand-in for the VPN SDK's error: the user revoked the VPN permission.
package com.anchorfree.vpnsdk.exceptions;

public class VpnPermissionRevokedException extends VpnException {
    public VpnPermissionRevokedException() {
        super("VPN permission revoked");
    }
}
