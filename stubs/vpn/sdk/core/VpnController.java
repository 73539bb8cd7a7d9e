// Stand-in for the VPN SDK's VPN controller; RemoteVpn is the one there is.
package vpn.sdk.core;

public interface VpnController {
}
