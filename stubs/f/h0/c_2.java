// Stand-in for the HTTP client's shared helpers: the default charset and an array bounds check.
package f.h0;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class c_2 {
    public static final Charset i = StandardCharsets.UTF_8;

    /** Throws when [offset, offset + count) does not lie within an array of this size. */
    public static void a(long size, long offset, long count) {
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, count));
        }
    }
}
