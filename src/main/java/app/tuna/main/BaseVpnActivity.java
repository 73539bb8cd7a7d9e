/*
 * Abstract base for the VPN main screen. onCreate wires the toolbar drawer, bottom navigation and
 * connect views, configures the UnifiedSDK client, may show a review prompt and starts ad loads.
 * refreshConnectionState asks the SDK for the VPN state and reshapes the button, stats, progress
 * bars and ripple. While connecting it starts animateProgress on a worker thread, which fills the
 * bar before the connected look appears. Subclasses supply isConnected and getServerInfo, whose
 * comma-separated code and address update the flag, country, IP label and world-map flip. onResume
 * and onPause pair the timer receiver and the ten-second periodicRefresh loop, and onResume
 * restarts into MainActivity when the language has changed.
 */
package app.tuna.main;


import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import b.e.b.a.a.j;
import b.e.b.a.f.a.dh;
import b.e.b.a.f.a.sj2;
import b.e.b.a.f.a.vg;

import com.anchorfree.partner.api.ClientInfo;
import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.exceptions.VpnException;
import com.anchorfree.vpnsdk.vpnservice.VPNState;
import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import app.speed.test.LocaleManager;
import app.speed.test.PrefsStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.zenlara.free.proxy.tunavpn.AboutActivity;
import net.zenlara.free.proxy.tunavpn.ConnectionSpeedActivity;
import net.zenlara.free.proxy.tunavpn.FaqsActivity;
import net.zenlara.free.proxy.tunavpn.LanguageActivity;
import net.zenlara.free.proxy.tunavpn.MainActivity;
import net.zenlara.free.proxy.tunavpn.PrivacyPolicyActivity;
import net.zenlara.free.proxy.tunavpn.ProxyActivity;
import net.zenlara.free.proxy.tunavpn.R;
import net.zenlara.free.proxy.tunavpn.ServerActivity;
import net.zenlara.free.proxy.tunavpn.SettingsActivity;
import net.zenlara.free.proxy.tunavpn.Tuna;

public abstract class BaseVpnActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public TextView outByteText;
    public TextView inByteText;
    public TextView serverText;
    public TextView ipText;
    public TextView timerText;
    public Button connectButton;

    public ImageView flagImage;
    public ImageView upArrow;
    public ImageView downArrow;
    public NavigationView navigationView;
    public BottomNavigationView bottomNavigation;
    public AdView adView;
    public j interstitialAd;
    public RipplePulseLayout ripplePulse;
    /**
     * Picks the Reconnect label over the Connect label in the idle-looking branch of
     * refreshConnectionState; the connected branch clears it.
     */
    public boolean reconnect = false;
    public boolean isReady = false;
    public ProgressBar connectProgress;
    public ProgressBar disconnectProgress;
    /**
     * Step of the connect progress bar, advanced by the animateProgress thread and reset to 0 by
     * most branches of refreshConnectionState. It runs from 1 up to 100 while connecting and
     * reaches 101 on the final fill.
     */
    public int progressCount = 0;
    /**
     * Built while the activity object is constructed on the main thread, so the worker in
     * animateProgress posts its bar updates through it to the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * True while an animateProgress thread runs: refreshConnectionState sets it when starting one,
     * and animateProgress clears it on exit. While it is set, the connected branch leaves the UI
     * alone so the bar can finish filling first.
     */
    public boolean connecting = false;
    public LocaleManager languageStore;
    /**
     * Language captured in onCreate; onResume compares the stored language against it to decide
     * whether to rebuild the screen.
     */
    public String initialLanguage = "";
    public ImageView verifiedImage;
    public PrefsStore preferences;
    public ImageView worldMap;
    /**
     * Last state returned to refreshConnectionState. The animateProgress loop and the world-map
     * flip read it, so they only see changes after another refresh.
     */
    public VPNState vpnState;
    public b.e.b.a.a.b0.b_2 rewardAd;

    /**
     * Builds a client config with one backend URL and a carrier id and registers it with the SDK;
     * refreshConnectionState later reaches that instance through the no-argument getInstance().
     * Called once from onCreate, before any state query.
     */
    public final void initClient() {
        ClientInfo.Builder builder = ClientInfo.newBuilder();
        builder.urls.add("https://awebhtpo3u8g5t.ecoweb-network.com");
        builder.carrierId = "YOUR_CARRIER_ID";
        ClientInfo info = builder.build();
        UnifiedSDK.clearInstances();
        UnifiedSDK.getInstance(info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Raises the drawer's menu view to the top of its parent's child order, so it draws and
        // takes touches above the main content.
        navigationView.bringToFront();

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // register the toggle as a drawer listener
        drawerLayout.addDrawerListener(toggle);
        // sync the toggle indicator with the current drawer state
        toggle.syncState();

        // requireNonNull throws if no action bar exists; setSupportActionBar above installs one
        // from the toolbar, so that call must stay before this line.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);

        navigationView.setNavigationItemSelectedListener(this);

        bottomNavigation = findViewById(R.id.BottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(bottomNavListener);
        // Marks the VPN tab as current; its listener branch returns true without navigating, and
        // onResume re-marks it after returning from the speed screen.
        bottomNavigation.getMenu().getItem(0).setChecked(true);

        initClient();

        ripplePulse = findViewById(R.id.RipplePulseLayout);

        connectButton = findViewById(R.id.btn_connect);
        connectButton.setOnClickListener(this);

        outByteText = findViewById(R.id.OutByte);
        inByteText = findViewById(R.id.InByte);
        serverText = findViewById(R.id.selectedServer);
        ipText = findViewById(R.id.ip);
        timerText = findViewById(R.id.Timer);
        flagImage = findViewById(R.id.countryFlag);
        upArrow = findViewById(R.id.up_arrow);
        downArrow = findViewById(R.id.down_arrow);
        verifiedImage = findViewById(R.id.verifiedServer);
        worldMap = findViewById(R.id.world_map);

        connectProgress = findViewById(R.id.progress_circular);
        disconnectProgress = findViewById(R.id.progress_circular2);

        // Traffic counters and arrows start hidden; only the connected branch of
        // refreshConnectionState makes them visible.
        outByteText.setVisibility(View.GONE);
        inByteText.setVisibility(View.GONE);
        upArrow.setVisibility(View.GONE);
        downArrow.setVisibility(View.GONE);

        ripplePulse.startRippleAnimation();

        languageStore = new LocaleManager(this);
        initialLanguage = languageStore.getLanguage();
        preferences = new PrefsStore(this);

        // While not_reviewed is false, every onCreate bumps launch_count, and the first one stores
        // date_first_launch. Example: first launch on day 0, then the 30th launch on day 15 passes
        // both tests and shows the dialog, while 40 launches by day 10 do not. Once both
        // thresholds pass, the dialog shows on every later onCreate for as long as not_reviewed
        // stays false.
        Utils.reviewStore = new PrefsStore(this);
        if (!Utils.reviewStore.prefs.getBoolean("not_reviewed", false)) {
            int launchCount = Utils.reviewStore.prefs.getInt("launch_count", 0) + 1;
            Utils.reviewStore.editor.putInt("launch_count", launchCount);
            Utils.reviewStore.editor.apply();
            // A stored 0 means no first-launch time yet, so the current time is written once and
            // kept on later launches.
            long firstLaunch = Utils.reviewStore.prefs.getLong("date_first_launch", 0L);
            if (firstLaunch == 0L) {
                firstLaunch = System.currentTimeMillis();
                Utils.reviewStore.editor.putLong("date_first_launch", firstLaunch);
                Utils.reviewStore.editor.apply();
            }
            // ask for a review after 14 days and at least 30 launches
            if (System.currentTimeMillis() >= firstLaunch + 1209600000L && launchCount >= 30) {
                Dialog dialog = new Dialog(this);
                // A transparent window background lets the popup layout's own shape show instead
                // of the default dialog frame.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.review_popup);
                dialog.setTitle("");
                ImageView closeButton = dialog.findViewById(R.id.closeWindow);
                Button rateButton = dialog.findViewById(R.id.btn_rateUs);
                Button feedbackButton = dialog.findViewById(R.id.btn_feedback);
                dialog.show();
                closeButton.setOnClickListener(new DismissDialogListener(dialog));
                rateButton.setOnClickListener(v -> Utils.rateApp(dialog, this, v));
                feedbackButton.setOnClickListener(v -> Utils.sendFeedback(this, dialog, v));
            }
        }

        // The banner view is given one request at creation; nothing here reloads it.
        adView = findViewById(R.id.adView);
        b.e.b.a.a.e_2 adRequest = new b.e.b.a.a.e_2.a_2().a();
        adView.a(adRequest);

        // The load starts before the listener is attached. The listener's a() callback then calls
        // loadInterstitialAd again, so each time that callback fires a new request goes out.
        interstitialAd = new j(this);
        loadInterstitialAd();
        interstitialAd.a(new b.e.b.a.a.c_2() {
            @Override
            public void a() {
                loadInterstitialAd();
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

            @Override
            public void n() {
            }
        });

        // The object from sj2.b().a(this) is cast to dh here and in loadRewardAd, so a different
        // runtime type throws ClassCastException. Its S() callback below calls loadRewardAd again.
        rewardAd = sj2.b().a(this);
        loadRewardAd();
        ((dh) rewardAd).a(new b.e.b.a.a.b0.c_2() {
            @Override
            public void A() {
            }

            @Override
            public void D() {
            }

            @Override
            public void S() {
                loadRewardAd();
            }

            @Override
            public void V() {
            }

            @Override
            public void W() {
            }

            @Override
            public void a(vg vgVar) {
            }

            @Override
            public void b(int i) {
            }

            @Override
            public void c0() {
            }
        });

    }

    @Override
    public void onPause() {
        // The loop is cancelled first so no queued refresh runs later, one last refresh updates
        // the UI, then the receiver registered in onResume is removed. Unregistering without that
        // registration throws IllegalArgumentException, so the two calls must stay paired.
        super.onPause();
        mainHandler.removeCallbacks(periodicRefresh);
        refreshConnectionState();
        unregisterReceiver(timerReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        bottomNavigation.getMenu().getItem(0).setChecked(true);
        isConnected(new Callback<Boolean>() {
            @Override
            public void success(Boolean status) {
                if (status) {
                    // Removing before posting keeps a single refresh chain when onResume runs
                    // while a chain is already queued. If isConnected reports false or fails, no
                    // loop is started here.
                    mainHandler.removeCallbacks(periodicRefresh);
                    refreshConnectionState();
                    mainHandler.post(periodicRefresh);
                }

            }

            @Override
            public void failure(VpnException error) {
            }
        });
        // The countdown broadcast is listened for only between onResume and onPause.
        registerReceiver(timerReceiver, new IntentFilter("net.zenlara.free.proxy.tunavpn.service.timerservice"));

        // If the language was changed elsewhere since onCreate, the screen restarts as
        // MainActivity without a transition, so its views and strings are rebuilt from scratch.
        if (!this.initialLanguage.equals(languageStore.getLanguage())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Sets the unit id from resources, then issues a freshly built request; called at startup and
     * again from the listener in onCreate.
     */
    public void loadInterstitialAd() {
        interstitialAd.a(getResources().getString(R.string.interstitial_ad_id));
        interstitialAd.a(new b.e.b.a.a.e_2.a_2().a());
    }

    /**
     * Unlike loadInterstitialAd, this passes the request's a field rather than the request object,
     * together with the unit id from resources.
     */
    public void loadRewardAd() {
        String adUnitId = getResources().getString(R.string.reward_ad_id);
        b.e.b.a.a.e_2 adRequest = new b.e.b.a.a.e_2.a_2().a();
        ((dh) rewardAd).a(adUnitId, adRequest.a);
    }

    /**
     * Returning true selects the tapped item. The VPN tab needs no navigation because this screen
     * is that tab, and the speed tab opens ConnectionSpeedActivity without finishing this one. Any
     * other id returns false and the selection does not change.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = item -> {
        switch (item.getItemId()) {
            case R.id.BottomNavigation_vpn:
                return true;
            case R.id.BottomNavigation_connectionSpeed:
                Intent connectIntent = new Intent(this, ConnectionSpeedActivity.class);
                startActivity(connectIntent);
                return true;
        }
        return false;
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the server list is refused with a toast during the three connecting states, and
        // an SDK failure does nothing. The method returns true at once because the check finishes
        // asynchronously.
        if (item.getItemId() == R.id.action_vpn_server) {
            UnifiedSDK.getVpnState(new Callback<VPNState>() {
                @Override
                public void success(VPNState status) {
                    if (status == VPNState.CONNECTING_VPN
                            || status == VPNState.CONNECTING_CREDENTIALS
                            || status == VPNState.CONNECTING_PERMISSIONS) {
                        showToast(getString(R.string.vpn_is_connecting_msg));
                    } else {
                        Intent intent = new Intent(getApplicationContext(), ServerActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void failure(VpnException error) {
                }
            });

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The switch runs in a zero-delay post, so it executes after this method returns and after
        // the drawer has closed without animation. FAQ, privacy and the external-app items start
        // their own intents and return. Language, proxy, settings and about fall through to the
        // shared start below, and an unknown id leaves serverIntent null so nothing starts.
        new Handler().postDelayed(() -> {
            Intent serverIntent = null;
            switch (menuItem.getItemId()) {
                case R.id.language:
                    serverIntent = new Intent(this, LanguageActivity.class);
                    break;
                case R.id.proxy_setting:
                    serverIntent = new Intent(this, ProxyActivity.class);
                    break;
                case R.id.app_setting:
                    serverIntent = new Intent(this, SettingsActivity.class);
                    break;
                case R.id.faq:
                    serverIntent = new Intent(this, FaqsActivity.class);
                    startActivity(serverIntent);
                    // FAQ and privacy suppress the transition animation; the other screens opened
                    // below keep the default one.
                    overridePendingTransition(0, 0);
                    return;
                case R.id.about:
                    serverIntent = new Intent(this, AboutActivity.class);
                    break;
                case R.id.privacy_policy:
                    serverIntent = new Intent(this, PrivacyPolicyActivity.class);
                    startActivity(serverIntent);
                    overridePendingTransition(0, 0);
                    return;
                case R.id.share:
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, getString(com.anchorfree.pingtool.R.string.app_name));
                        String sAux = "Hi, I found a fantastic free VPN app,\nTUNA VPN! Get it now from\n";
                        // The share text ends with this app's store listing. Any failure while
                        // starting the chooser shows a short error toast instead of propagating.
                        sAux = sAux + "https://play.google.com/store/apps/details?id=" + "net.zenlara.free.proxy.tunavpn";
                        i.putExtra(Intent.EXTRA_TEXT, sAux);
                        startActivity(Intent.createChooser(i, "choose one"));
                    } catch (Exception ignored) {
                        Toast.makeText(BaseVpnActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return;
                case R.id.rate_us:
                    try {
                        // The web store link is tried first; when no app can handle it, the
                        // market: scheme is tried, and a second ActivityNotFoundException is not
                        // caught.
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(rateIntent);
                    } catch (ActivityNotFoundException e) {
                        Intent noMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(noMarketIntent);
                    }
                    return;
                case R.id.feedback:
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps; the
                    // address and subject go in as extras.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("mailto:"));
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tuna VPN Feedback");
                    startActivity(Intent.createChooser(sendIntent, "Send Feedback:"));
                    return;
            }
            if (serverIntent != null) {
                startActivity(serverIntent);
            }
        }, 0);
        drawerLayout.closeDrawer(GravityCompat.START, false);
        // Returning false leaves the tapped item unhighlighted in the drawer.
        return false;
    }

    /**
     * Runs on the worker thread that refreshConnectionState starts when the SDK reports a
     * connecting state. It loops while vpnState is one of the two connecting states or CONNECTED;
     * CONNECTING_PERMISSIONS or any other state ends it at once. vpnState only changes when
     * refreshConnectionState runs again, for example from periodicRefresh.
     */
    public void animateProgress() {
        while (vpnState == VPNState.CONNECTING_VPN
                || vpnState == VPNState.CONNECTING_CREDENTIALS
                || vpnState == VPNState.CONNECTED) {
            progressCount += 1;
            handler.post(() -> connectProgress.setProgress(progressCount));
            // While connecting, the bar advances one step per 800 ms, so 100 steps take about 80
            // seconds; at 100 a slow-connection toast is shown and the count restarts at 1.
            if (vpnState == VPNState.CONNECTING_VPN
                    || vpnState == VPNState.CONNECTING_CREDENTIALS) {
                try {
                    // Interrupts are only printed, so the thread stops only when the state check
                    // fails or the fill completes.
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (progressCount >= 100) {
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.slow_internet_connection, Toast.LENGTH_LONG).show());
                    progressCount = 1;
                }
            } else if (vpnState == VPNState.CONNECTED) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Once connected, 25 ms steps fill the rest quickly: from 40, for example, 61
                // steps over about 1.5 seconds pass 100 and break out.
                if (progressCount > 100) {
                    break;
                }
            }
        }
        // Clearing connecting before the refresh lets the connected branch, which was skipped
        // during the animation, now apply the connected look.
        connecting = false;
        refreshConnectionState();
    }

    public void refreshConnectionState() {
        // Fires three independent SDK requests: the VPN state drives the widgets below, the login
        // check result is ignored, and the subclass's getServerInfo updates the server labels and
        // map. The state is cached in vpnState before the switch.
        UnifiedSDK.getVpnState(new Callback<VPNState>() {
            @Override
            public void success(VPNState status) {
                vpnState = status;
                // Cases match VPNState ordinals, not names. Reordering the enum's constants changes
                // which branch runs.
                switch (status.ordinal()) {
                    // This branch disables the button, shows the ripple and timer, and hides the
                    // stats and both spinners without changing the button text.
                    case 3:
                        connectButton.setEnabled(false);
                        hideStats();
                        ripplePulse.startRippleAnimation();
                        connectProgress.setVisibility(View.GONE);
                        disconnectProgress.setVisibility(View.GONE);
                        timerText.setVisibility(View.VISIBLE);
                        progressCount = 0;
                        break;
                    case 1:
                        // Skipped while an animateProgress thread is filling the bar; that
                        // thread's final refresh applies this branch instead.
                        if (!connecting) {
                            connectButton.setEnabled(true);
                            connectButton.setText(R.string.connected);
                            connectButton.setBackgroundResource(R.drawable.speed_round_button_green);

                            outByteText.setVisibility(View.VISIBLE);
                            inByteText.setVisibility(View.VISIBLE);
                            upArrow.setVisibility(View.VISIBLE);
                            downArrow.setVisibility(View.VISIBLE);
                            ipText.setVisibility(View.VISIBLE);
                            verifiedImage.setVisibility(View.VISIBLE);
                            timerText.setVisibility(View.VISIBLE);
                            ripplePulse.stopRippleAnimation();
                            reconnect = false;
                            progressCount = 0;
                            connectProgress.setVisibility(View.GONE);
                            disconnectProgress.setVisibility(View.GONE);
                        }
                        break;
                    // This branch re-enables the button and sets Tuna.notificationsEnabled, which
                    // arms the world-map flip for the next connected server update.
                    case 2:
                        connectButton.setEnabled(true);
                        connectButton.setText(reconnect ? R.string.reconnect : R.string.connect);
                        connectButton.setBackgroundResource(R.drawable.speed_round_button);
                        Tuna.notificationsEnabled = true;
                        hideStats();
                        timerText.setVisibility(View.VISIBLE);
                        ripplePulse.startRippleAnimation();
                        connectProgress.setVisibility(View.GONE);
                        disconnectProgress.setVisibility(View.GONE);
                        progressCount = 0;
                        break;
                    // Only the disconnect spinner is shown; progressCount is left as it was.
                    case 7:
                        connectButton.setEnabled(false);
                        connectButton.setText(R.string.disconnecting);
                        connectButton.setBackgroundResource(R.drawable.speed_round);
                        connectProgress.setVisibility(View.GONE);
                        disconnectProgress.setVisibility(View.VISIBLE);
                        break;
                    // Each of these three ordinals shows the connect spinner, stops the ripple,
                    // and hides the timer and stats.
                    case 4:
                    case 5:
                    case 6:
                        connectButton.setEnabled(false);
                        connectButton.setText(R.string.connecting);
                        ripplePulse.stopRippleAnimation();
                        connectButton.setBackgroundResource(R.drawable.speed_round);
                        hideStats();
                        timerText.setVisibility(View.GONE);
                        disconnectProgress.setVisibility(View.GONE);
                        connectProgress.setVisibility(View.VISIBLE);
                        // A progress thread is started only when none is running, however often
                        // a connecting state is seen.
                        if (!connecting) {
                            Thread timer = new Thread(() -> animateProgress());
                            timer.start();
                        }
                        connecting = true;
                        break;
                }
            }

            @Override
            public void failure(VpnException error) {
            }
        });
        UnifiedSDK.getInstance().getBackend().isLoggedIn(new Callback<Boolean>() {
            @Override
            public void success(Boolean status) {
            }

            @Override
            public void failure(VpnException error) {
            }
        });
        // success does all its view work inside runOnUiThread, so the views are updated on the UI
        // thread whichever thread delivers the result.
        getServerInfo(new WorldMapListener() {
            @Override
            public void success(String countryInfo) {

                runOnUiThread(() -> {
                    String[] split = countryInfo.split(",");
                    // A two-letter first part is treated as a region code. With "DE" it is stored
                    // as selected_server, flags/de.png is opened from assets, and the country name
                    // is shown through Locale. Anything else shows the unknown label and the plain
                    // world image.
                    if (split[0].length() == 2) {
                        preferences.editor.putString("selected_server", split[0]);
                        preferences.editor.apply();
                        Bitmap img = null;
                        ImageView improved = flagImage;
                        String lowercase = split[0].toLowerCase(Locale.ROOT);
                        String flag = lowercase + ".png";
                        AssetManager assetManager = getAssets();
                        InputStream inputStream = null;
                        // If the flag asset cannot be opened, the exception is only printed and
                        // inputStream stays null for the decode and close below.
                        try {
                            inputStream = assetManager.open("flags/" + flag);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        img = BitmapFactory.decodeStream(inputStream);
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        improved.setImageBitmap(img);
                        // One Locale carries only the region and the other only the stored
                        // language, so getDisplayCountry names the server's country in the user's
                        // chosen language.
                        Locale localeDe = new Locale.Builder().setRegion(split[0]).build();
                        Locale locale = new Locale.Builder().setLanguage(languageStore.getLanguage()).build();

                        serverText.setText(localeDe.getDisplayCountry(locale));

                        ipText.setText(String
                                .format(
                                        Locale.getDefault(),
                                        getString(R.string.virtual_label),
                                        split[1]));
                        // The flip runs once per connect: the flag is cleared here and set again
                        // only by the idle branch of refreshConnectionState.
                        if (Tuna.notificationsEnabled && vpnState == VPNState.CONNECTED) {
                            Tuna.notificationsEnabled = false;
                            ObjectAnimator dim0 = ObjectAnimator.ofFloat(worldMap, "scaleX", 1f, 0);
                            ObjectAnimator dim1 = ObjectAnimator.ofFloat(worldMap, "scaleX", 0, 1f);
                            // The camera distance is scaled by density/3 plus density. At density
                            // 3 that is 1 + 3, so the current distance is multiplied by 4; because
                            // it scales the existing value, the distance grows with each flip.
                            final float scaleFactor = getResources().getDisplayMetrics().density / 3;
                            final float ratio = (scaleFactor + getResources().getDisplayMetrics().density) * worldMap.getCameraDistance();
                            worldMap.setCameraDistance(ratio);
                            dim0.setDuration(700);
                            dim1.setDuration(700);
                            dim0.setInterpolator(new DecelerateInterpolator());
                            dim1.setInterpolator(new AccelerateDecelerateInterpolator());
                            // Inside this lambda, this is the WorldMapListener, not the activity.
                            // WorldFlagAnimator therefore receives the listener along with split
                            // and dim1, and only dim0 is started here.
                            dim0.addListener(new WorldFlagAnimator(this, split, dim1));
                            dim0.start();
                        }
                    } else {
                        serverText.setText(R.string.unknown);
                        ipText.setText(String
                                .format(
                                        Locale.getDefault(),
                                        getString(R.string.virtual_label),
                                        split[1]));
                        worldMap.setImageResource(R.drawable.world);
                    }
                });

            }

            // On failure the labels reset and the map returns to the plain world image.
            @Override
            public void failure(VpnException error) {
                serverText.setText(R.string.unknown);
                ipText.setText("");
                worldMap.setImageResource(R.drawable.world);
            }

        });
    }

    /**
     * Server info callback that hands WorldFlagAnimator the activity whose map it flips.
     */
    public abstract class WorldMapListener implements Callback<String> {
        public BaseVpnActivity get() {
            return BaseVpnActivity.this;
        }
    }

    /**
     * A true result in onResume restarts the periodic refresh; a false result or a failure starts
     * nothing.
     */
    public abstract void isConnected(Callback<Boolean> callback);

    /**
     * The listener that refreshConnectionState passes in parses the result string as region code,
     * comma, address.
     */
    public abstract void getServerInfo(Callback<String> callback);

    /**
     * Hides only the IP label and verified badge; the byte counters and arrows shown by the
     * connected branch keep their visibility.
     */
    public void hideStats() {
        ipText.setVisibility(View.GONE);
        verifiedImage.setVisibility(View.GONE);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Refreshes, then reschedules itself ten seconds later on mainHandler, so the chain continues
     * until removeCallbacks runs in onPause or onResume. It is declared before mainHandler but
     * only reads it when run, after construction.
     */
    public final Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            refreshConnectionState();
            mainHandler.postDelayed(periodicRefresh, TimeUnit.SECONDS.toMillis(10L));
        }
    };
    /**
     * Bound to the main looper explicitly, so refreshes from periodicRefresh run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copies the tunacountdown extra into timerText for any broadcast that carries extras; it is
     * active only while registered between onResume and onPause.
     */
    public BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras() != null) {
                timerText.setText(intent.getStringExtra("tunacountdown"));
            }
        }
    };
}
