/*
 * Abstract body with a media type, a length and a method that writes it to a sink; the static
 * factory encodes a string into a byte-backed body.
 */
package f;

import java.nio.charset.Charset;

import javax.annotation.Nullable;

import f.h0.c_2;
import g.f_2;

public abstract class b0 {

    @Nullable
    public abstract v b();

    public abstract long a();

    public abstract void a(f_2 sink);

    public static b0 a(@Nullable v contentType, String content) {
        Charset charset = c_2.i;
        if (contentType != null) {
            try {
                if (contentType.b_4 != null) {
                    charset = Charset.forName(contentType.b_4);
                } else {
                    charset = null;
                }
            } catch (IllegalArgumentException e) {
                charset = null;
            }
            // A missing or unknown charset falls back to c_2.i and appends charset=utf-8 to the
            // type; if that new type fails to parse, the type is dropped to null.
            if (charset == null) {
                charset = c_2.i;
                try {
                    contentType = v.a(contentType + "; charset=utf-8");
                } catch (IllegalArgumentException e) {
                    contentType = null;
                }
            }
        }
        byte[] bytes = content.getBytes(charset);
        int length = bytes.length;
        // The body covers every encoded byte, from offset 0 to the full array length.
        c_2.a(bytes.length, 0, length);
        return new a0(contentType, length, bytes, 0);
    }
}
