// Stand-in for the VPN SDK's server entry of a session: its country and address.
package com.anchorfree.partner.api.response;

public class Server {
    private final String country;
    private final String address;

    public Server(String country, String address) {
        this.country = country;
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }
}
