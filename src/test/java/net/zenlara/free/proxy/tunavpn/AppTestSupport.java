package net.zenlara.free.proxy.tunavpn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anchorfree.sdk.UnifiedSDK;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the tests: the main screen started as the app starts it, and waiting for the
 * main looper, to which the VPN stand-in and the app's own threads post.
 */
public class AppTestSupport {

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The main screen, created, started and resumed, with the VPN stand-in back at its start. */
    public static ActivityController<MainActivity> startMain() {
        UnifiedSDK.reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Taps connect and waits until the main screen shows the session. */
    public static void connect(MainActivity activity) {
        activity.lastClickTime = -1000;
        activity.connectButton.performClick();
        idleUntil(() -> activity.connectButton.getText().toString()
                .equals(activity.getString(R.string.connected)));
    }
}
