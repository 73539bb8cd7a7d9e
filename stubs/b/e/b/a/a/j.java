// Stand-in for the ad SDK's interstitial ad: keeps its unit id, request and listener, never fills.
package b.e.b.a.a;

import android.content.Context;

import b.e.b.a.f.a.pj2;

public class j {
    public final Context context;
    /** The loader behind this ad; its e stays null because nothing ever loads. */
    public final pj2 a_5 = new pj2();
    public String unitId;
    public e_2 request;
    public c_2 listener;

    public j(Context context) {
        this.context = context;
    }

    /** Sets the ad unit id. */
    public void a(String unitId) {
        this.unitId = unitId;
    }

    /** Requests an ad: kept, but no ad service answers it. */
    public void a(e_2 request) {
        this.request = request;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Shows the ad if one loaded; none ever does. */
    public void a() {
    }
}
