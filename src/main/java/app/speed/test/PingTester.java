package app.speed.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Pings a host with the system ping command and reads the round-trip times from its output.
 */
public class PingTester extends Thread {

    public String host;
    public int count;
    public double instantRtt = 0;
    public double avgRtt = 0;
    public boolean finished = false;

    public PingTester(String host, int count) {
        this.host = host;
        this.count = count;
    }

    @Override
    public void run() {
        try {
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("time=")) {
                    // a reply: "64 bytes from h: icmp_seq=1 ttl=64 time=0.045 ms"
                    instantRtt = Double.parseDouble(line.split("time=")[1].split(" ")[0]);
                } else if (line.contains("min/avg/max")) {
                    // the summary: "rtt min/avg/max/mdev = a/b/c/d ms"
                    avgRtt = Double.parseDouble(line.split("=")[1].trim().split("/")[1]);
                }
            }
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finished = true;
    }
}
