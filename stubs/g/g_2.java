// Stand-in for the I/O library's buffered source: where a response body's bytes come from.
package g;

import java.io.IOException;

public interface g_2 {
    /** Reads up to count bytes into sink at offset; returns the number read, or -1 at the end. */
    int a(byte[] sink, int offset, int count) throws IOException;
}
