/*
 * Runs a network speed screen. On creation it picks a signal icon from the active network type
 * and, when online, starts a SpeedTestThread whose results are polled onto the UI: ISP name and
 * IP, the device's coordinates and the server tables. Pressing start slides in a progress panel.
 * When that animation ends, runSpeedTest runs on a background thread: it picks the nearest server
 * not in excludedHosts, runs the ping, download and upload testers one after another, and posts
 * live and final figures to the UI. Its last step starts the slide-out, whose listener restores
 * the idle layout and re-enables the button. The UI thread, the test thread and the lifecycle
 * callbacks all share speedTestThread, and leaving the screen interrupts and clears it.
 */
package net.zenlara.free.proxy.tunavpn;

import androidx.appcompat.app.AppCompatActivity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.speed.test.DownloadTester;
import app.speed.test.PingTester;
import app.speed.test.SpeedTester;

import app.tuna.main.SpeedTestThread;

import b.e.b.a.a.e_2;
import app.tuna.main.Utils;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class ConnectionSpeedActivity extends AppCompatActivity {
    /**
     * Menu item 1 is this screen's tab; onCreate and onResume re-check it.
     */
    public BottomNavigationView bottomNavigation;

    public ProgressBar progressSpinner;
    public RipplePulseLayout ripplePulseLayout;
    public Animation slideInAnimation,slideOutAnimation;
    public LinearLayout speedLayout,numberDisplayLayout;
    public RelativeLayout serverProgressLayout;

    public TextView pingText, downloadText, uploadText, ispNameText, ispIpText, numberDisplayText;
    public TextView unitText, pingUnitText, downloadUnitText, uploadUnitText;
    public ImageView networkTypeIcon;
    public Button startButton;
    /**
     * A longitude of exactly 0.0 is read by runSpeedTest as "server data not loaded yet", so these
     * keep their 0.0 defaults until a SpeedTestThread has finished.
     */
    public double sourceLatitude = 0.0;
    public double sourceLongitude = 0.0;
    /**
     * Shows at most two decimals and drops trailing zeros, so 3.14159 becomes "3.14" and 12.50
     * becomes "12.5".
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Both maps are keyed by server ID and copied from the finished thread. serverNames holds the
     * address passed to the testers. In serverDetails, indices 0 and 1 are parsed as latitude and
     * longitude, index 5 is the host name shown and matched against excludedHosts, and index 6 is
     * the ping address.
     */
    public HashMap<Integer, String> serverNames;
    public HashMap<Integer, List<String>> serverDetails;
    /**
     * Host names, compared with index 5 of a server's details, that the nearest-server search
     * skips. It is created only in onCreate's online branch, which is also the only place the
     * start button gets its listener.
     */
    public HashSet<String> excludedHosts;
    //ads
    public com.google.android.gms.ads.AdView adView;
    //Thread objects
    public SpeedTestThread speedTestThread=null;

    /**
     * The Function will handle ActionBar back button click
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();

        // Stops the server-list load before leaving, as onDestroy and the bottom navigation do.
        if (speedTestThread != null) {
            speedTestThread.interrupt();
            speedTestThread = null;
        }

        ConnectionSpeedActivity.this.finish();
        return true;
    }


    /**
     * Returning true marks the tapped item as selected. An unknown item ID returns false and
     * leaves the selection unchanged.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = item -> {

        switch (item.getItemId()) {
            case R.id.BottomNavigation_vpn:

                if (speedTestThread != null) {
                    speedTestThread.interrupt();
                    speedTestThread = null;
                }

                // Opens the main screen with slide transitions. Finishing this one removes it from
                // the back stack, so back does not return here.
                Intent intent = new Intent(ConnectionSpeedActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                ConnectionSpeedActivity.this.finish();
                return true;

            // The tab for this screen is already shown, so selecting it does nothing beyond
            // staying selected.
            case R.id.BottomNavigation_connectionSpeed:
                return true;

        }
        return false;
    };

    /**
     * Once the server list thread has finished, shows the ISP info and the network icon; until
     * then it checks again every 500 ms without blocking the UI thread.
     */
    public void loadServerData() {
        // A check posted before the screen was destroyed starts nothing new.
        if (isDestroyed()) {
            return;
        }
        // A cleared reference, for example after the bottom navigation stopped the thread, is
        // replaced by a fresh load instead of failing.
        if (speedTestThread == null) {
            speedTestThread = new SpeedTestThread();
            speedTestThread.start();
        }

        if (!speedTestThread.finished) {
            // The Handler is bound to the calling UI thread's looper, so the check re-runs there
            // without blocking. Each pass reads the current speedTestThread, so a thread swapped
            // in by onResume is the one waited on.
            new Handler().postDelayed(this::loadServerData, 500);
            return;
        }
        // Copied only once finished, because until then the thread's fields may not be filled in.
        serverNames = speedTestThread.serverList;
        serverDetails = speedTestThread.serverDetails;
        ispNameText.setText(speedTestThread.ispName);
        ispIpText.setText(speedTestThread.ispIp);
        sourceLatitude = speedTestThread.selfLatitude;
        sourceLongitude = speedTestThread.selfLongitude;
        // Reverses onCreate's hiding: the spinner goes away and the network icon and pulse appear.
        progressSpinner.setVisibility(View.GONE);
        networkTypeIcon.setVisibility(View.VISIBLE);
        ripplePulseLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectionspeed);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_connection);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Navigation layout init
        bottomNavigation = findViewById(R.id.BottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        // Index 1 is the connection speed item, so this tab shows as active on entry.
        bottomNavigation.getMenu().getItem(1).setChecked(true);

        progressSpinner = findViewById(R.id.progressBarSpinner);
        ripplePulseLayout = (RipplePulseLayout) findViewById(R.id.RipplePulseLayout);
        pingText = (TextView) findViewById(R.id.tvPing);
        downloadText = (TextView) findViewById(R.id.tvDownload);
        uploadText = (TextView) findViewById(R.id.tvUpload);
        ispNameText = (TextView) findViewById(R.id.tvISPName);
        ispIpText = (TextView) findViewById(R.id.tvISPIp);
        numberDisplayText = (TextView) findViewById(R.id.tvNumberDisplay);
        unitText = (TextView) findViewById(R.id.tvUnit);
        pingUnitText = (TextView) findViewById(R.id.tvPingUnit);
        downloadUnitText = (TextView) findViewById(R.id.tvDownloadUnit);
        uploadUnitText = (TextView) findViewById(R.id.tvUploadUnit);
        networkTypeIcon = findViewById(R.id.networkType);
        numberDisplayLayout = findViewById(R.id.NumberDisplayLayout);
        speedLayout = findViewById(R.id.speedLayout);
        serverProgressLayout = findViewById(R.id.ServerProgressBarLayout);
        startButton = findViewById(R.id.btnStart);

        // Hidden until the server data arrives or a test starts.
        networkTypeIcon.setVisibility(View.GONE);
        ripplePulseLayout.setVisibility(View.GONE);
        serverProgressLayout.setVisibility(View.GONE);
        speedLayout.setVisibility(View.GONE);
        numberDisplayLayout.setVisibility(View.GONE);

        // slideInAnimation launches the test when it ends; slideOutAnimation restores the idle
        // layout when it ends.
        slideInAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_right_in);
        slideOutAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.right_to_left);

        //Network signal icon
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Wi-Fi is checked first; the mobile check runs only when the active network is not Wi-Fi.
        boolean connected = activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

        if (connected) {
            networkTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.wifi_signal));
        } else {
            //Works 3G/4G network
            ConnectivityManager connectivityManagerMobile = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkMobile = connectivityManagerMobile.getActiveNetworkInfo();
            boolean connectedMobile = activeNetworkMobile != null && activeNetworkMobile.isConnected() && activeNetworkMobile.getType() == ConnectivityManager.TYPE_MOBILE;
            // Any other active network type, or none, gets the no-signal icon and the unavailable
            // text.
            if (!connectedMobile)//If no any network found
            {
                networkTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.no_signal));
                ispNameText.setText(R.string.net_unavailable);
                ispIpText.setText("");
            } else //if mobile network found
            {
                networkTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mobile_signal));
            }
        }

        // This check is separate from the icon logic above. When it fails, no thread starts and
        // the start button gets no click listener.
        if (Utils.isNetworkConnected(getApplicationContext()))//if connected to Internet
        {
            excludedHosts = new HashSet<>();

            // Started here so that loading overlaps the first draw. The first onResume sees it
            // unfinished and keeps it, and loadServerData starts polling after 100 ms.
            speedTestThread = new SpeedTestThread();
            speedTestThread.start();
            progressSpinner.setVisibility(View.VISIBLE);
            new Handler().postDelayed(this::loadServerData, 100);
            ripplePulseLayout.startRippleAnimation();

            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // runSpeedTest sleeps and waits on network testers, so it runs on its own
                    // thread. Starting it only at the end of the slide-in means the progress panel
                    // is already on screen.
                    new Thread(() -> ConnectionSpeedActivity.this.runSpeedTest()).start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Returns to the idle layout after a run: panel hidden, big number cleared,
                    // pulse shown and the button usable again with the restart label.
                    serverProgressLayout.setVisibility(View.GONE);
                    numberDisplayText.setText("");
                    unitText.setText("");
                    numberDisplayLayout.setVisibility(View.GONE);
                    ripplePulseLayout.setVisibility(View.VISIBLE);
                    startButton.setEnabled(true);
                    startButton.setText(R.string.restart);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            startButton.setOnClickListener(view -> {
                // Disabled here and re-enabled at the end of slideOutAnimation, or when no host was
                // found, so a second run cannot start while one is active.
                startButton.setEnabled(false);
                ripplePulseLayout.setVisibility(View.GONE);
                numberDisplayLayout.setVisibility(View.VISIBLE);
                speedLayout.setVisibility(View.VISIBLE);
                pingText.setText("--");
                downloadText.setText("--");
                uploadText.setText("--");
                pingUnitText.setVisibility(View.GONE);
                downloadUnitText.setVisibility(View.GONE);
                uploadUnitText.setVisibility(View.GONE);
                // A ViewPropertyAnimator starts by itself. This moves speedLayout back to its
                // layout position, undoing the y = 350 move made at the end of the previous run.
                speedLayout.animate()
                        .translationX(0.0f)
                        .translationY(0)
                        .setDuration(1000);
                serverProgressLayout.setVisibility(View.VISIBLE);
                serverProgressLayout.startAnimation(slideInAnimation);
                });
        }
        //Set ads
        adView = (AdView) findViewById(R.id.adView);
        // The ad request is built and loaded into adView whether or not the device is online.
        e_2 adRequest = new e_2.a_2().a();
        adView.a(adRequest);
    }

    /**
     * This will run when this activity is in foreground
     */
    @Override
    public void onResume() {
        super.onResume();
        bottomNavigation.getMenu().getItem(1).setChecked(true);
        // Reloads the server data unless a load is still running, such as the one onCreate
        // started before the first resume.
        if (speedTestThread == null || speedTestThread.finished) {
            speedTestThread = new SpeedTestThread();
            speedTestThread.start();
        }
    }

    /**
     * Only the superclass runs here, so a speed test in progress keeps going while the screen is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
    //Starts Speed test
    public void runSpeedTest() {
        // Runs off the UI thread, so every view change below is posted through runOnUiThread.
        runOnUiThread(() -> startButton.setText("Selecting best server based on ping..."));
        // A longitude of exactly 0.0 is taken to mean that server data has not been loaded yet, so
        // this thread waits here for the server list thread.
        if (sourceLongitude == 0.0) {
            if (speedTestThread == null) {
                speedTestThread = new SpeedTestThread();
                speedTestThread.start();
            }
            // Held here, as closing the screen clears speedTestThread while this thread waits.
            final SpeedTestThread loaded = speedTestThread;
            // Polls every 500 ms. An interrupt of this thread is only printed, and the wait goes
            // on.
            while (!loaded.finished) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            serverNames = loaded.serverList;
            serverDetails = loaded.serverDetails;
            sourceLatitude = loaded.selfLatitude;
            sourceLongitude = loaded.selfLongitude;
            runOnUiThread(() -> {
                ispNameText.setText(loaded.ispName);
                ispIpText.setText(loaded.ispIp);
                progressSpinner.setVisibility(View.GONE);
                networkTypeIcon.setVisibility(View.VISIBLE);
                ripplePulseLayout.setVisibility(View.VISIBLE);
            });

        }
        // Nearest-server search: id starts at 0 and distance at a fixed upper bound, and a server
        // replaces the current pick only when it is strictly nearer. For example, with servers at
        // 120000 m and 80000 m, distance drops to 120000 and then to 80000, and the second
        // server's ID is kept.
        int id = 0;
        double distance = 1.9349458E7;
        double minimumDistance = 0;
        Location sourceLocation;
        List<String> hostDetails;
        // Iterates serverNames' keys and looks up serverDetails for each. requireNonNull throws
        // NullPointerException when an ID has no details entry.
        for (int serverID : serverNames.keySet()) {

            if (excludedHosts.contains(Objects.requireNonNull(serverDetails.get(serverID)).get(5))) {
                continue;
            }
            sourceLocation = new Location("Source");
            sourceLocation.setLatitude(sourceLatitude);
            sourceLocation.setLongitude(sourceLongitude);

            hostDetails = serverDetails.get(serverID);
            List<String> hostDetailsList = hostDetails;
            Location destinationLocation = new Location("Dest");
            destinationLocation.setLatitude(Double.parseDouble(hostDetailsList.get(0)));
            destinationLocation.setLongitude(Double.parseDouble(hostDetailsList.get(1)));
            // Location.distanceTo returns metres along the earth's surface between the two
            // coordinate pairs.
            double currentDistance = sourceLocation.distanceTo(destinationLocation);
            // Because the test is strict, on equal distances the server reached first in HashMap
            // iteration order stays chosen.
            if (distance > currentDistance) {
                distance = currentDistance;
                minimumDistance = distance;
                id = serverID;
            }

        }

        // If no server was picked, id stays 0. Unless a server really has ID 0, both lookups
        // return null and the else branch reports the failure.
        String downloadAddr = serverNames.get(id);
        final List<String> details = serverDetails.get(id);

        Runnable runnable = null;
        if (details != null) {
            final double finalMinimumDistance = minimumDistance;
            // Metres become kilometres with up to two decimals: 80000 m is shown as "80", and
            // 12345 m as "12.35".
            runOnUiThread(() -> startButton.setText(
                    String.format("Host: %s [Distance: %s km]", details.get(5),
                            new DecimalFormat("#.##")
                                    .format(finalMinimumDistance / 1000))));
            runOnUiThread(() -> {
                pingText.setText("--");
                downloadText.setText("--");
                uploadText.setText("--");
            });

            //Instance of Pinging thread
            PingTester pt = new PingTester(details.get(6).replace(":8080", ""), 4);
            //Instance of Downloading thread
            DownloadTester dt = new DownloadTester(downloadAddr.replace(downloadAddr.split("/")[downloadAddr.split("/").length - 1], ""));

            //Instance of Uploading thread
            SpeedTester ut = new SpeedTester(downloadAddr);

            // The started flags make each tester start exactly once. The stages are chained:
            // download starts only after ping has finished, and upload only after download.
            int pingStarted = 0, downloadStarted = 0, uploadStarted = 0;
            boolean pingFinished = false, downloadFinished = false, uploadFinished = false;

            // Each pass mirrors the testers' public fields onto the UI until all three report
            // finished.
            while (true) {
                if (pingStarted == 0) {
                    pt.start();
                    pingStarted = 1;
                }
                if (pingFinished && downloadStarted == 0) {
                    dt.start();
                    downloadStarted = 1;
                }
                if (downloadFinished && uploadStarted == 0) {
                    ut.start();
                    uploadStarted = 1;
                }
                //Display realtime ping
                if (!pingFinished) {
                    runOnUiThread(() -> {
                        numberDisplayText.setText(decimalFormat.format(pt.instantRtt));
                        numberDisplayText.setTextColor(getResources().getColor(R.color.pingColor));
                        unitText.setText(" ms");
                    });
                } else {
                    if (pt.avgRtt == 0.0) {
                        System.out.println("Ping error...");
                    } else {
                        runOnUiThread(() -> {
                            pingText.setText(decimalFormat.format(pt.avgRtt));
                            pingUnitText.setVisibility(View.VISIBLE);
                        });
                    }
                }
                //Show realtime download speed
                if (pingFinished) {
                    if (!downloadFinished) {
                        runOnUiThread(() -> {
                            numberDisplayText.setText(decimalFormat.format(dt.instantDownloadRate));
                            numberDisplayText.setTextColor(getResources().getColor(R.color.downloadColor));
                            unitText.setText(" Mbps");
                        });
                    } else {
                        // The final download rate is rounded to two places, and 0.0 after rounding
                        // counts as a failure, so downloadText keeps "--".
                        if (dt.round(dt.finalDownloadRate, 2) == 0.0) {
                            System.out.println("Download error...");
                        } else {
                            runOnUiThread(() -> {
                                downloadText.setText(decimalFormat.format(dt.round(dt.finalDownloadRate, 2)));
                                downloadUnitText.setVisibility(View.VISIBLE);
                            });
                        }
                    }
                }
                //Show realtime upload speed
                if (downloadFinished) {
                    if (!uploadFinished) {
                        runOnUiThread(() -> {
                            // live rate in Mbps from the uploaded amount and the elapsed time
                            double liveSpeed = 0.0;
                            try {
                                new BigDecimal(ut.transferredKb);
                                liveSpeed = ut.round(ut.transferredKb / 1000.0 * 8.0 / ((System.currentTimeMillis() - ut.startTime) / 1000.0));
                            } catch (Exception e) {
                            }
                            numberDisplayText.setText(decimalFormat.format(liveSpeed));
                            numberDisplayText.setTextColor(getResources().getColor(R.color.uploadColor));
                            unitText.setText(" Mbps");
                        });
                    } else {
                        // As with download, a rounded final upload speed of 0.0 is only logged and
                        // uploadText keeps "--".
                        if (ut.round(ut.speedMbps) == 0.0) {
                            System.out.println("Upload error...");
                        } else {
                            runOnUiThread(() -> {
                                uploadText.setText(decimalFormat.format(ut.round(ut.speedMbps)));
                                uploadUnitText.setVisibility(View.VISIBLE);
                            });
                        }
                    }
                }

                // The exit test comes before the flags are refreshed, so after the last tester
                // finishes, one more pass posts its final figure before the loop ends.
                if (pingFinished && downloadFinished && uploadFinished) {
                    break;
                }

                if (pt.finished) {
                    pingFinished = true;
                }
                if (dt.finished) {
                    downloadFinished = true;
                }
                if ((ut.finished)) {
                    uploadFinished = true;
                }
                try {
                    // Polls every 300 ms during ping and every 100 ms during download and upload.
                    if (!pingFinished) {
                        Thread.sleep(300);
                    } else {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Posted once the loop ends: it moves speedLayout to y = 350 over one second and
            // slides the panel out, and slideOutAnimation's listener then restores the idle state.
            runnable = () -> {
              ObjectAnimator speedLayoutAnimator = ObjectAnimator.ofFloat(speedLayout,"y",350);
              speedLayoutAnimator.setDuration(1000);
              speedLayoutAnimator.start();
              serverProgressLayout.startAnimation(slideOutAnimation);
          };
        } else {
           // Reached when the chosen ID has no details, e.g. when no server was closer than the
           // starting bound. The button is enabled again so that the user can try again.
           runnable = () -> {
               startButton.setText("There was a problem in getting Host Location. Try again later.");
               startButton.setEnabled(true);
           };
        }

        // Exactly one of the two runnables is posted: the success animation or the failure
        // message.
        runOnUiThread(runnable);
    }

    /**
     * This will finish activity on Hardware back button press
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * This will stop the server list thread when this activity is destroyed
     */
    @Override
    public void onDestroy() {

        if (speedTestThread != null) {
            speedTestThread.interrupt();
            speedTestThread = null;
        }

        super.onDestroy();
    }
}
