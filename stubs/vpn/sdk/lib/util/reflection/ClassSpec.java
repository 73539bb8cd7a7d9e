// Stand-in for the VPN SDK's class reference used in transport configs.
package vpn.sdk.lib.util.reflection;

public class ClassSpec {
    public final Class<?> type;

    ClassSpec(Class<?> type) {
        this.type = type;
    }

    public static ClassSpec of(Class<?> type) {
        return new ClassSpec(type);
    }
}
