// Stand-in for the VPN SDK's source of the VPN service connection.
package vpn.sdk.core;

import vpn.sdk.lib.remote.RemoteConnection;

public class RemoteServiceSource {
    public final RemoteConnection connection = new RemoteConnection();
}
