/*
 * Wraps the private tuna_vpn shared preferences with one editor kept for the object's life;
 * setUnproxiedApp and LocaleManager write through that editor and call apply, which saves
 * asynchronously.
 */
package app.speed.test;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences(
                "tuna_vpn", Context.MODE_PRIVATE);

        editor = prefs.edit();
        editor.apply();
    }


    public void setUnproxiedApp(String packageName) { editor.putString("unproxied_app", packageName); editor.apply(); }
    public boolean isConnectionNotificationEnabled() {
        // Defaults to true, so notifications stay on until the key is written as false.
        return prefs.getBoolean("connection_notification", true);
    }

    public String getServerList() { return prefs.getString("server_list", ""); }

    public String getUnproxiedApp() {
        return prefs.getString("unproxied_app","");
    }
}
