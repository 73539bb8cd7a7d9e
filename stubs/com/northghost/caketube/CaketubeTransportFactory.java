// Stand-in for the VPN SDK's OpenVPN transport factory (named in transport configs only).
package com.northghost.caketube;

public class CaketubeTransportFactory {
}
