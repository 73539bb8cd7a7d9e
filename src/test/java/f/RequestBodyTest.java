package f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RequestBodyTest {

    /** Checks the body's type text, length and written bytes. */
    static void check(b0 body, String type, byte[] bytes) {
        assertEquals(type, body.b() == null ? null : body.b().toString());
        assertEquals(bytes.length, body.a());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.a((source, offset, count) -> out.write(source, offset, count));
        assertArrayEquals(bytes, out.toByteArray());
    }

    // A known charset is used as given; an unknown or missing one falls back to UTF-8 and says so; no type stays null.
    @Test
    public void charsetRule() {
        String text = "héllo";
        Charset utf8 = StandardCharsets.UTF_8;
        check(b0.a(v.a("text/plain; charset=utf-16"), text), "text/plain; charset=utf-16",
                text.getBytes(StandardCharsets.UTF_16));
        check(b0.a(v.a("text/plain; charset=nope"), text), "text/plain; charset=nope; charset=utf-8", text.getBytes(utf8));
        check(b0.a(v.a("text/plain"), text), "text/plain; charset=utf-8", text.getBytes(utf8));
        check(b0.a(null, text), null, text.getBytes(utf8));
    }
}
