package net.zenlara.free.proxy.tunavpn;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.i.v5;
import b.a.l.l.b_2;
import b.a.l.n.o;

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
        v5.b().b().c(new b_2<List<String>>() {
            @Override
            public void a(List<String> countries) {
                for (String code : countries) {
                    servers.add(new ServerInfo(code));
                }
                serverList.setAdapter(new ServerListAdapter(servers, ServerActivity.this));
            }

            @Override
            public void a(o error) {
                Toast.makeText(ServerActivity.this, R.string.check_internet, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
