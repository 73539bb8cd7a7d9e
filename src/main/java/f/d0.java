/*
 * Immutable body holding a media type that may be null, a content length and a g_2 source, each
 * returned exactly as passed to the constructor.
 */
package f;

import javax.annotation.Nullable;

import g.g_2;

public class d0 extends e0 {
    public final v b;
    public final long c;
    public final g_2 d;

    public d0(v mediaType, long contentLength, g_2 source) {
        this.b = mediaType;
        this.c = contentLength;
        this.d = source;
    }

    @Override public long a() {
        return c;
    }

    @Override
    @Nullable
    public v i() {
        return b;
    }

    @Override public g_2 j() {
        return d;
    }
}
