// Stand-in for the VPN SDK's connection state (the app switches on these ordinals).
package b.a.l.w;

public enum s2 {
    UNKNOWN, CONNECTED, IDLE, PAUSED, CONNECTING_VPN, CONNECTING_CREDENTIALS, CONNECTING_PERMISSIONS,
    DISCONNECTING, ERROR
}
