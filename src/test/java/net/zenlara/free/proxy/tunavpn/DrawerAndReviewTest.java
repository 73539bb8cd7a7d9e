package net.zenlara.free.proxy.tunavpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.tuna.main.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerAndReviewTest {

    static final String STORE = "https://play.google.com/store/apps/details?id=net.zenlara.free.proxy.tunavpn";
    static final long DAY = 86400000L;

    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tuna_vpn", Context.MODE_PRIVATE);
    MainActivity main;

    /** Starts the main screen after the given launches so far, the first one daysAgo days back; returns the prompt shown. */
    Dialog launch(int launches, long daysAgo) {
        prefs.edit().putInt("launch_count", launches)
                .putLong("date_first_launch", System.currentTimeMillis() - daysAgo * DAY).apply();
        ShadowDialog.reset();
        main = AppTestSupport.startMain().get();
        return ShadowDialog.getLatestDialog();
    }

    // The review prompt shows from the 30th launch 14 days on, and not before either.
    @Test
    public void reviewPromptThreshold() {
        assertNull(launch(28, 15));
        assertNull(launch(29, 13));
        assertTrue(launch(29, 15).isShowing());
    }

    // Rate opens the store, Feedback the mail chooser, both end the prompt for good; close only dismisses.
    @Test
    public void reviewPromptActions() {
        Dialog dialog = launch(29, 15);
        dialog.findViewById(R.id.closeWindow).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(prefs.getBoolean("not_reviewed", false));

        dialog = launch(29, 15);
        dialog.findViewById(R.id.btn_rateUs).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(launch(29, 15));

        prefs.edit().putBoolean("not_reviewed", false).apply();
        dialog = launch(29, 15);
        dialog.findViewById(R.id.btn_feedback).performClick();
        assertFalse(dialog.isShowing());
        assertMailChooser(shadowOf(main).getNextStartedActivity());
        assertNull(launch(29, 15));
    }

    // The drawer's Share, Rate us and Feedback open the share chooser, the store and the mail chooser.
    @Test
    public void drawerShareRateFeedback() {
        Intent share = PagesTest.fromDrawer(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        assertEquals(STORE, PagesTest.fromDrawer(R.id.rate_us).getDataString());
        assertMailChooser(PagesTest.fromDrawer(R.id.feedback));
    }

    static void assertMailChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    // Byte counts read in B below 1024, then KB, then MB.
    @Test
    public void byteTextUnits() {
        assertEquals("1023 B", Utils.formatBytes(1023, false));
        assertEquals("1.0 KB", Utils.formatBytes(1024, false));
        assertEquals("1.5 KB", Utils.formatBytes(1536, false));
        assertEquals("1.0 MB", Utils.formatBytes(1048576, false));
    }
}
