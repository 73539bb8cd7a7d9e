// Stand-in for the VPN SDK's connection state (the app switches on these ordinals).
package com.anchorfree.vpnsdk.vpnservice;

public enum VPNState {
    UNKNOWN, CONNECTED, IDLE, PAUSED, CONNECTING_VPN, CONNECTING_CREDENTIALS, CONNECTING_PERMISSIONS,
    DISCONNECTING, ERROR
}
