// Stand-in for the VPN SDK's static entry point. It holds the one in-process state behind both faces of
// the SDK (b.a.*/com.anchorfree.* and vpn.sdk.*), and the hooks and switches tests and runs use.
package b.a.i;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import b.a.l.l.b_2;
import b.a.l.l.c_2;
import b.a.l.l.f_2;
import b.a.l.l.i;
import b.a.l.n.o;
import b.a.l.w.s2;

import com.anchorfree.partner.api.ClientInfo;
import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.SessionConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class v5 {
    public static final int NOTIFICATION_ID = 1001;
    static final Sdk SDK = new Sdk();

    public static s2 state = s2.IDLE;
    public static boolean loggedIn;
    public static ClientInfo client;
    public static Context context;
    public static NotificationConfig notificationConfig;
    /** Transport names registered through VpnSdk.updateTransports. */
    public static final Set<String> transports = new HashSet<>();
    /** The running session (config null when none): its config, country, server address, start time in ms. */
    public static SessionConfig sessionConfig;
    public static String sessionCountry;
    public static String sessionAddress;
    public static long sessionStart;
    public static final List<f_2> trafficListeners = new CopyOnWriteArrayList<>();
    public static final List<i> stateListeners = new CopyOnWriteArrayList<>();
    /** Test switches: the backend can't be reached; the user cancels the VPN permission request. */
    public static boolean backendUnreachable;
    public static boolean permissionCancelled;

    /** Forgets the client. */
    public static void a() {
        client = null;
    }

    public static void a(ClientInfo info) {
        client = info;
    }

    public static Sdk b() {
        return SDK;
    }

    public static void a(Context c) {
        context = c.getApplicationContext();
    }

    public static void a(f_2 listener) {
        trafficListeners.add(listener);
    }

    public static void b(f_2 listener) {
        trafficListeners.remove(listener);
    }

    public static void a(i listener) {
        stateListeners.add(listener);
    }

    public static void b(i listener) {
        stateListeners.remove(listener);
    }

    public static void a(NotificationConfig config) {
        notificationConfig = config;
        showNotification();
    }

    /** Tells the state. */
    public static void b(b_2<s2> callback) {
        answer(callback, null, state);
    }

    /** Tells the session's server; error when not connected. */
    public static void a(b_2<p5> callback) {
        boolean connected = state == s2.CONNECTED;
        answer(callback, connected ? null : new o("not connected"),
                connected ? new p5(new b.a.f.c.i.c_2(sessionCountry, sessionAddress)) : null);
    }

    /** Hook for tests and runs: reports bytes moved (there is no tunnel here) to the traffic listeners. */
    public static void reportTraffic(long tx, long rx) {
        for (f_2 listener : trafficListeners) {
            post(() -> listener.a(tx, rx));
        }
    }

    /** Hook for tests and runs: ends the session with an error, as a lost connection would. */
    public static void loseConnection(o error) {
        endSession();
        for (i listener : stateListeners) {
            post(() -> listener.a(error));
        }
        setState(s2.IDLE);
    }

    /** For tests: forgets login, client, context, session, listeners and switches; state IDLE. */
    public static void reset() {
        loggedIn = false;
        client = null;
        context = null;
        backendUnreachable = false;
        permissionCancelled = false;
        trafficListeners.clear();
        stateListeners.clear();
        endSession();
        state = s2.IDLE;
    }

    /**
     * Runs r on the main looper, where the SDK delivers every callback. A callback that throws is
     * logged and the delivery goes on, as an SDK guards its dispatch from its listeners.
     */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                Log.e("VpnSdk", "callback failed", e);
            }
        });
    }

    static <T> void answer(b_2<T> callback, o error, T value) {
        post(() -> {
            if (error != null) {
                callback.a(error);
            } else {
                callback.a(value);
            }
        });
    }

    static void done(c_2 callback, o error) {
        post(() -> {
            if (error != null) {
                callback.a(error);
            } else {
                callback.a();
            }
        });
    }

    /** Moves to a state, tells the state listeners and shows or cancels the notification. */
    static void setState(s2 s) {
        state = s;
        for (i listener : stateListeners) {
            post(() -> listener.a(s));
        }
        showNotification();
    }

    static void endSession() {
        sessionConfig = null;
        sessionCountry = null;
        sessionAddress = null;
        sessionStart = 0;
    }

    /** Shows the notification config while connected and not disabled; cancels it otherwise. */
    static void showNotification() {
        if (context == null) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        NotificationConfig config = notificationConfig;
        if (state != s2.CONNECTED || config == null || config.disabled) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        manager.notify(NOTIFICATION_ID, new Notification.Builder(context, config.channelId)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(config.title)
                .setContentText((config.connectedTitle + " " + config.connectedMessage).trim())
                .setOngoing(true)
                .build());
    }
}
