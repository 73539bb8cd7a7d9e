package net.zenlara.free.proxy.tunavpn;

import b.a.i.v5;
import b.a.l.l.b_2;
import b.a.l.n.o;
import b.a.l.w.s2;

/**
 * Country details are fetched only in CONNECTED. Any other state returns activity.countryCode,
 * which may be null.
 */
public class CountryConnectCallback implements b_2<s2> {

    public final MainActivity activity;
    public final b_2 callback;

    public CountryConnectCallback(MainActivity activity, b_2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void a(s2 state) {
        if (state == s2.CONNECTED) {
            v5.a(new CountryFetchCallback(CountryConnectCallback.this));
        } else {
            callback.a(activity.countryCode);
        }
    }

    @Override
    public void a(o error) {
        // Errors reach the callback's error method unchanged.
        callback.a(error);
    }
    
}
