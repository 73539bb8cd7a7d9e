package app.speed.test;

import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeedTester extends Thread {

    public double speedMbps = 0;
    public long startTime;
    public double transferredKb = 0;
    public String url;
    public boolean finished = false;

    public SpeedTester(String url) {
        this.url = url;
    }

    /**
     * Rounds half-up to two decimals, e.g. 3.14159 becomes 3.14. NaN or infinite input makes
     * BigDecimal throw, so 0 is returned.
     */
    public final double round(double amount) {
        double d = 0;
        try {
            BigDecimal bigDecimal = new BigDecimal(amount);
            bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
            d = bigDecimal.doubleValue();
        } catch (Exception e) { }
        return  d;
    }

    @Override
    public void run() {
        try {
            transferredKb = 0f;

            URL theUrl = new URL(url);
            // The clock starts after the URL parses, so a malformed URL leaves speedMbps at 0.
            startTime = System.currentTimeMillis();
            int nThreads = 4;
            ExecutorService es = Executors.newFixedThreadPool(nThreads);
            for (int i=0; i<nThreads; i++) {
                es.execute(new UploadWorker(theUrl));
            }
            es.shutdown(); // stop accepting new tasks

            // Wait for them all to finish
            while (!es.isTerminated()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps waiting until every worker has
                    // stopped.
                    e.printStackTrace();
                }
            }

            long interval = System.currentTimeMillis()-startTime;
            // Converts kilobytes to megabits per second: 15000 kB in 15 s gives 15000/1000*8/15 =
            // 8 Mbps.
            speedMbps = ((transferredKb/1000d)*8) / ((interval/1000d));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when the test failed, so a caller polling this flag always sees an end.
        finished = true;
    }

    public class UploadWorker extends Thread {

        public URL url;

        public UploadWorker(URL url) {
            this.url = url;
        }

        @Override
        public void run() {
            byte[] data = new byte[1024]; // what we send to server

            // Each worker times its own 15 s from when it starts, not from startTime.
            double startTimeT = System.currentTimeMillis();

            // loop other and over again until 15s passes
            while (true) {
                try {
                    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Connection","Keep-Alive");
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Charset", "utf-8");

                    connection.setRequestProperty("Accept-Encoding", "gzip");

                    // the body is not really form data, only a block of empty bytes
                    connection.setRequestProperty("Content-Type","multipart/form-data;");

                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    outputStream.write(data, 0, data.length);
                    outputStream.flush();

                    connection.getResponseCode(); // completes the request; the response itself is ignored

                    // The four workers add to one total, so each addition is made under one lock.
                    synchronized (SpeedTester.this) {
                        transferredKb += data.length/1000d;
                    }

                    double endTimeT = System.currentTimeMillis();
                    double durationS = ((endTimeT-startTimeT)/1000d);

                    // Each request's stream and connection are closed before the next one opens.
                    outputStream.close();
                    connection.disconnect();

                    // The limit is checked only after a request finishes, so a worker can run past
                    // 15 s by up to one request.
                    if (durationS >= 15) {
                        // just Finish Already
                        break;
                    } else {
                        // grow the payload along with the amount sent so far
                        if (data.length < transferredKb*1000d/7d) {
                            // The payload becomes one seventh of the total sent so far by all
                            // workers, e.g. 14 kB sent gives 2000 bytes next time. It never
                            // shrinks.
                            data = new byte[(int)(transferredKb*1000d/7d)];
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // stop at the time limit even when every request fails
                    if ((System.currentTimeMillis() - startTimeT) / 1000d >= 15) {
                        break;
                    }
                }
            }
        }
    }
}
