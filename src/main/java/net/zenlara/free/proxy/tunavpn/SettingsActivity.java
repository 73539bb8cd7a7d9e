package net.zenlara.free.proxy.tunavpn;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.speed.test.PrefsStore;

import java.util.Objects;

/**
 * App settings. Each control shows its stored value and saves a change at once.
 */
public class SettingsActivity extends AppCompatActivity {

    public PrefsStore prefsStore;

    /**
     * The Function will handle ActionBar back button click
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        finish();
        return true;
    }

    /**
     * This will finish activity on Hardware back button press
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_settings);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefsStore = new PrefsStore(this);
        bindSwitch(R.id.switchAutoStart, "auto_start", false);
        bindSwitch(R.id.switchBlockMalware, "block_malware_website", true);
        bindSwitch(R.id.switchNotification, "connection_notification", true);

        // "communication_protocol": 1 OpenVPN UDP, 2 OpenVPN TCP (default), 0 Hydra.
        RadioGroup protocolGroup = findViewById(R.id.protocolGroup);
        int protocol = prefsStore.prefs.getInt("communication_protocol", 2);
        protocolGroup.check(protocol == 1 ? R.id.protocolUdp
                : protocol == 0 ? R.id.protocolHydra : R.id.protocolTcp);
        protocolGroup.setOnCheckedChangeListener((group, checkedId) -> {
            prefsStore.editor.putInt("communication_protocol", checkedId == R.id.protocolUdp ? 1
                    : checkedId == R.id.protocolHydra ? 0 : 2);
            prefsStore.editor.apply();
        });
    }

    /**
     * Shows the stored boolean under key on the switch and saves each change.
     */
    public void bindSwitch(int id, String key, boolean defaultValue) {
        SwitchCompat view = findViewById(id);
        view.setChecked(prefsStore.prefs.getBoolean(key, defaultValue));
        view.setOnCheckedChangeListener((button, checked) -> {
            prefsStore.editor.putBoolean(key, checked);
            prefsStore.editor.apply();
        });
    }
}
