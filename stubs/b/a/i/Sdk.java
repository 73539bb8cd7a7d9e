// Stand-in for the VPN SDK's instance that v5.b() returns (name is the stand-in's own): a() the VPN, b() the backend.
package b.a.i;

public class Sdk {
    final p3 vpn = new p3();
    final Backend backend = new Backend();

    public f6 a() {
        return vpn;
    }

    public Backend b() {
        return backend;
    }
}
