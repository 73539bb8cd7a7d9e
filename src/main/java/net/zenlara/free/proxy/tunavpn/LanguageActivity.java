/*
 * Lists selectable languages in a vertical RecyclerView. It pairs, by position, the first twelve
 * entries of two string-array resources into LanguageItem objects and hands them to a
 * LanguageAdapter. The toolbar's up arrow and the hardware back button both close the screen.
 */
package net.zenlara.free.proxy.tunavpn;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tuna.main.LanguageItemListener;
import app.vpn.ui.list.LanguageAdapter;
import app.vpn.ui.list.LanguageItem;

import java.util.Objects;

public class LanguageActivity extends AppCompatActivity {
    public LanguageAdapter languageAdapter;
    public LanguageItem[] languages;
    public RecyclerView languageList;

    /**
     * The Function will handle ActionBar back button click
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        LanguageActivity.this.finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.language_title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String[] langList = getResources().getStringArray(R.array.languages_list);
        String[] langName = getResources().getStringArray(R.array.languages_name);
        // The count is fixed at twelve. Each item pairs langList[i] with langName[i]. Either array
        // having fewer than twelve entries throws ArrayIndexOutOfBoundsException, and entries past
        // the twelfth are ignored.
        languages = new LanguageItem[12];
        languages[0] = new LanguageItem(langList[0], langName[0]);
        languages[1] = new LanguageItem(langList[1], langName[1]);
        languages[2] = new LanguageItem(langList[2], langName[2]);
        languages[3] = new LanguageItem(langList[3], langName[3]);
        languages[4] = new LanguageItem(langList[4], langName[4]);
        languages[5] = new LanguageItem(langList[5], langName[5]);
        languages[6] = new LanguageItem(langList[6], langName[6]);
        languages[7] = new LanguageItem(langList[7], langName[7]);
        languages[8] = new LanguageItem(langList[8], langName[8]);
        languages[9] = new LanguageItem(langList[9], langName[9]);
        languages[10] = new LanguageItem(langList[10], langName[10]);
        languages[11] = new LanguageItem(langList[11], langName[11]);
        languageList = (RecyclerView) findViewById(R.id.recycleView);
        languageAdapter = new LanguageAdapter(languages, this);
        // Orientation 1 is vertical, and false means items are not laid out in reverse.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
        languageList.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter the list view's own size, so it can
        // skip re-measuring itself.
        languageList.setHasFixedSize(true);
        languageList.setItemAnimator(new DefaultItemAnimator());
        languageList.addItemDecoration(new LanguageItemListener(this));
        languageList.setAdapter(languageAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
