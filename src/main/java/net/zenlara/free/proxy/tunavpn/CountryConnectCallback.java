/*
 * Answers a server-info request in two steps: it reads the VPN state, and only when connected asks
 * the SDK for session status through a CountryFetchCallback, which reports "country,city"; in any
 * other state the caller gets the activity's countryCode.
 */
package net.zenlara.free.proxy.tunavpn;

import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

public class CountryConnectCallback implements Callback<VPNState> {

    public final MainActivity activity;
    public final Callback<String> callback;

    public CountryConnectCallback(MainActivity activity, Callback<String> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void success(VPNState state) {
        if (state == VPNState.CONNECTED) {
            UnifiedSDK.getStatus(new CountryFetchCallback(CountryConnectCallback.this));
        } else {
            // countryCode comes from the launch intent's "country" extra and stays null when there
            // was none.
            callback.success(activity.countryCode);
        }
    }

    @Override
    public void failure(VpnException error) {
        callback.failure(error);
    }
    
}
