// Stand-in for the I/O library's buffered sink: where a request body writes its bytes.
package g;

import java.io.IOException;

public interface f_2 {
    /** Writes count bytes of source, starting at offset. */
    void a(byte[] source, int offset, int count) throws IOException;
}
