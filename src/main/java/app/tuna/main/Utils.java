package app.tuna.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.speed.test.PrefsStore;

import java.util.Locale;

/**
 * The app's static helpers: network check, byte counts as text, logging and the review prompt's
 * actions.
 */
public class Utils {

    /**
     * The store of the running main screen; the review prompt's actions write not_reviewed to it.
     */
    public static PrefsStore reviewStore;

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * A byte count as text in steps of 1024 (or 1000 when si is set), e.g. 1536 gives "1.5 KB".
     */
    public static String formatBytes(double bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return (long) bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        char prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1);
        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }

    public static void logError(String message, Throwable error) {
        Log.e("TunaVpn", message, error);
    }

    /**
     * Rate button of the review prompt: ends the prompt for good and opens the app's store page.
     */
    public static void rateApp(Dialog dialog, Context context, View view) {
        endReview(dialog);
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }

    /**
     * Feedback button of the review prompt: ends the prompt for good and opens the mail chooser.
     */
    public static void sendFeedback(Context context, Dialog dialog, View view) {
        endReview(dialog);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Tuna VPN Feedback");
        context.startActivity(Intent.createChooser(sendIntent, "Send Feedback:"));
    }

    public static void endReview(Dialog dialog) {
        dialog.dismiss();
        reviewStore.editor.putBoolean("not_reviewed", true);
        reviewStore.editor.apply();
    }
}
