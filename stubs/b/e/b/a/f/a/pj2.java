// Stand-in for the ad SDK's interstitial loader: holds the loaded ad, which the stand-in never has.
package b.e.b.a.f.a;

import android.os.RemoteException;

public class pj2 {
    /** The loaded ad, or null while none has loaded (always, here). */
    public a_2 e;

    /** A loaded ad. */
    public interface a_2 {
        /** Whether the ad is ready to show. */
        boolean X() throws RemoteException;
    }
}
