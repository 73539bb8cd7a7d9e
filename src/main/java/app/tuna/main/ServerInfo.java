package app.tuna.main;

/**
 * One VPN server location in the server list, named by its two-letter country code.
 */
public class ServerInfo {

    public String countryCode;

    public ServerInfo(String countryCode) {
        this.countryCode = countryCode;
    }
}
