// Stand-in for the VPN SDK's controller of the VPN service: its service connection and the main executor.
package vpn.sdk.core;

import com.anchorfree.sdk.UnifiedSDK;

import java.util.concurrent.Executor;

public class RemoteVpn implements VpnController {
    public final RemoteServiceSource serviceSource = new RemoteServiceSource();
    public final Executor mainExecutor = UnifiedSDK::post;
}
