package app.tuna.main;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;


/**
 * Polls the device's byte counters once a second while message 1 keeps coming back to its
 * handler, and tells the listener the rates and the totals since the first poll.
 */
public class TrafficMonitor {

    public enum MonitorMode { ALL }

    public final MonitorMode mode;
    public long startTime;
    public TrafficListener listener;
    public long startRx = -1;
    public long startTx;
    public long lastRx;
    public long lastTx;
    public long lastPoll;

    public TrafficMonitor(MonitorMode mode) {
        this.mode = mode;
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                poll();
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    public void poll() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        long now = SystemClock.elapsedRealtime();
        // The first poll only sets the starting point.
        if (startRx < 0) {
            startRx = rx;
            startTx = tx;
        } else if (listener != null && now > lastPoll) {
            double seconds = (now - lastPoll) / 1000d;
            listener.onSpeedChanged(Utils.formatBytes((rx - lastRx) / seconds, false) + "/s",
                    Utils.formatBytes((tx - lastTx) / seconds, false) + "/s", rx - startRx, tx - startTx);
        }
        lastRx = rx;
        lastTx = tx;
        lastPoll = now;
    }
}
