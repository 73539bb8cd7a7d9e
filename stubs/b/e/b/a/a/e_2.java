// Stand-in for the ad SDK's ad request: carries an empty set of request extras.
package b.e.b.a.a;

import android.os.Bundle;

public class e_2 {
    /** The request's extras, as handed to a reward ad's load. */
    public final Bundle a = new Bundle();

    /** Ad request builder. */
    public static class a_2 {
        public e_2 a() {
            return new e_2();
        }
    }
}
