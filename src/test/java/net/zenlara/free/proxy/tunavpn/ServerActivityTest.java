/*
 * Robolectric tests of the server list screen and of how a picked country reaches the main screen
 * and the VPN session. pick mimics that navigation step by step: the main screen is paused and
 * stopped, the list is built and a row tapped, the "country" extra of the started intent is
 * checked, the old main screen is destroyed, and a new one is built from that intent. UnifiedSDK's
 * static state, sessionCountry and backendUnreachable carry the outcome between screens and are
 * what the tests assert on. row idles first because the country list arrives from the backend
 * after setup.
 */
package net.zenlara.free.proxy.tunavpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.vpnsdk.vpnservice.VPNState;

import app.vpn.ui.list.ServerListAdapter.ServerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {

    /** The row at the position, once the backend answered. */
    static ServerViewHolder row(ServerActivity activity, int position) {
        // Draining the looper lets the backend's country list arrive and bind. Without it the
        // holder is null and the cast result unusable.
        shadowOf(Looper.getMainLooper()).idle();
        return (ServerViewHolder) activity.serverList.findViewHolderForAdapterPosition(position);
    }

    /** Taps the country at the list position; the started main screen replaces the old one. */
    static MainActivity pick(ActivityController<MainActivity> main, int position, String code) {
        // The old screen stays alive but stopped until after the pick, as it would under the list.
        // It is destroyed only once the intent exists, so the new screen acts on the "country"
        // extra alone.
        main.pause().stop();
        ServerActivity servers = Robolectric.buildActivity(ServerActivity.class).setup().get();
        row(servers, position).itemView.performClick();
        Intent started = shadowOf(servers).getNextStartedActivity();
        assertEquals(code, started.getStringExtra("country"));
        main.destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    // The server menu item opens the list, except while the VPN is connecting.
    @Test
    public void menuOpensServerListUnlessConnecting() {
        ShadowActivity main = shadowOf(AppTestSupport.startMain().get());
        // The state is set directly, with no real connect running, to put the menu into its
        // connecting case.
        UnifiedSDK.state = VPNState.CONNECTING_VPN;
        main.clickMenuItem(R.id.action_vpn_server);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vpn_is_connecting_msg),
                ShadowToast.getTextOfLatestToast());
        // A null next intent shows the menu item started nothing while connecting.
        assertNull(main.getNextStartedActivity());
        UnifiedSDK.state = VPNState.IDLE;
        main.clickMenuItem(R.id.action_vpn_server);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServerActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());
    }

    // Countries in the app's language with flags, the selected one marked; no backend gives a toast.
    @Test
    public void listShowsCountriesAndSelection() {
        // The SDK statics are reset so the backend answers. "de" gives German country names, and
        // "DE" marks row 1 as selected.
        UnifiedSDK.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("tuna_vpn", 0).edit()
                .putString("language_key", "de").putString("selected_server", "DE").commit();
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
        ServerViewHolder us = row(activity, 0);
        ServerViewHolder de = row(activity, 1);
        assertEquals("Vereinigte Staaten", us.countryNameView.getText().toString());
        assertEquals("Deutschland", de.countryNameView.getText().toString());
        assertNotNull(de.flagView.getDrawable());
        assertNull(us.selectedView.getDrawable());
        // The check mark is looked up by resource name, "drawable/correct". The selected row also
        // gets the rectangle_bg background, which the test checks as a second sign of the
        // selection.
        assertEquals(activity.getResources().getIdentifier("drawable/correct", null, activity.getPackageName()),
                shadowOf(de.selectedView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.rectangle_bg, shadowOf(de.rowLayout.getBackground()).getCreatedFromResId());

        // A second list screen is built with the backend cut off. The first screen is left as is,
        // and only the toast is checked.
        UnifiedSDK.backendUnreachable = true;
        Robolectric.buildActivity(ServerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
    }

    // Picking a country while connected saves it, returns and reconnects there.
    @Test
    public void pickWhileConnectedReconnects() {
        ActivityController<MainActivity> main = AppTestSupport.startMain();
        AppTestSupport.connect(main.get());
        // Before any pick the session goes to US.
        assertEquals("US", UnifiedSDK.sessionCountry);
        // Row 1 is DE. The wait covers both the name and the connected label, because the
        // reconnect finishes after the new main screen is set up.
        MainActivity next = pick(main, 1, "DE");
        AppTestSupport.idleUntil(() -> next.serverText.getText().toString().equals("Germany")
                && next.connectButton.getText().toString().equals(next.getString(R.string.connected)));
        assertEquals("DE", UnifiedSDK.sessionCountry);
    }

    // Picking a country while idle starts nothing; the next connect goes there.
    @Test
    public void pickWhileIdleIsUsedByNextConnect() {
        ActivityController<MainActivity> main = AppTestSupport.startMain();
        // Row 4 is JP. Picking it while idle leaves the state IDLE, and only the explicit connect
        // afterwards carries JP into the session.
        MainActivity next = pick(main, 4, "JP");
        assertEquals(VPNState.IDLE, UnifiedSDK.state);
        AppTestSupport.connect(next);
        assertEquals("JP", UnifiedSDK.sessionCountry);
    }
}
