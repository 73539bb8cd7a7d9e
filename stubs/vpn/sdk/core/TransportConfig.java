// Stand-in for the VPN SDK's transport config: a transport name with its factory and credentials source.
package vpn.sdk.core;

import vpn.sdk.lib.util.reflection.ClassSpec;

public class TransportConfig {
    public final String name;
    public final ClassSpec factory;
    public final ClassSpec credentials;

    public TransportConfig(String name, ClassSpec factory, ClassSpec credentials) {
        this.name = name;
        this.factory = factory;
        this.credentials = credentials;
    }
}
