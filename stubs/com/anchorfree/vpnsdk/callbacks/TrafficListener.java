// Stand-in for the VPN SDK's traffic listener: bytes sent and received.
package com.anchorfree.vpnsdk.callbacks;

public interface TrafficListener {
    void onTrafficUpdate(long tx, long rx);
}
