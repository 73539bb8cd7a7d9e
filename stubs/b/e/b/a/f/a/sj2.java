// Stand-in for the ad SDK's entry point that hands out reward ads.
package b.e.b.a.f.a;

import android.content.Context;

public class sj2 {
    private static final sj2 INSTANCE = new sj2();

    public static sj2 b() {
        return INSTANCE;
    }

    /** A new reward ad for this context. */
    public dh a(Context context) {
        return new dh(context);
    }
}
