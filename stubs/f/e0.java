// Stand-in for the HTTP client's response body: a length, a media type and a source.
package f;

import javax.annotation.Nullable;

import g.g_2;

public abstract class e0 {
    /** The body's length in bytes. */
    public abstract long a();

    /** The body's media type, if known. */
    @Nullable
    public abstract v i();

    /** Where the body's bytes come from. */
    public abstract g_2 j();
}
