// Stand-in for the VPN SDK's credentials source of the hydra transport (named in transport configs only).
package com.anchorfree.sdk;

public class HydraCredentialsSource {
}
