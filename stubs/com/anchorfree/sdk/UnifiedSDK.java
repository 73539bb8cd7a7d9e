// Stand-in for the VPN SDK's entry point. It holds the one in-process state behind both faces of the
// SDK (com.anchorfree.* and vpn.sdk.*), and the hooks and switches tests and runs use.
package com.anchorfree.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anchorfree.partner.api.ClientInfo;
import com.anchorfree.partner.api.response.Credentials;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.callbacks.TrafficListener;
import com.anchorfree.vpnsdk.callbacks.VpnStateListener;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnifiedSDK {
    public static final int NOTIFICATION_ID = 1001;
    static final UnifiedSDK INSTANCE = new UnifiedSDK();

    public static VPNState state = VPNState.IDLE;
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
    public static final List<TrafficListener> trafficListeners = new CopyOnWriteArrayList<>();
    public static final List<VpnStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /** Test switches: the backend can't be reached; the user cancels the VPN permission request. */
    public static boolean backendUnreachable;
    public static boolean permissionCancelled;

    final VPN vpn = new VPN();
    final Backend backend = new Backend();

    /** Forgets the client. */
    public static void clearInstances() {
        client = null;
    }

    public static UnifiedSDK getInstance(ClientInfo info) {
        client = info;
        return INSTANCE;
    }

    public static UnifiedSDK getInstance() {
        return INSTANCE;
    }

    public VPN getVPN() {
        return vpn;
    }

    public Backend getBackend() {
        return backend;
    }

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    public static void addTrafficListener(TrafficListener listener) {
        trafficListeners.add(listener);
    }

    public static void removeTrafficListener(TrafficListener listener) {
        trafficListeners.remove(listener);
    }

    public static void addVpnStateListener(VpnStateListener listener) {
        stateListeners.add(listener);
    }

    public static void removeVpnStateListener(VpnStateListener listener) {
        stateListeners.remove(listener);
    }

    public static void update(NotificationConfig config) {
        notificationConfig = config;
        showNotification();
    }

    /** Tells the state. */
    public static void getVpnState(Callback<VPNState> callback) {
        answer(callback, null, state);
    }

    /** Tells the session's server; error when not connected. */
    public static void getStatus(Callback<SessionInfo> callback) {
        boolean connected = state == VPNState.CONNECTED;
        answer(callback, connected ? null : new VpnException("not connected"),
                connected ? new SessionInfo(new Credentials(sessionCountry, sessionAddress)) : null);
    }

    /** Hook for tests and runs: reports bytes moved (there is no tunnel here) to the traffic listeners. */
    public static void reportTraffic(long tx, long rx) {
        for (TrafficListener listener : trafficListeners) {
            post(() -> listener.onTrafficUpdate(tx, rx));
        }
    }

    /** Hook for tests and runs: ends the session with an error, as a lost connection would. */
    public static void loseConnection(VpnException error) {
        endSession();
        for (VpnStateListener listener : stateListeners) {
            post(() -> listener.vpnError(error));
        }
        setState(VPNState.IDLE);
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
        state = VPNState.IDLE;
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

    static <T> void answer(Callback<T> callback, VpnException error, T value) {
        post(() -> {
            if (error != null) {
                callback.failure(error);
            } else {
                callback.success(value);
            }
        });
    }

    public static void done(CompletableCallback callback, VpnException error) {
        post(() -> {
            if (error != null) {
                callback.error(error);
            } else {
                callback.complete();
            }
        });
    }

    /** Moves to a state, tells the state listeners and shows or cancels the notification. */
    static void setState(VPNState s) {
        state = s;
        for (VpnStateListener listener : stateListeners) {
            post(() -> listener.vpnStateChanged(s));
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
        if (state != VPNState.CONNECTED || config == null || config.disabled) {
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
