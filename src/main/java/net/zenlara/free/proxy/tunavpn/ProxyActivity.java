package net.zenlara.free.proxy.tunavpn;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.speed.test.PrefsStore;
import app.vpn.ui.list.AvailableAppAdapter;
import app.vpn.ui.list.SelectedAppAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Split tunnelling: the apps moved to the selected list are saved with setUnproxiedApp and left
 * out of the VPN. The two adapters move apps between the lists.
 */
public class ProxyActivity extends AppCompatActivity {

    public List<String> selectedApps = new ArrayList<>();
    public PrefsStore prefsStore;
    public Gson gson = new Gson();
    public AvailableAppAdapter availableAppAdapter;
    public SelectedAppAdapter selectedAppAdapter;
    public RecyclerView availableRecyclerView;
    public RecyclerView selectedRecyclerView;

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
        setContentView(R.layout.activity_proxy);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_proxy);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefsStore = new PrefsStore(this);
        refreshLists();
        selectedRecyclerView = findViewById(R.id.selectedApps);
        availableRecyclerView = findViewById(R.id.availableApps);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        availableRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        availableAppAdapter = new AvailableAppAdapter(this, getAvailableApps());
        selectedAppAdapter = new SelectedAppAdapter(this, selectedApps);
        availableRecyclerView.setAdapter(availableAppAdapter);
        selectedRecyclerView.setAdapter(selectedAppAdapter);
    }

    /**
     * The package names saved with setUnproxiedApp; empty when nothing is saved.
     */
    public List<String> readSavedApps() {
        List<String> saved = gson.fromJson(prefsStore.getUnproxiedApp(),
                new TypeToken<List<String>>() { }.getType());
        return saved == null ? new ArrayList<>() : saved;
    }

    /**
     * Installed apps other than this one that are not in the saved list.
     */
    public List<String> getAvailableApps() {
        List<String> saved = readSavedApps();
        List<String> apps = new ArrayList<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            if (!info.packageName.equals(getPackageName()) && !saved.contains(info.packageName)) {
                apps.add(info.packageName);
            }
        }
        return apps;
    }

    /**
     * Reloads selectedApps from the saved list.
     */
    public void refreshLists() {
        selectedApps = readSavedApps();
    }
}
