package net.zenlara.free.proxy.tunavpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.sdk.UnifiedSDK;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {

    ProxyActivity activity;

    /** Installs Mail and Maps, saves Maps as unproxied and opens the Proxy screen. */
    @Before
    public void setUp() {
        install("com.example.mail", "com.example.maps");
        RuntimeEnvironment.getApplication().getSharedPreferences("tuna_vpn", 0).edit()
                .putString("unproxied_app", "[\"com.example.maps\"]").commit();
        activity = Robolectric.buildActivity(ProxyActivity.class).setup().get();
    }

    static void install(String... names) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String name : names) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            packages.installPackage(info);
            packages.setApplicationIcon(info.packageName, new ColorDrawable());
        }
    }

    /** The saved list of unproxied apps. */
    static String saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tuna_vpn", 0).getString("unproxied_app", "");
    }

    /** Taps the first row of the list the given number of times, then waits out the slide-out. */
    static void tap(RecyclerView list, int times) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int n = 0; n < times; n++) {
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    // Installed apps other than this one are available, saved ones selected; taps move and save them.
    @Test
    public void listsAndMovesApps() {
        assertEquals(Arrays.asList("com.example.mail"), activity.availableAppAdapter.packageNames);
        assertEquals(Arrays.asList("com.example.maps"), activity.selectedAppAdapter.packageNames);

        tap(activity.availableRecyclerView, 1);
        assertEquals("[\"com.example.maps\",\"com.example.mail\"]", saved());
        assertEquals(2, activity.selectedAppAdapter.getItemCount());
        assertEquals(0, activity.availableAppAdapter.getItemCount());

        tap(activity.selectedRecyclerView, 1);
        assertEquals("[\"com.example.mail\"]", saved());
        assertEquals(Arrays.asList("com.example.maps"), activity.availableAppAdapter.packageNames);
    }

    // An app tapped on the Proxy screen is left out of the next session (all apps except these).
    @Test
    public void tappedAppsAreLeftOutOfNextSession() {
        tap(activity.availableRecyclerView, 1);
        AppTestSupport.connect(AppTestSupport.startMain().get());
        assertEquals(2, UnifiedSDK.sessionConfig.appPolicy.policy);
        assertEquals(Arrays.asList("com.example.maps", "com.example.mail"), UnifiedSDK.sessionConfig.appPolicy.apps);
    }

    // A card tapped again during its slide-out moves its own app once, not the next row's app.
    @Test
    public void secondTapOnSlidingCardMovesNothingMore() {
        install("com.example.notes");
        activity = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        assertEquals(Arrays.asList("com.example.mail", "com.example.notes"), activity.availableAppAdapter.packageNames);

        tap(activity.availableRecyclerView, 2);
        assertEquals("[\"com.example.maps\",\"com.example.mail\"]", saved());
        assertEquals(Arrays.asList("com.example.notes"), activity.availableAppAdapter.packageNames);

        tap(activity.selectedRecyclerView, 2);
        assertEquals("[\"com.example.mail\"]", saved());
    }
}
