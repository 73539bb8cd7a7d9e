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

import b.a.i.d6;
import b.a.i.f6;
import b.a.i.p3;
import b.a.i.v5;
import b.a.l.l.b_2;
import b.a.l.l.c_2;
import b.a.l.l.f_2;
import b.a.l.l.i;
import b.a.l.n.o;
import b.a.l.n.p;
import b.a.l.n.r;
import b.a.l.u.t;
import b.a.l.w.s2;
import app.tuna.main.Utils;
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

/**
 * Main VPN screen. It connects, reconnects and disconnects through the session calls, and shows
 * errors and live traffic.
 */
public class MainActivity extends BaseVpnActivity
        implements  f_2, i{

    public static String TAG = MainActivity.class.getSimpleName();

    public PrefsStore prefs;

    public String countryCode = null;
    public ProgressDialog progressDialog;
    public Gson gson = new Gson();
    public Type listType = new TypeToken<List<String>>() { }.getType();


    public long lastClickTime = 0;
    public Toast toast = null;
    public boolean firstAttempt = true;


    public void showError(Throwable th) {
        Log.w(TAG, th);

        int strId = R.string.busy_server_msg;

        // Only b.a.l.n.i and subclasses of o produce a toast. Any other Throwable is only logged
        // before the state refresh.
        if (th instanceof b.a.l.n.i) {
            strId = R.string.check_internet;
            showToast(getString(strId));
        } else if (th instanceof o) {

            // An o that matches none of these subtypes keeps the busy-server message.
            if (th instanceof r) {
                strId = R.string.user_revoked_vpn_permissions;
            } else if (th instanceof p) {
                strId = R.string.user_cancelled_to_grant_vpn_permission;
            } else if (th instanceof b.a.l.t.i) {
                int code = ((b.a.l.t.i) th).b;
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
        refreshConnectionState();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START, true);
        } else {
            // A second press while isReady is still true reaches interstitialAd.a(). Each press
            // also schedules the flag to clear 2000 ms later.
            if (isReady)
            {
                interstitialAd.a();
            }
            isReady = true;
            toast.setText(R.string.press_again_exit);
            toast.show();
            new Handler().postDelayed(() -> isReady = false, 2000);
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void onStart() {
        super.onStart();
        // These registrations are undone in onStop, so the two lists must stay paired.
        v5.a((Context)this);
        v5.a((f_2)this); // receive real time in/out bytes
        v5.a((i)this); // listen for errors and state changes
        prefs = new PrefsStore(getApplicationContext());

        // Made once, so a dialog still showing when the user comes back stays the one the
        // server search callbacks dismiss.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setCancelable(false);
        }
        // This is created on every onStart, reused by onBackPressed and cancelled in onStop.
        // onBackPressed relies on it already existing.
        toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

        // disable the VPN notification
        if (!prefs.isConnectionNotificationEnabled()) {
            NotificationConfig notificationConfig = NotificationConfig.newBuilder().disabled().build();
            v5.a(notificationConfig);
        }

        //auto start
        if (!Tuna.sdkReady) {
            Tuna.sdkReady = true;
            if (prefs.prefs.getBoolean("auto_start", false)) {
                v5.b(new b_2<s2>() {
                    @Override
                    public void a(s2 state) {
                        if (state == s2.IDLE) {
                            requestConnection();
                        }
                    }

                    @Override
                    public void a(o error) {

                    }
                });
            }
        }

        //shortcut to connect to country
        countryCode = getIntent().getStringExtra("country");

        if (countryCode != null)
        {
            // The extra is removed at once so that a later onStart on the same intent does not
            // repeat the switch. Reconnection happens only when the state is CONNECTED.
            getIntent().removeExtra("country");
            v5.b(new b_2<s2>() {
                @Override
                public void a(s2 state) {
                    if (state == s2.CONNECTED) {
                        getIntent().removeExtra("country");
                        reconnectToCountry();
                    }
                }

                @Override
                public void a(o error) { }
            });
        }
    }

    public void startVpnSession() {
        String selectedServer = null;

        List<String> countries = new ArrayList<>();
        // If the stored JSON parses to null, the list holds one empty entry rather than none.
        if(gson.fromJson(prefs.getUnproxiedApp(), listType) != null) {
            countries.addAll((Collection) gson.fromJson(prefs.getUnproxiedApp(), listType));
        } else {
            countries.add("");
        }

        LinkedList<String> apps = new LinkedList<>();
        // The comma split yields two bypass patterns.
        Collections.addAll(apps, "*facebook.com,*wtfismyip.com".split(","));

        String transport;
        List<String> priorityTransports = new ArrayList<>();
        priorityTransports.add("hydra");
        priorityTransports.add("openvpn_tcp");
        priorityTransports.add("openvpn_udp");

        // A value of 1 gives openvpn_udp. A value of 2, also the default when the key is unset,
        // gives openvpn_tcp. Any other value gives hydra. The priority list always holds all three
        // in this fixed order.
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

        SessionConfig.b_2 configBuilder = new SessionConfig.b_2();
        // The same "m_ui" literal is passed to the stop calls in disconnect and
        // reconnectToCountry, so keep them identical.
        configBuilder.d = "m_ui";
        configBuilder.n.clear();
        configBuilder.n.addAll(priorityTransports);
        configBuilder.h = transport;
        selectedServer = prefs.prefs.getString("selected_server","");
        configBuilder.e = selectedServer;

        b.a.l.w.c3.c_2.b_2 requestBuilder = b.a.l.w.c3.c_2.b();
        requestBuilder.b.clear();
        requestBuilder.b.addAll(countries);
        requestBuilder.a = 2;
        configBuilder.g = new b.a.l.w.c3.c_2(requestBuilder, null);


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

        // "block_malware_website" defaults to true. This rebuilds the base config plus a malware
        // block category, so any change to the base builder must be made in both places.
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
            configBuilder.a = fireshieldConfig;

        b.a.i.p6.a_2.c_2 bypassRule = new b.a.i.p6.a_2.c_2("bypass", Collections.<String, Object>emptyMap(), apps);
        configBuilder.b_4.add(bypassRule);

        f6 sdkSession = v5.b().a();

        c_2 connectCallback = new c_2(){
            @Override
            public void a() {
               // The popup appears only while "launch_count" is below 3, and a missing key counts
               // as 0.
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
                // On this path the traffic service starts only on API 23 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startTrafficService();
                }
                refreshConnectionState();
            }

            @Override
            public void a(o e) {
                showError(e);
            }
        };
        ((p3)sdkSession).a(configBuilder.a(), connectCallback);
    }

    public  void  requestConnection(){
        // When Utils.isNetworkConnected returns false, nothing is started and only the
        // net_unavailable toast is shown.
        if (Utils.isNetworkConnected(getApplicationContext())) {
            c_2 connectionCallback = new c_2(){
                @Override
                public void a() {
                    // A true result starts the session directly. A false result first shows the
                    // progress dialog and runs findServer, which then starts the session.
                    registerConnectionListener(new b_2<Boolean>() {
                        @Override
                        public void a(Boolean isConnected) {
                            if (isConnected) {
                                startVpnSession();
                            } else {
                                progressDialog.setMessage(getString(R.string.finding_server));
                                // Guarded because this can run again while the dialog is already
                                // up.
                                if (!progressDialog.isShowing())
                                {
                                    progressDialog.show();
                                }
                                findServer();
                            }
                        }

                        @Override
                        public void a(o error) {
                            showError(error);
                        }
                    });
                }

                @Override
                public void a(o e) {
                    showError(e);
                }
            };
            d6.c().g.a.a().d(new t(connectionCallback));
        } else {
            showToast(getString(R.string.net_unavailable));
        }
    }

    public void findServer(){
        b.a.f.c.d.a_2 query = new b.a.f.c.d.a_2("anonymous");
        v5.b().b().a(query, new b_2<b.a.f.c.i.e_2>() {
            @Override
            public void a(b.a.f.c.i.e_2 serverResponse) {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                startVpnSession();
            }

            @Override
            public void a(o error) {
                // The first failure retries once. Nothing here sets firstAttempt back to true, so
                // only the first failure in this activity's lifetime retries.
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
    public void a(long txBytes, long rxBytes) {
        // The state is refreshed on every traffic update, before both byte counts are formatted.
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
        if(!isServiceRunning(TimerService.class))
            startService(new Intent(getApplicationContext(), TimerService.class));
    }

    public void startTrafficService() {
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
        refreshConnectionState();
        f6 sdkSession = v5.b().a();
        DisconnectCallback removeCallback = new DisconnectCallback(this);
        ((p3)sdkSession).a("m_ui", removeCallback);
        // The dialog closes without waiting for the stop callback.
        disconnectDialog.dismiss();
    }


    @Override
    public void getServerInfo(final b_2<String> callback) {
            v5.b(new CountryConnectCallback(MainActivity.this, callback));
    }


    @Override
    public void a(o error) {
        refreshConnectionState();
        showError(error);
    }



    @Override
    public void a(s2 state) {
        refreshConnectionState();
        if (state == s2.CONNECTED) {
            startTimerService();
            startTrafficService();
        } else {
            stopTimerService();
            stopTrafficService();
        }
    }

    public final boolean  isServiceRunning(Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. Matching is by fully qualified class name, so a
        // renamed service class is still found.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return  false;
    }

    @Override
    public void isConnected(final b_2<Boolean> callback) {
        v5.b(new b_2<s2>() {
            @Override
            public void a(s2 state) {
                callback.a(state == s2.CONNECTED);
            }

            @Override
            public void a(o error) {
                callback.a(false);
            }
        });
    }

    public void registerConnectionListener(b_2<Boolean> callback) {
        v5.b().b().b(callback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_connect) {
            // Taps within 1000 ms of the previous accepted tap are ignored. elapsedRealtime is
            // monotonic, so clock changes do not affect this.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            isConnected(new b_2<Boolean >() {
                @Override
                public void a(Boolean isConnected) {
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
                        // A connection is requested whether or not an ad was shown.
                        if (((dh) rewardAd).a()) {
                            ((dh) rewardAd).b();
                        } else {
                            // show the interstitial only when it has loaded
                            pj2 adImpl = interstitialAd.a_5;
                            boolean loaded = false;
                            try {
                                if (false) {
                                    throw (RemoteException) null;
                                }
                                // A missing adImpl.e, or a RemoteException, leaves loaded false,
                                // so nothing is shown.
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
                    refreshConnectionState();
                }
                @Override
                public void a(o error) {
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Clearing this lets the next MainActivity instance auto-start again. The services are
        // stopped before super.onDestroy.
        Tuna.sdkReady = false;
        stopTrafficService();
        stopTimerService();
        super.onDestroy();
    }


    @Override
    public void onStop() {
        // This removes the same two listeners that onStart added.
        v5.b((f_2)this);
        v5.b((i)this);
        toast.cancel();
        super.onStop();
    }

    public void reconnectToCountry() {
        if (Utils.isNetworkConnected(getApplicationContext())) {
            // The timer is stopped before the session stop so it does not run across the switch.
            stopTimerService();
            f6 sdkSession = v5.b().a();
            c_2 removeCallback = new c_2(){
                @Override
                public void a() {
                    refreshConnectionState();
                    requestConnection();
                }
                // Both the success and the failure paths call requestConnection, so a failed stop
                // still leads to a new connection.
                @Override
                public void a(o e) {
                    refreshConnectionState();
                    requestConnection();
                }
            };
            ((p3)sdkSession).a("m_ui", removeCallback);
        } else {
            showToast(getString(R.string.net_unavailable));
        }
    }
}
