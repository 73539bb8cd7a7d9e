// Stand-in for the VPN SDK's partner backend (name is the stand-in's own): login and server countries,
// from the data file stubs/vpn-servers.txt (country code and address a line). Never contacts a host.
package b.a.i;

import b.a.f.c.d.a_2;
import b.a.f.c.i.e_2;
import b.a.l.l.b_2;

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

    static b.a.l.n.i unreachable() {
        return v5.backendUnreachable ? new b.a.l.n.i() : null;
    }

    /** Logs in. */
    public void a(a_2 auth, b_2<e_2> callback) {
        if (!v5.backendUnreachable) {
            v5.loggedIn = true;
        }
        v5.answer(callback, unreachable(), new e_2());
    }

    /** Tells whether logged in. */
    public void b(b_2<Boolean> callback) {
        v5.answer(callback, null, v5.loggedIn);
    }

    /** The distinct server countries, in data file order. */
    public void c(b_2<List<String>> callback) {
        Set<String> countries = new LinkedHashSet<>();
        for (String[] s : servers()) {
            countries.add(s[0]);
        }
        v5.answer(callback, unreachable(), new ArrayList<>(countries));
    }
}
