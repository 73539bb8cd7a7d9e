package net.zenlara.free.proxy.tunavpn;

import android.text.TextUtils;

import com.anchorfree.partner.api.response.Credentials;
import com.anchorfree.sdk.SessionInfo;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.exceptions.VpnException;

/**
 * Sends "country,city" to the callback. Each part falls back to the first entry of getServers(), then to an
 * empty string. The result always contains exactly one comma, even when both parts are empty.
 */
public class CountryFetchCallback implements Callback<SessionInfo> {

    public final CountryConnectCallback connectCallback;

    public CountryFetchCallback(CountryConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public void success(SessionInfo result) {
        Callback<String> callback = connectCallback.callback;
        StringBuilder builder = new StringBuilder();

        // country of the server, or of its first entry
        Credentials info = result.getCredentials();
        String country;
        if (info != null) {
            if (TextUtils.isEmpty(info.getCountry())) {
                if (info.getServers() != null && info.getServers().size() > 0) {
                    // A null country from the first entry becomes an empty string.
                    country = info.getServers().get(0).getCountry();
                    if (country == null) {
                        country = "";
                    }
                } else {
                    country = "";
                }
            } else {
                country = info.getCountry() != null ? info.getCountry() : "";
            }
        } else {
            country = "";
        }
        builder.append(country).append(",");

        // city of the server, or of its first entry
        String city = "";
        Credentials cityInfo = result.getCredentials();
        if (cityInfo != null) {
            String value;
            if (TextUtils.isEmpty(cityInfo.getAddress())) {
                if (cityInfo.getServers() != null && cityInfo.getServers().size() > 0) {
                    value = cityInfo.getServers().get(0).getAddress();
                    if (value != null) {
                        city = value;
                    }
                }
            } else {
                value = cityInfo.getAddress();
                if (value != null) {
                    city = value;
                }
            }
        }
        callback.success(builder.append(city).toString());

    }

    @Override
    public void failure(VpnException error) {
        // On error the activity's countryCode is passed instead, and it may be null.
        connectCallback.callback.success(connectCallback.activity.countryCode);
    }

}
