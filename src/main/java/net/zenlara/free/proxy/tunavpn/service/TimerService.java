/*
 * Started service that counts how long the current VPN connection has lasted and broadcasts that
 * duration every second. startCountdown asks the SDK's remote VPN service for the connection start
 * timestamp asynchronously and stores it in serverTime on the main executor. Meanwhile
 * tickRunnable starts after one second and reposts itself. Each tick takes the difference between
 * device time and the start time and broadcasts it as HH:mm:ss under the extra "tunacountdown". A
 * failed timestamp fetch stops the service, and onDestroy cancels the ticks.
 */
package net.zenlara.free.proxy.tunavpn.service;

import support.compat.app.TaskBridge;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;

import vpn.sdk.core.VpnController;
import vpn.sdk.core.RemoteServiceSource;
import vpn.sdk.core.TaskCallback;
import vpn.sdk.core.RemoteVpn;
import vpn.sdk.core.VpnSdk;
import vpn.sdk.lib.callbacks.Callback;
import vpn.sdk.lib.errors.SdkException;
import vpn.sdk.lib.remote.RemoteConnection;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimerService extends Service {

    /**
     * One Intent is reused for every broadcast, and each tick overwrites its single countdown
     * extra before sending.
     */
    public Intent countdownIntent = new Intent("net.zenlara.free.proxy.tunavpn.service.timerservice");
    public long elapsedMillis = 0;
    public Handler handler = new Handler();
    /**
     * Start time in epoch milliseconds. The listener writes it on the main executor, and
     * tickRunnable reads it on the handler's thread.
     */
    public long serverTime;

    public TimerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startCountdown();
    }

    public void startCountdown() {

        // The controller is cast to RemoteVpn below, so this code relies on getVpn returning that
        // implementation.
        VpnController controller = VpnSdk.getInstance().getVpn();
        Callback serverTimeListener = new Callback() {
            @Override
            public void onChanged(Object value) {
                // The value arrives as an Object, and the cast expects the start timestamp to be a
                // Long.
                serverTime = (Long) value;
            }

            @Override
            public void onError(SdkException error) {
                // Without a start time there is no duration to count, so the timer stops.
                stopSelf();
            }

        };

        // Ask the VPN service for the connection start time and hand it to the listener
        RemoteVpn remoteVpn = (RemoteVpn) controller;
        RemoteServiceSource serviceSource = remoteVpn.serviceSource;
        TaskCallback startTimeTask = new TaskCallback<>();
        Callback startTimeCallback = startTimeTask;
        RemoteConnection connection = serviceSource.connection;
        // The chain connects first, then fetches the start timestamp on the request executor, then
        // completes startTimeCallback on the callback executor with the result or error.
        connection.connect().continueWithTask(RemoteConnection::fetchStartTimestamp, connection.requestExecutor)
                .continueWith(task -> TaskBridge.callbacks.completeCallback(startTimeCallback, task), connection.callbackExecutor, null);
        // When that callback's task finishes, its value or error is passed to serverTimeListener
        // on the main executor, so onChanged or onError runs there.
        startTimeTask.completionSource.task.continueWith(task -> TaskBridge.callbacks.deliverToCallback(serverTimeListener, task), remoteVpn.mainExecutor, null);
        // The first tick is scheduled without waiting for the fetch, and serverTime keeps its
        // current value (0 on a new service) until onChanged sets it.
        handler.postDelayed(tickRunnable, 1000);
    }

    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
            String deviceTime = dateFormat.format(new Date());
            // Both times are written as strings in the device's default zone at second precision.
            // The zone therefore cancels out in the difference, and milliseconds are dropped.
            String userTime = getDate(serverTime, "MM/dd/yyyy HH:mm:ss");

            elapsedMillis = getMillisDateDifference(userTime, deviceTime, "MM/dd/yyyy HH:mm:ss");

            SimpleDateFormat countdownFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // Formatting a millisecond count in GMT shows it as a plain duration with no zone
            // offset, so 3725000 ms becomes 01:02:05.
            countdownFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            countdownIntent.putExtra("tunacountdown", countdownFormat.format(Long.valueOf(elapsedMillis)));
            sendBroadcast(countdownIntent);
            // Reposting itself keeps the tick firing every second until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }

    };

    /**
     * Formats an epoch-millisecond value in the device's default time zone with the given pattern.
     */
    public static String getDate(long milliSeconds, String dateFormat){

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format(dateFormat, calendar).toString();
    }

    /**
     * Parses both strings with the same pattern and returns toDate minus fromDate in milliseconds.
     * For example, 10:00:00 to 10:01:30 on the same day gives 90000. If either string fails to
     * parse, the stack trace is printed and 0 is returned.
     */
    public static long getMillisDateDifference(String fromDate, String toDate, String dateFormat){

        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

        long differenceInMilliSeconds = 0;

        try {

            Date from = format.parse(fromDate);
            Date to = format.parse(toDate);

            differenceInMilliSeconds = to.getTime() - from.getTime();

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return  differenceInMilliSeconds;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removing the pending tick is what ends the repeating broadcasts. The timestamp fetch
        // chain is left as it is.
        handler.removeCallbacks(tickRunnable);
        super.onDestroy();
    }

}
