// Stand-in for the HTTP client's request body over a byte array slice.
package f;

import java.io.IOException;
import java.io.UncheckedIOException;

import javax.annotation.Nullable;

import g.f_2;

public final class a0 extends b0 {
    public final v contentType;
    public final int length;
    public final byte[] bytes;
    public final int offset;

    public a0(@Nullable v contentType, int length, byte[] bytes, int offset) {
        this.contentType = contentType;
        this.length = length;
        this.bytes = bytes;
        this.offset = offset;
    }

    @Override
    @Nullable
    public v b() {
        return contentType;
    }

    @Override
    public long a() {
        return length;
    }

    /** Writes the body's bytes to the sink; a sink failure surfaces unchecked (b0 declares none). */
    @Override
    public void a(f_2 sink) {
        try {
            sink.a(bytes, offset, length);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
