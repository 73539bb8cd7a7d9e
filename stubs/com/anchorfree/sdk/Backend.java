// Stand-in for the VPN SDK's partner backend: login and server countries, from the data file
// stubs/vpn-servers.txt (country code and address a line). Never contacts a host.
package com.anchorfree.sdk;

import com.anchorfree.partner.api.auth.AuthMethod;
import com.anchorfree.partner.api.response.User;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.exceptions.NetworkRelatedException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Backend {
    static List<String[]> servers;

    /** The servers of the data file, read once, relative to the working directory (the project root). */
    static List<String[]> servers() {
        if (servers == null) {
            List<String[]> list = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(Paths.get("stubs/vpn-servers.txt"))) {
                    if (!line.trim().isEmpty()) {
                        list.add(line.trim().split("\\s+"));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            servers = list;
        }
        return servers;
    }

    /** The first server {country, address} of a country, or of all when country is empty; null if none. */
    static String[] server(String country) {
        for (String[] s : servers()) {
            if (country == null || country.isEmpty() || s[0].equals(country)) {
                return s;
            }
        }
        return null;
    }

    static NetworkRelatedException unreachable() {
        return UnifiedSDK.backendUnreachable ? new NetworkRelatedException() : null;
    }

    /** Logs in. */
    public void login(AuthMethod auth, Callback<User> callback) {
        if (!UnifiedSDK.backendUnreachable) {
            UnifiedSDK.loggedIn = true;
        }
        UnifiedSDK.answer(callback, unreachable(), new User());
    }

    /** Tells whether logged in. */
    public void isLoggedIn(Callback<Boolean> callback) {
        UnifiedSDK.answer(callback, null, UnifiedSDK.loggedIn);
    }

    /** The distinct server countries, in data file order. */
    public void countries(Callback<List<String>> callback) {
        Set<String> countries = new LinkedHashSet<>();
        for (String[] s : servers()) {
            countries.add(s[0]);
        }
        UnifiedSDK.answer(callback, unreachable(), new ArrayList<>(countries));
    }
}
