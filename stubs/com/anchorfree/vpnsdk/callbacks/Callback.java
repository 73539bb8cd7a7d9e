// Stand-in for the VPN SDK's result callback: a value or an error.
package com.anchorfree.vpnsdk.callbacks;

import com.anchorfree.vpnsdk.exceptions.VpnException;

public interface Callback<T> {
    void success(T value);

    void failure(VpnException error);
}
