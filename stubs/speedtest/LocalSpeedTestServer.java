// Stand-in for the public speed-test service: a local loopback server (see the class comment).
package speedtest;

import app.tuna.main.SpeedTestThread;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the public speed-test service: a loopback HTTP server that serves the
 * configuration document (this client's ip, isp, location), a server list pointing at itself,
 * the randomNxN.jpg download files (N*N bytes of filler) and an upload endpoint that reads and
 * drops POST bodies.
 */
public class LocalSpeedTestServer {

    public static final double CLIENT_LAT = 47.3769, CLIENT_LON = 8.5417;

    /**
     * Upload bodies are read at most this fast per request, like a real link (8 Mbps). Unbounded
     * loopback would let SpeedTester's payload, which grows with the amount sent, fill the heap.
     */
    public static long uploadBytesPerSecond = 1000000;

    /** False: the list holds only a server on the far side of the earth, out of search range. */
    public volatile boolean serversInRange = true;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /** Binds 127.0.0.1 on the given port, 0 for any free port. */
    public LocalSpeedTestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/speedtest-config.php", ex -> send(ex, config()));
        server.createContext("/speedtest-servers-static.php", ex -> send(ex, serverList()));
        server.createContext("/speedtest/", this::speedtest);
        server.setExecutor(executor);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public LocalSpeedTestServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Starts a server on the given port (0: any) and points SpeedTestThread's addresses at it. */
    public static LocalSpeedTestServer startForApp(int port) throws IOException {
        LocalSpeedTestServer s = new LocalSpeedTestServer(port).start();
        SpeedTestThread.configUrl = s.baseUrl() + "/speedtest-config.php";
        SpeedTestThread.serverListUrl = s.baseUrl() + "/speedtest-servers-static.php";
        return s;
    }

    private String config() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n<client ip=\"127.0.0.1\" lat=\""
                + CLIENT_LAT + "\" lon=\"" + CLIENT_LON + "\" isp=\"Loopback ISP\" country=\"CH\"/>\n</settings>\n";
    }

    private String serverList() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<settings>\n<servers>\n");
        if (serversInRange) {
            xml.append(entry(1, CLIENT_LAT + 0.01, CLIENT_LON + 0.01, "Local"));
        }
        // the antipode: about 20000 km away, beyond the app's 19349 km search bound
        xml.append(entry(2, -CLIENT_LAT, CLIENT_LON - 180, "Far"));
        return xml.append("</servers>\n</settings>\n").toString();
    }

    private String entry(int id, double lat, double lon, String name) {
        return "<server url=\"" + baseUrl() + "/speedtest/upload.php\" lat=\"" + lat + "\" lon=\"" + lon
                + "\" name=\"" + name + "\" country=\"Loopback\" cc=\"LO\" sponsor=\"" + name
                + " stand-in\" id=\"" + id + "\" host=\"127.0.0.1:8080\"/>\n";
    }

    /** /speedtest/upload.php reads and drops the body; /speedtest/randomNxN.jpg sends N*N bytes. */
    private void speedtest(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/speedtest/".length());
        byte[] chunk = new byte[64 * 1024];
        if (name.equals("upload.php")) {
            long size = 0, start = System.currentTimeMillis();
            try (InputStream in = ex.getRequestBody()) {
                for (int n; (n = in.read(chunk)) != -1; ) {
                    size += n;
                    Thread.sleep(Math.max(0, size * 1000 / uploadBytesPerSecond - (System.currentTimeMillis() - start)));
                }
            } catch (InterruptedException e) {
                return;
            }
            send(ex, "size=" + size);
        } else if (name.matches("random(\\d+)x\\1\\.jpg")) {
            long n = Long.parseLong(name.substring(6, name.indexOf('x')));
            long left = n * n;
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            ex.sendResponseHeaders(200, left);
            try (OutputStream out = ex.getResponseBody()) {
                for (; left > 0; left -= chunk.length) {
                    out.write(chunk, 0, (int) Math.min(chunk.length, left));
                }
            }
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves on the port given as the first argument (default 0, any free port) until killed. */
    public static void main(String[] args) throws IOException {
        LocalSpeedTestServer s = new LocalSpeedTestServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("Speed-test stand-in: " + s.baseUrl() + "/speedtest-config.php "
                + s.baseUrl() + "/speedtest-servers-static.php");
    }
}
