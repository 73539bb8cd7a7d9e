/*
 * Screen listing the VPN backend's server countries. onCreate sets up the toolbar with an up arrow
 * and a vertical list, then asks the backend for its country codes. On success each code becomes a
 * ServerInfo appended to servers, and only then does the list get its adapter. On failure a short
 * toast asks the user to check the internet, and the list stays without an adapter. Both the up
 * arrow and the hardware back button finish the activity.
 */
package net.zenlara.free.proxy.tunavpn;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anchorfree.sdk.UnifiedSDK;
import com.anchorfree.vpnsdk.callbacks.Callback;
import com.anchorfree.vpnsdk.exceptions.VpnException;

import app.tuna.main.ServerInfo;
import app.vpn.ui.list.ServerListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists the server countries of the VPN backend. Picking one is handled by ServerListAdapter.
 */
public class ServerActivity extends AppCompatActivity {

    public RecyclerView serverList;
    public List<ServerInfo> servers = new ArrayList<>();

    /**
     * The Function will handle ActionBar back button click
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        // Returning true tells the toolbar that up navigation was handled.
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
        setContentView(R.layout.activity_server);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.title_server);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        serverList = findViewById(R.id.serverList);
        serverList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The backend answers on the main looper with its country codes.
        UnifiedSDK.getInstance().getBackend().countries(new Callback<List<String>>() {
            @Override
            public void success(List<String> countries) {
                // Codes keep the backend's order. The list starts empty for each new activity, so
                // the codes are not duplicated.
                for (String code : countries) {
                    servers.add(new ServerInfo(code));
                }
                // The adapter gets the same servers list and this activity, which it uses to
                // handle a picked server.
                serverList.setAdapter(new ServerListAdapter(servers, ServerActivity.this));
            }

            @Override
            public void failure(VpnException error) {
                // Nothing retries after this. The user has to reopen the screen to ask the backend
                // again.
                Toast.makeText(ServerActivity.this, R.string.check_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
