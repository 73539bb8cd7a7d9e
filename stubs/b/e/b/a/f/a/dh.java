// Stand-in for the ad SDK's reward ad: keeps its listener and last request, never fills.
package b.e.b.a.f.a;

import android.content.Context;
import android.os.Bundle;

import b.e.b.a.a.b0.b_2;
import b.e.b.a.a.b0.c_2;

public class dh implements b_2 {
    public final Context context;
    public c_2 listener;
    public String unitId;
    public Bundle request;

    public dh(Context context) {
        this.context = context;
    }

    /** Whether an ad has loaded: never, here. */
    public boolean a() {
        return false;
    }

    /** Shows the ad if one loaded; none ever does. */
    public void b() {
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    /** Requests an ad for this unit: kept, but no ad service answers it. */
    public void a(String unitId, Bundle request) {
        this.unitId = unitId;
        this.request = request;
    }
}
