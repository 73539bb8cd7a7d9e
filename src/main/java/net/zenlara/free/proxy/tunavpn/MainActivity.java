/*
 * Runs the VPN connection screen. The connect button reads the VPN state: when connected it offers
 * a disconnect dialog, otherwise it may call the ad objects and then requestConnection.
 * requestConnection asks for VPN permission and checks whether the backend is logged in; it then
 * either starts the session directly or first logs in anonymously through findServer.
 * startVpnSession builds the session config from preferences, and on success starts the timer and
 * traffic services. The SDK listeners added in onStart and removed in onStop refresh the UI and
 * start or stop those services as the state changes. countryCode, taken from a "country" intent
 * extra, feeds getServerInfo and the reconnectToCountry path.
 */
package net.zenlara.free.proxy.tunavpn;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.anchorfree.partner.api.auth.AuthMethod;
import com.anchorfree.partner.api.response.User;
import com.anchorfree.sdk.AppPolicy;
import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.sdk.VPN;
import com.anchorfree.sdk.rules.TrafficRule;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.callbacks.CompletableCallback;
import com.anchorfree.vpnsdk.callbacks.TrafficListener;
import com.anchorfree.vpnsdk.callbacks.VpnStateListener;
import com.anchorfree.vpnsdk.exceptions.NetworkRelatedException;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.exceptions.VpnPermissionDeniedException;
import com.anchorfree.vpnsdk.exceptions.VpnPermissionRevokedException;
import com.anchorfree.vpnsdk.exceptions.VpnTransportException;
import com.anchorfree.vpnsdk.vpnservice.VpnPermissions;
import com.anchorfree.vpnsdk.vpnservice.VPNState;
import b.e.b.a.f.a.dh;
import b.e.b.a.f.a.pj2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.anchorfree.sdk.NotificationConfig;
import com.anchorfree.sdk.SessionConfig;
import com.anchorfree.sdk.fireshield.AlertPage;
import com.anchorfree.sdk.fireshield.FireshieldCategory;
import com.anchorfree.sdk.fireshield.FireshieldConfig;

import app.tuna.main.BaseVpnActivity;
import app.tuna.main.Utils;
import app.vpn.proxy.client.main.DisconnectCallback;
import app.speed.test.PrefsStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import net.zenlara.free.proxy.tunavpn.service.NetworkTrafficUpdate;
import net.zenlara.free.proxy.tunavpn.service.TimerService;

public class MainActivity extends BaseVpnActivity
        implements TrafficListener, VpnStateListener {

    public static String TAG = MainActivity.class.getSimpleName();

    public PrefsStore prefs;

    /**
     * Null unless the activity was started with a "country" extra. CountryConnectCallback returns
     * it as a fallback.
     */
    public String countryCode = null;
    public ProgressDialog progressDialog;
    public Gson gson = new Gson();
    /**
     * Generic types are erased at runtime, so Gson needs this TypeToken to parse the stored app
     * list as List<String>.
     */
    public Type listType = new TypeToken<List<String>>() { }.getType();


    /**
     * Milliseconds from SystemClock.elapsedRealtime, used by onClick to ignore repeated connect
     * presses.
     */
    public long lastClickTime = 0;
    public Toast toast = null;
    /**
     * Cleared after the first failed anonymous login, so a later failure shows the busy-server
     * toast instead of retrying.
     */
    public boolean firstAttempt = true;


    public void showError(Throwable th) {
        Log.w(TAG, th);

        int strId = R.string.busy_server_msg;

        // Only VpnException and its subtypes produce a toast. Any other Throwable is only logged
        // before the state refresh.
        if (th instanceof NetworkRelatedException) {
            strId = R.string.check_internet;
            showToast(getString(strId));
        } else if (th instanceof VpnException) {

            // A VpnException that matches none of these subtypes keeps the busy-server message.
            if (th instanceof VpnPermissionRevokedException) {
                strId = R.string.user_revoked_vpn_permissions;
            } else if (th instanceof VpnPermissionDeniedException) {
                strId = R.string.user_cancelled_to_grant_vpn_permission;
            } else if (th instanceof VpnTransportException) {
                int code = ((VpnTransportException) th).getCode();
                // Code 181 and code 191 each get their own message; any other transport code gets
                // the generic transport error.
                if (code == 181) {
                    strId = R.string.connection_with_server_was_lost;
                } else if (code == 191) {
                    strId = R.string.client_traffic_exceeded;
                } else {
                    strId = R.string.error_in_vpn_transport;
                }
            }
            showToast(getString(strId));
        }
        // Runs for every Throwable, after any toast, so the UI reflects the state left by the
        // failure.
        refreshConnectionState();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, true);
        } else {
            // isReady stays true for 2000 ms after a press. A first press only sets it and shows
            // the hint, while a second press within that window also calls interstitialAd.a().
            if (isReady)
            {
                interstitialAd.a();
            }
            isReady = true;
            toast.setText(R.string.press_again_exit);
            toast.show();
            // Each press posts its own reset. With presses at 0 ms and 1500 ms, the first reset
            // fires at 2000 ms, only 500 ms after the second press.
            new Handler().postDelayed(() -> isReady = false, 2000);
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onStart() {
        super.onStart();
        // The listeners registered here are removed in onStop, so traffic and state updates arrive
        // only while the activity is started.
        UnifiedSDK.setContext(this);
        UnifiedSDK.addTrafficListener(this); // receive real time in/out bytes
        UnifiedSDK.addVpnStateListener(this); // listen for errors and state changes
        prefs = new PrefsStore(getApplicationContext());

        // Made once, so a dialog still showing when the user comes back stays the one the
        // server search callbacks dismiss.
        if (progressDialog == null) {
            // setCancelable(false) keeps the user from dismissing the dialog; only the findServer
            // callbacks dismiss it.
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
        }
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        // disable the VPN notification
        if (!prefs.isConnectionNotificationEnabled()) {
            NotificationConfig notificationConfig = NotificationConfig.newBuilder().disabled().build();
            UnifiedSDK.update(notificationConfig);
        }

        //auto start
        if (!Tuna.sdkReady) {
            Tuna.sdkReady = true;
            if (prefs.prefs.getBoolean("auto_start", false)) {
                UnifiedSDK.getVpnState(new Callback<VPNState>() {
                    @Override
                    public void success(VPNState state) {
                        if (state == VPNState.IDLE) {
                            requestConnection();
                        }
                    }

                    @Override
                    public void failure(VpnException error) {

                    }
                });
            }
        }

        //shortcut to connect to country
        countryCode = getIntent().getStringExtra("country");

        if (countryCode != null)
        {
            // The extra is removed at once so a later onStart with the same intent does not handle
            // the shortcut again.
            getIntent().removeExtra("country");
            UnifiedSDK.getVpnState(new Callback<VPNState>() {
                @Override
                public void success(VPNState state) {
                    // A reconnect happens only when a session is already connected; otherwise
                    // countryCode is kept but nothing is started.
                    if (state == VPNState.CONNECTED) {
                        getIntent().removeExtra("country");
                        reconnectToCountry();
                    }
                }

                @Override
                public void failure(VpnException error) { }
            });
        }
    }

    public void startVpnSession() {
        String selectedServer = null;

        // countries receives the JSON list from getUnproxiedApp. When that parses to null, as Gson
        // does for a null string, one empty string is used instead, so the policy's app list is
        // never empty.
        List<String> countries = new ArrayList<>();
        if(gson.fromJson(prefs.getUnproxiedApp(), listType) != null) {
            countries.addAll((Collection) gson.fromJson(prefs.getUnproxiedApp(), listType));
        } else {
            countries.add("");
        }

        LinkedList<String> apps = new LinkedList<>();
        // These two domain patterns feed the bypass TrafficRule added below.
        Collections.addAll(apps, "*facebook.com,*wtfismyip.com".split(","));

        String transport;
        List<String> priorityTransports = new ArrayList<>();
        priorityTransports.add("hydra");
        priorityTransports.add("openvpn_tcp");
        priorityTransports.add("openvpn_udp");

        // The stored value picks the transport. 1 gives openvpn_udp, 2 or an unset value gives
        // openvpn_tcp, and any other number, such as 0, gives hydra.
        switch (prefs.prefs.getInt("communication_protocol", 2)) {
            case 1:
                transport = "openvpn_udp";
                break;
            case 2:
                transport = "openvpn_tcp";
                break;
            default:
                transport = "hydra";
                break;
        }

        SessionConfig.Builder configBuilder = new SessionConfig.Builder();
        configBuilder.reason = "m_ui";
        // The builder's default priority list is cleared so that only these three transports, in
        // this order, are offered.
        configBuilder.transportPriority.clear();
        configBuilder.transportPriority.addAll(priorityTransports);
        configBuilder.transport = transport;
        // An empty string is used when no server has been chosen.
        selectedServer = prefs.prefs.getString("selected_server","");
        configBuilder.location = selectedServer;

        AppPolicy.Builder policyBuilder = AppPolicy.newBuilder();
        policyBuilder.apps.clear();
        policyBuilder.apps.addAll(countries);
        policyBuilder.policy = 2;
        configBuilder.appPolicy = new AppPolicy(policyBuilder);


        FireshieldConfig fireshieldConfig = new FireshieldConfig.Builder()
                .enabled(true)
                .alertPage(AlertPage.create("connect.bitdefender.net", "safe_zone"))
                .addService("ip")
                .addService("sophos")
                .addService("bitdefender")
                .addCategory(
                        FireshieldCategory.Builder.vpn(
                                "safe"))
                .build();

        // The preference defaults to true. In that case the config above is replaced by one with
        // the same settings plus a blocking category.
        if (prefs.prefs.getBoolean("block_malware_website", true))
        {
            fireshieldConfig = new FireshieldConfig.Builder()
                    .enabled(true)
                    .alertPage(AlertPage.create("connect.bitdefender.net", "safe_zone"))
                    .addService("ip")
                    .addService("sophos")
                    .addService("bitdefender")
                    .addCategory(
                            FireshieldCategory.Builder.vpn(
                                    "safe"))
                    .addCategory(
                            FireshieldCategory.Builder.block(
                                    "unsafe:malware"))
                    .build();
        }
            configBuilder.fireshield = fireshieldConfig;

        TrafficRule bypassRule = new TrafficRule("bypass", Collections.<String, Object>emptyMap(), apps);
        configBuilder.rules.add(bypassRule);

        VPN sdkSession = UnifiedSDK.getInstance().getVPN();

        CompletableCallback connectCallback = new CompletableCallback(){
            @Override
            public void complete() {
               // The popup appears only while launch_count is below 3; with the default of 0 it is
               // shown.
               if (prefs.prefs.getInt("launch_count",0) < 3)
               {
                   Dialog myDialog = new Dialog(MainActivity.this);
                   Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                   myDialog.setContentView(R.layout.popup_window);
                   myDialog.setTitle("");
                   Button closeWindow= (Button)  myDialog.findViewById(R.id.closeWindow);
                   myDialog.show();
                   closeWindow.setOnClickListener(v -> dismissDialog(myDialog,v));
               }
                startTimerService();
                // The traffic service is started only on API 23 and above. startTrafficService
                // also requires the connection notification preference.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startTrafficService();
                }
                refreshConnectionState();
            }

            @Override
            public void error(VpnException e) {
                showError(e);
            }
        };
        sdkSession.start(configBuilder.build(), connectCallback);
    }

    public  void  requestConnection(){
        // Without a connected network nothing is started and only the net_unavailable toast is
        // shown.
        if (Utils.isNetworkConnected(getApplicationContext())) {
            // The flow runs in order: VPN permission, then a login check, then either starting the
            // session or logging in first.
            CompletableCallback connectionCallback = new CompletableCallback(){
                @Override
                public void complete() {
                    registerConnectionListener(new Callback<Boolean>() {
                        @Override
                        public void success(Boolean isConnected) {
                            // Already logged in: start at once. Otherwise findServer logs in
                            // anonymously and starts the session on success.
                            if (isConnected) {
                                startVpnSession();
                            } else {
                                progressDialog.setMessage(getString(R.string.finding_server));
                                // The dialog is shown only when it is not already visible, because
                                // this path can run again while it is up.
                                if (!progressDialog.isShowing())
                                {
                                    progressDialog.show();
                                }
                                findServer();
                            }
                        }

                        @Override
                        public void failure(VpnException error) {
                            showError(error);
                        }
                    });
                }

                @Override
                public void error(VpnException e) {
                    showError(e);
                }
            };
            VpnPermissions.request(connectionCallback);
        } else {
            showToast(getString(R.string.net_unavailable));
        }
    }

    public void findServer(){
        AuthMethod query = AuthMethod.anonymous();
        // An anonymous login. Success dismisses the progress dialog and starts the session; the
        // first failure retries once, and later failures end with the busy-server toast.
        UnifiedSDK.getInstance().getBackend().login(query, new Callback<User>() {
            @Override
            public void success(User serverResponse) {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                startVpnSession();
            }

            @Override
            public void failure(VpnException error) {
                if (firstAttempt){
                    firstAttempt = false;
                    findServer();
                } else {
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    showToast(getString(R.string.busy_server_msg));
                }
            }
        });
    }

    @Override
    public void onTrafficUpdate(long txBytes, long rxBytes) {
        // Refreshes the connection UI on every update, then shows both byte counts formatted by
        // Utils.formatBytes.
        refreshConnectionState();
        String txRate = Utils.formatBytes(txBytes,false);
        String rxRate = Utils.formatBytes(rxBytes,false);
        outByteText.setText(txRate);
        inByteText.setText(rxRate);
    }


    public static  void dismissDialog(Dialog dialog,View v) {
        dialog.dismiss();
    }

    public static  void dismissCancelDialog(Dialog dialog,View v) {
        dialog.dismiss();
    }


    public void startTimerService() {
        // The running check avoids calling startService again on a service that is already up.
        if(!isServiceRunning(TimerService.class))
            startService(new Intent(getApplicationContext(), TimerService.class));
    }

    public void startTrafficService() {
        // Runs only when the connection notification preference is on.
        if(prefs.isConnectionNotificationEnabled() && !isServiceRunning(NetworkTrafficUpdate.class))
            startService(new Intent(getApplicationContext(),NetworkTrafficUpdate.class));
    }

    public void stopTrafficService(){
        if(isServiceRunning(NetworkTrafficUpdate.class))
            stopService(new Intent(getApplicationContext(), NetworkTrafficUpdate.class));
    }

    public void stopTimerService(){
        if(isServiceRunning(TimerService.class))
            stopService(new Intent(getApplicationContext(), TimerService.class));
    }

    public void disconnect(Dialog disconnectDialog, View mV)
    {
        // The UI is refreshed before the stop request. The dialog is dismissed right away, without
        // waiting for DisconnectCallback.
        refreshConnectionState();
        VPN sdkSession = UnifiedSDK.getInstance().getVPN();
        DisconnectCallback removeCallback = new DisconnectCallback(this);
        sdkSession.stop("m_ui", removeCallback);
        disconnectDialog.dismiss();
    }


    @Override
    public void getServerInfo(final Callback<String> callback) {
            // Yields "country,city" from the session when connected, or countryCode in any other
            // state.
            UnifiedSDK.getVpnState(new CountryConnectCallback(MainActivity.this, callback));
    }


    @Override
    public void vpnError(VpnException error) {
        refreshConnectionState();
        showError(error);
    }



    @Override
    public void vpnStateChanged(VPNState state) {
        refreshConnectionState();
        // Any state other than CONNECTED, including intermediate ones, stops both services.
        if (state == VPNState.CONNECTED) {
            startTimerService();
            startTrafficService();
        } else {
            stopTimerService();
            stopTrafficService();
        }
    }

    public final boolean  isServiceRunning(Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. Matching is by fully qualified class
        // name, and this app's own services are still listed on newer Android versions.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return  false;
    }

    @Override
    public void isConnected(final Callback<Boolean> callback) {
        UnifiedSDK.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(VPNState state) {
                callback.success(state == VPNState.CONNECTED);
            }

            @Override
            public void failure(VpnException error) {
                // A failed state query is reported as not connected, so callers only ever receive
                // success.
                callback.success(false);
            }
        });
    }

    public void registerConnectionListener(Callback<Boolean> callback) {
        // Reports through the callback whether the backend session is logged in; requestConnection
        // uses the answer to decide whether findServer must run first.
        UnifiedSDK.getInstance().getBackend().isLoggedIn(callback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_connect) {
            // A press less than 1000 ms after the last accepted one is dropped. With the last
            // accepted press at 5000 ms, a press at 5600 ms is ignored. Only accepted presses
            // update lastClickTime.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            isConnected(new Callback<Boolean >() {
                @Override
                public void success(Boolean isConnected) {
                    if (isConnected)
                    {
                        final Dialog disconnectDialog = new Dialog(MainActivity.this);
                        disconnectDialog.setContentView(R.layout.disconnect_dialog);
                        disconnectDialog.setTitle("");
                        Button disconnect = (Button)  disconnectDialog.findViewById(R.id.disconnect);
                        Button cancel = (Button)  disconnectDialog.findViewById(R.id.cancel);
                        disconnectDialog.show();
                        disconnect.setOnClickListener(mV -> disconnect(disconnectDialog,mV));
                        cancel.setOnClickListener(v -> dismissCancelDialog(disconnectDialog,v));
                    } else {
                        // When rewardAd's a() returns true, its b() is called; otherwise the
                        // interstitial check runs. In both cases requestConnection follows at
                        // once.
                        if (((dh) rewardAd).a()) {
                            ((dh) rewardAd).b();
                        } else {
                            // show the interstitial only when it has loaded
                            pj2 adImpl = interstitialAd.a_5;
                            boolean loaded = false;
                            try {
                                // adImpl.e may be null. In that case, or when the remote call
                                // throws, loaded stays false.
                                if (adImpl.e != null) {
                                    loaded = adImpl.e.X();
                                }
                            } catch (RemoteException e) {
                                Utils.logError("#007 Could not call remote method.", e);
                            }
                            if (loaded) {
                                interstitialAd.a();
                            }
                        }
                        requestConnection();
                    }
                    // Runs after either branch, so the button reflects the state read at the time
                    // of the click.
                    refreshConnectionState();
                }
                @Override
                public void failure(VpnException error) {
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Clearing the flag lets the next MainActivity run the auto-start check again.
        Tuna.sdkReady = false;
        stopTrafficService();
        stopTimerService();
        super.onDestroy();
    }


    @Override
    public void onStop() {
        // Pairs with the registrations in onStart. The toast is cancelled here and recreated on
        // the next start.
        UnifiedSDK.removeTrafficListener(this);
        UnifiedSDK.removeVpnStateListener(this);
        toast.cancel();
        super.onStop();
    }

    public void reconnectToCountry() {
        if (Utils.isNetworkConnected(getApplicationContext())) {
            // Only the timer service is stopped here; vpnStateChanged stops the traffic service
            // once the state leaves CONNECTED.
            stopTimerService();
            VPN sdkSession = UnifiedSDK.getInstance().getVPN();
            // Both outcomes of the stop lead to requestConnection, so a failed stop still attempts
            // a new connection. The new session takes its location from the selected_server
            // preference in startVpnSession.
            CompletableCallback removeCallback = new CompletableCallback(){
                @Override
                public void complete() {
                    refreshConnectionState();
                    requestConnection();
                }
                @Override
                public void error(VpnException e) {
                    refreshConnectionState();
                    requestConnection();
                }
            };
            sdkSession.stop("m_ui", removeCallback);
        } else {
            showToast(getString(R.string.net_unavailable));
        }
    }
}
