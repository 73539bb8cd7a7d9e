// Stand-in for the VPN SDK's value callback of its task-based face.
package vpn.sdk.lib.callbacks;

import vpn.sdk.lib.errors.SdkException;

public interface Callback<T> {
    void onChanged(T value);

    void onError(SdkException error);
}
