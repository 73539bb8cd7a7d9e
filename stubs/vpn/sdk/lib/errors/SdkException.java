// Stand-in for the VPN SDK's error of its task-based face.
package vpn.sdk.lib.errors;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }
}
