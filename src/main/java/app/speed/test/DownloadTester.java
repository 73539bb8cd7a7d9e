/*
 * Measures download throughput on its own thread by fetching square images of growing size from
 * baseUrl, each REPEAT times, and counting every byte read. After each read it refreshes
 * instantDownloadRate, and once MAX_SECONDS have passed since the start it abandons all remaining
 * downloads. finalDownloadRate and finished are set after the loop however it ends: completed,
 * timed out or failed. Callers start the thread and then poll these public fields.
 */
package app.speed.test;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the service's test images from a folder, each size a few times, for at most
 * MAX_SECONDS, and works out the rate in Mbps.
 */
public class DownloadTester extends Thread {

    /**
     * Edge lengths in pixels. For example, 350 requests baseUrl + "random350x350.jpg", so baseUrl
     * must already end with its path separator.
     */
    public static final int[] SIZES = {350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000};
    public static final int REPEAT = 2;
    public static final double MAX_SECONDS = 10;

    public String baseUrl;
    public double instantDownloadRate = 0;
    public double finalDownloadRate = 0;
    public boolean finished = false;

    public DownloadTester(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Rounds half-up to the given decimals; 0 when the value can't be rounded (NaN, infinite). */
    public double round(double value, int places) {
        try {
            // new BigDecimal(double) takes the exact binary value, so 2.675 rounded to 2 places
            // gives 2.67, because the double is slightly below 2.675.
            return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        long bytes = 0;
        byte[] buffer = new byte[64 * 1024];
        try {
            // The label lets the timeout leave both loops at once. A plain break would only end
            // the current image.
            downloads:
            for (int size : SIZES) {
                for (int i = 0; i < REPEAT; i++) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            baseUrl + "random" + size + "x" + size + ".jpg").openConnection();
                    connection.setUseCaches(false);
                    try (InputStream in = connection.getInputStream()) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            bytes += n;
                            instantDownloadRate = rate(bytes, startTime);
                            // The limit is in seconds, so it is compared as 10 * 1000 = 10000 ms
                            // of elapsed wall-clock time.
                            if (System.currentTimeMillis() - startTime >= MAX_SECONDS * 1000) {
                                break downloads;
                            }
                        }
                    } finally {
                        // Runs on the labelled break and on exceptions too, because both leave the
                        // try block.
                        connection.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            // A failed request ends every remaining download, but the bytes counted so far still
            // go into finalDownloadRate.
            e.printStackTrace();
        }
        finalDownloadRate = rate(bytes, startTime);
        finished = true;
    }

    /** Megabits per second for the bytes read since startTime. */
    private static double rate(long bytes, long startTime) {
        // Example: 2,500,000 bytes in 2000 ms gives 20,000,000 bits, which is 20 Mb over 2 s, or
        // 10 Mbps. The max with 1 avoids dividing by zero when no millisecond has passed yet.
        return bytes * 8 / 1000000d / Math.max(System.currentTimeMillis() - startTime, 1) * 1000d;
    }
}
