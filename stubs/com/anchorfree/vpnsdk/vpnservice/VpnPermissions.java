// Stand-in for the VPN SDK's VPN permission request: the callback is told the outcome.
package com.anchorfree.vpnsdk.vpnservice;

import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.exceptions.VpnPermissionDeniedException;

public class VpnPermissions {
    /** Granted, unless the test switch UnifiedSDK.permissionCancelled says the user cancelled. */
    public static void request(CompletableCallback callback) {
        UnifiedSDK.done(callback, UnifiedSDK.permissionCancelled ? new VpnPermissionDeniedException() : null);
    }
}
