// Stand-in for the VPN SDK's error: the user cancelled the VPN permission request.
package com.anchorfree.vpnsdk.exceptions;

public class VpnPermissionDeniedException extends VpnException {
    public VpnPermissionDeniedException() {
        super("VPN permission cancelled");
    }
}
