// Stand-in for the VPN SDK's backend login result (the app only waits for it).
package com.anchorfree.partner.api.response;

public class User {
}
