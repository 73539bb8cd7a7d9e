// Stand-in for the VPN SDK's hydra transport factory (named in transport configs only).
package com.anchorfree.vpnsdk.transporthydra;

public class HydraTransportFactory {
}
