/*
 * Robolectric tests of the launch language picker, the drawer's language screen and the main
 * screen across a language change, all reading and writing the "tuna_vpn" preferences file where
 * the chosen language sits under "language_key". Each test puts state into that file or into
 * Locale.setDefault before building an activity, because the assertions depend on what is present
 * when the activity is set up. The helpers read the preferences, the class of the next activity an
 * activity started, and a picker row's text colour. The last test follows the ripple animator
 * through connect and disconnect.
 */
package net.zenlara.free.proxy.tunavpn;

import static net.zenlara.free.proxy.tunavpn.AppTestSupport.connect;
import static net.zenlara.free.proxy.tunavpn.AppTestSupport.idleUntil;
import static net.zenlara.free.proxy.tunavpn.AppTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.speed.test.LocaleManager;
import app.vpn.ui.list.LanguageAdapter;
import app.vpn.ui.list.LocaleAdapter;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Mode 0 is Context.MODE_PRIVATE, and the file name matches the one the activities save to, so
     * reads here see their writes.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tuna_vpn", 0);
    }

    /**
     * Each call consumes one queued intent, so a second call looks at the next start. A
     * NullPointerException here means the activity started nothing.
     */
    static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The row must already be bound: findViewHolderForAdapterPosition returns null for a row not
     * laid out, and the cast then fails.
     */
    static int languageColor(LocaleLaunchActivity activity, int position) {
        return ((LocaleAdapter.LocaleViewHolder) activity.picker.findViewHolderForAdapterPosition(position))
                .languageView.getCurrentTextColor();
    }

    // Launch picker: opens on the device language (3 when unlisted), a tap saves and redraws, Start applies it; later starts skip it.
    @Test
    public void pickerFollowsDeviceLanguageAndStartAppliesChoice() {
        // The default locale has to be set before the activity is built, since the picker's start
        // position is taken from it during setup.
        Locale.setDefault(new Locale("sv"));
        assertEquals(3, Robolectric.buildActivity(LocaleLaunchActivity.class).setup().get().picker.getCurrentItem());
        Locale.setDefault(Locale.FRENCH);
        LocaleLaunchActivity activity = Robolectric.buildActivity(LocaleLaunchActivity.class).setup().get();
        // Posted work is drained before the position is read. French then lands on row 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.picker.getCurrentItem());

        // Row 5 is German, as the stored "de" shows.
        activity.picker.findViewHolderForAdapterPosition(5).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de", prefs().getString("language_key", null));
        // Only the tapped row takes pingColor and the previous row 4 loses it, which shows that
        // the tap redraws the rows.
        int pingColor = activity.getColor(R.color.pingColor);
        assertEquals(pingColor, languageColor(activity, 5));
        assertTrue(pingColor != languageColor(activity, 4));

        // Removing the key before Start proves that Start saves the language itself instead of
        // relying on the earlier tap's save.
        prefs().edit().remove("language_key").commit();
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals("de", prefs().getString("language_key", null));
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());

        // Later starts skip the picker: the stored language is applied and MainActivity opens.
        prefs().edit().putString("language_key", "it").commit();
        // With a language already stored, the activity applies it and finishes during setup, so
        // the checks can run right after setup().
        LocaleLaunchActivity again = Robolectric.buildActivity(LocaleLaunchActivity.class).setup().get();
        assertEquals("it", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals(MainActivity.class.getName(), nextStarted(again));
        assertTrue(again.isFinishing());
    }

    // Language screen from the drawer: 12 languages, the saved one marked; a tap saves it and restarts the screen.
    @Test
    public void languageScreenMarksSavedLanguageAndTapSwitches() {
        // "zh" is saved before the main screen exists, so the language screen opens with it
        // marked.
        new LocaleManager(RuntimeEnvironment.getApplication()).setLanguage("zh");
        MainActivity main = startMain().get();
        // performIdentifierAction runs the drawer item's handler as a tap would. The intent it
        // started is reused to build LanguageActivity, so any extras carry over.
        main.navigationView.getMenu().performIdentifierAction(R.id.language, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(12, activity.languageAdapter.getItemCount());
        // Row 1 is Chinese and row 2 Dutch. Only the saved row gets a check drawable.
        LanguageAdapter.LanguageViewHolder zh = (LanguageAdapter.LanguageViewHolder) activity.languageList.findViewHolderForAdapterPosition(1);
        LanguageAdapter.LanguageViewHolder nl = (LanguageAdapter.LanguageViewHolder) activity.languageList.findViewHolderForAdapterPosition(2);
        assertNotNull(zh.selectedIcon.getDrawable());
        assertNull(nl.selectedIcon.getDrawable());

        // One tap saves "nl", applies it, then starts LanguageActivity anew and finishes this
        // instance, which is how the screen redraws in Dutch.
        nl.rowLayout.performClick();
        assertEquals("nl", prefs().getString("language_key", null));
        assertEquals("nl", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(LanguageActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    // Main screen: after a language change it restarts itself, and country names follow the language.
    @Test
    public void mainScreenRestartsInNewLanguage() {
        // connect brings the session up, so serverText shows the stored DE in the default
        // language, "Germany".
        ActivityController<MainActivity> controller = startMain();
        prefs().edit().putString("selected_server", "DE").commit();
        connect(controller.get());
        assertEquals("Germany", controller.get().serverText.getText().toString());

        new LocaleManager(RuntimeEnvironment.getApplication()).setLanguage("fr");
        // The language is changed behind the running screen. The pause and resume cycle is what
        // makes it notice, start a fresh MainActivity and finish itself.
        controller.pause().resume();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        // The country name only appears after posted work runs, so the test waits for the French
        // "Allemagne". No further start is queued, because the new screen's language already
        // matches.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idleUntil(() -> restarted.serverText.getText().toString().equals("Allemagne"));
        assertNull(shadowOf(restarted).getNextStartedActivity());
    }

    // Ripple behind the connect button: pulses while idle, stops while connecting and connected.
    @Test
    public void ripplePulsesOnlyWhileIdle() {
        MainActivity main = startMain().get();
        // A non-null animator means the ripple is pulsing; null means it was stopped.
        assertNotNull(main.ripplePulse.animator);
        main.connectButton.performClick();
        idleUntil(() -> main.connectButton.getText().toString().equals(main.getString(R.string.connecting)));
        assertNull(main.ripplePulse.animator);
        idleUntil(() -> main.connectButton.getText().toString().equals(main.getString(R.string.connected)));
        assertNull(main.ripplePulse.animator);
        // lastClickTime is pushed back so this second tap is not rejected for coming too soon
        // after the first.
        main.lastClickTime = -1000;
        main.connectButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping while connected shows a confirm dialog. Only its Disconnect button ends the
        // session and brings the pulse back.
        ShadowDialog.getLatestDialog().findViewById(R.id.disconnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.ripplePulse.animator);
    }
}
