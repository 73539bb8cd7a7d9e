/*
 * Stores a language code in shared preferences and pushes it into the context's resource
 * configuration, so resources resolve for that locale. setLanguage only saves the code;
 * applyLanguage must be called afterwards for it to take effect.
 */
package app.speed.test;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleManager {

    public PrefsStore prefs;
    public Context context;

    public LocaleManager(Context context) {
        this.context = context;
        prefs = new PrefsStore(context);
    }

    public String getLanguage() { return prefs.prefs.getString("language_key","en"); }

    public void applyLanguage() {

        String lang = prefs.prefs.getString("language_key","en");

        // An empty stored code is skipped and the current locale stays; an unset key falls back to
        // en.
        if (!lang.equalsIgnoreCase("")) {

            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.locale = new Locale(lang);
            resources.updateConfiguration(conf, dm);
        }
    }

    public void setLanguage(String language) {
        prefs.editor.putString("language_key", language);
        prefs.editor.apply();
    }
}
