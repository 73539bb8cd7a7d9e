package net.zenlara.free.proxy.tunavpn;

import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public class AboutActivity extends AppCompatActivity
{

    /**
     * Read only in onCreate; it holds the time at which this activity object was built, and that
     * time supplies the year.
     */
    public Calendar calendar=Calendar.getInstance();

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
    public void onBackPressed()
    {
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.nav_about);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int year=calendar.get(Calendar.YEAR);
        TextView appVersion=findViewById(R.id.app_version);
        TextView appCopyrights=findViewById(R.id.app_copyrights);
        appVersion.setText("v3.10.16");
        appCopyrights.setText(String.format(Locale.getDefault(),getString(R.string.copyrights),year));
    }
}
