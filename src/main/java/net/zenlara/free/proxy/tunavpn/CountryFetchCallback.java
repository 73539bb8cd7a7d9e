package net.zenlara.free.proxy.tunavpn;

import android.text.TextUtils;

import b.a.f.c.i.c_2;
import b.a.f.c.i.d_2;
import b.a.i.p5;
import b.a.l.l.b_2;
import b.a.l.n.o;

/**
 * Sends "country,city" to the callback. Each part falls back to the first entry of a(), then to an
 * empty string. The result always contains exactly one comma, even when both parts are empty.
 */
public class CountryFetchCallback implements b_2<p5> {

    public final CountryConnectCallback connectCallback;

    public CountryFetchCallback(CountryConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public void a(p5 result) {
        b_2 callback = connectCallback.callback;
        StringBuilder builder = new StringBuilder();

        // country of the server, or of its first entry
        c_2 info = result.d;
        String country;
        if (info != null) {
            if (TextUtils.isEmpty(info.h)) {
                if (info.a() != null && info.a().size() > 0) {
                    // A null country from the first entry becomes an empty string.
                    country = ((d_2) info.a().get(0)).e;
                    if (country == null) {
                        country = "";
                    }
                } else {
                    country = "";
                }
            } else {
                country = info.h != null ? info.h : "";
            }
        } else {
            country = "";
        }
        builder.append(country).append(",");

        // city of the server, or of its first entry
        String city = "";
        c_2 cityInfo = result.d;
        if (cityInfo != null) {
            String value;
            if (TextUtils.isEmpty(cityInfo.c)) {
                if (cityInfo.a() != null && cityInfo.a().size() > 0) {
                    value = ((d_2) cityInfo.a().get(0)).c;
                    if (value != null) {
                        city = value;
                    }
                }
            } else {
                value = cityInfo.c;
                if (value != null) {
                    city = value;
                }
            }
        }
        callback.a(builder.append(city).toString());

    }

    @Override
    public void a(o error) {
        // On error the activity's countryCode is passed instead, and it may be null.
        connectCallback.callback.a(connectCallback.activity.countryCode);
    }

}
