// Stand-in for the VPN SDK's credentials source of the OpenVPN transports (named in transport configs only).
package com.northghost.caketube;

public class CaketubeCredentialsSource {
}
