// Stand-in for the VPN SDK's session credentials: the server's country and address, and its servers.
package com.anchorfree.partner.api.response;

import java.util.Collections;
import java.util.List;

public class Credentials {
    private final String country;
    private final String address;
    private final List<Server> servers;

    public Credentials(String country, String address) {
        this.country = country;
        this.address = address;
        servers = Collections.singletonList(new Server(country, address));
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public List<Server> getServers() {
        return servers;
    }
}
