package app.tuna.main;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads this client's ISP data and the speed-test server list from the speed-test service.
 */
public class SpeedTestThread extends Thread {

    /** Configuration document: one client element with ip, isp, lat and lon. */
    public static String configUrl = "https://www.speedtest.net/speedtest-config.php";
    /** Server list document: one server element per server. */
    public static String serverListUrl = "https://www.speedtest.net/speedtest-servers-static.php";

    public HashMap<Integer, String> serverList = new HashMap<>();
    public HashMap<Integer, List<String>> serverDetails = new HashMap<>();
    public String ispIp = "";
    public String ispName = "";
    public double selfLatitude = 0.0;
    public double selfLongitude = 0.0;
    public boolean finished = false;

    @Override
    public void run() {
        try {
            Element client = (Element) fetch(configUrl, "client").item(0);
            ispIp = client.getAttribute("ip");
            ispName = client.getAttribute("isp");
            selfLatitude = Double.parseDouble(client.getAttribute("lat"));
            selfLongitude = Double.parseDouble(client.getAttribute("lon"));

            NodeList servers = fetch(serverListUrl, "server");
            for (int i = 0; i < servers.getLength(); i++) {
                Element s = (Element) servers.item(i);
                int id = Integer.parseInt(s.getAttribute("id"));
                serverList.put(id, s.getAttribute("url"));
                serverDetails.put(id, Arrays.asList(s.getAttribute("lat"), s.getAttribute("lon"),
                        s.getAttribute("name"), s.getAttribute("country"), s.getAttribute("cc"),
                        s.getAttribute("sponsor"), s.getAttribute("host")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even on failure, so callers waiting on it always see an end.
        finished = true;
    }

    /** Downloads an XML document and returns its elements with the given tag. */
    private static NodeList fetch(String address, String tag) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName(tag);
        } finally {
            connection.disconnect();
        }
    }
}
