package app.tuna.main;

/**
 * Told by TrafficMonitor, once a poll, the current rates as text and the bytes moved since it
 * started.
 */
public interface TrafficListener {

    void onSpeedChanged(String downloadSpeed, String uploadSpeed, long totalDownload, long totalUpload);
}
