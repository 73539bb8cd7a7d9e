/*
 * Shows a language picker on first launch, then hands off to MainActivity. onCreate checks the
 * "locale_launch" preference, which is true until Start is pressed; once it is false, the stored
 * language is applied and MainActivity opens without showing the picker. Otherwise three resource
 * string arrays build twelve LanguageItem entries in a DiscreteScrollView, and the picker starts
 * on the device language when it is listed. b() saves the code for a newly reported position
 * through LocaleManager.setLanguage. The Start button saves the code of the item currently shown,
 * clears the flag, applies the language and opens MainActivity.
 */
package net.zenlara.free.proxy.tunavpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b.g.a.h.b_2;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import app.tuna.main.LanguageItemListener;
import app.vpn.ui.list.LanguageItem;
import app.vpn.ui.list.LocaleAdapter;
import app.speed.test.LocaleManager;
import app.speed.test.PrefsStore;

import java.util.Locale;

public class LocaleLaunchActivity extends Activity implements DiscreteScrollView.c_2, DiscreteScrollView.b_2,View.OnClickListener {
    public PrefsStore preferences;
    public DiscreteScrollView picker;
    /**
     * Static, so the value is shared by every instance and outlives a recreated activity; onCreate
     * resets it from the picker's current item.
     */
    public static int selectedIndex;

    public int defaultIndex;

    public String[] languageCodes;

    public LanguageItem[] languageItems;
    public LocaleAdapter adapter;

    public String deviceLanguage;

    public LocaleManager localeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localelaunch);
        localeHelper = new LocaleManager(this);
        preferences = new PrefsStore(this);
        // After the first Start the picker is skipped: the stored language is applied and MainActivity opens.
        if (!preferences.prefs.getBoolean("locale_launch", true)) {
            localeHelper.applyLanguage();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        // device language setup
        String[] mLanguageCodes = this.getResources().getStringArray(R.array.languages_list);
        String[] mLanguageNames = this.getResources().getStringArray(R.array.languages_name);
        languageCodes = this.getResources().getStringArray(R.array.languages_code);

        deviceLanguage = Locale.getDefault().getLanguage();
        defaultIndex = 0;
        // Linear search for the device language. If it is not in languages_code, defaultIndex ends
        // equal to languageCodes.length; with 12 codes and no match it ends at 12, and the picker
        // then falls back to position 3.
        while (defaultIndex < (languageCodes.length) && !deviceLanguage.equals(languageCodes[defaultIndex])) {
            ++defaultIndex;
        }

        // Fixed at twelve entries, so languages_list and languages_name each need at least 12
        // items or this throws. Picker positions are also used as indexes into languages_code, so
        // that array must list codes in the same order.
        languageItems = new LanguageItem[]{
                new LanguageItem(mLanguageCodes[0], mLanguageNames[0]),
                new LanguageItem(mLanguageCodes[1], mLanguageNames[1]),
                new LanguageItem(mLanguageCodes[2], mLanguageNames[2]),
                new LanguageItem(mLanguageCodes[3], mLanguageNames[3]),
                new LanguageItem(mLanguageCodes[4], mLanguageNames[4]),
                new LanguageItem(mLanguageCodes[5], mLanguageNames[5]),
                new LanguageItem(mLanguageCodes[6], mLanguageNames[6]),
                new LanguageItem(mLanguageCodes[7], mLanguageNames[7]),
                new LanguageItem(mLanguageCodes[8], mLanguageNames[8]),
                new LanguageItem(mLanguageCodes[9], mLanguageNames[9]),
                new LanguageItem(mLanguageCodes[10], mLanguageNames[10]),
                new LanguageItem(mLanguageCodes[11], mLanguageNames[11]),};

        picker = (DiscreteScrollView) findViewById(R.id.picker);
        picker.setSlideOnFling(true);
        adapter = new LocaleAdapter(languageItems, this);
        picker.setAdapter(adapter);
        picker.addItemDecoration(new LanguageItemListener(this));
        picker.H0.add(this);
        picker.G0.add(this);
        if (defaultIndex < languageCodes.length)
        {
            picker.scrollToPosition(defaultIndex);
        } else {
            picker.scrollToPosition(3);
        }

        // make it look nice
        b.g.a.h.c_2 transformer = new b.g.a.h.c_2();

        // With c at 0.6, d below works out to 1.25 - 0.6 = 0.65.
        transformer.c = 0.6f;
        b_2 pivotX = b_2.b_3.CENTER.h();
        // Each pivot must report the expected axis value, 0 for X and 1 for Y; otherwise the
        // IllegalArgumentException aborts onCreate.
        if (pivotX.a != 0) {
            throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
        }
        transformer.a = pivotX;
        b_2 pivotY = b_2.c_2.CENTER.h();
        if (pivotY.a != 1) {
            throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
        }
        transformer.b_4 = pivotY;
        transformer.d = 1.25f - transformer.c;
        picker.setItemTransformer(transformer);
        selectedIndex = picker.getCurrentItem();
        findViewById(R.id.btnStart).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Reapplied on every start, so the system bars are hidden again after the user returns to
        // the activity.
        super.onStart();

        // activity fullscreen
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void b(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        LocaleAdapter.LocaleViewHolder itemHolder = (LocaleAdapter.LocaleViewHolder) currentItemHolder;
        // A position that is already selected is ignored, so the language is not saved again and
        // the list is not rebound needlessly.
        if(selectedIndex != adapterPosition) {
            selectedIndex = adapterPosition;
            localeHelper.setLanguage(languageCodes[selectedIndex]);
            // refresh the list
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void a(float position, int currentIndex, int newIndex, RecyclerView.ViewHolder currentHolder, RecyclerView.ViewHolder newCurrent) {
        LocaleAdapter.LocaleViewHolder itemHolder = (LocaleAdapter.LocaleViewHolder) currentHolder;
        LocaleAdapter.LocaleViewHolder newholder = (LocaleAdapter.LocaleViewHolder) newCurrent;
    }

    @Override
    public void a(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        LocaleAdapter.LocaleViewHolder itemHolder = (LocaleAdapter.LocaleViewHolder) currentItemHolder;
    }

    @Override
    public void c(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        LocaleAdapter.LocaleViewHolder itemHolder = (LocaleAdapter.LocaleViewHolder) currentItemHolder;
    }

    @Override
    public void onClick(View view) {
        // The code comes from the picker's current item, not from selectedIndex, so the saved
        // language matches the item visible when Start is pressed.
        if (view.getId() == R.id.btnStart)
        {
            String[] mLanguageCodes = this.getApplicationContext().getResources().getStringArray(R.array.languages_code);
            localeHelper.setLanguage(mLanguageCodes[picker.getCurrentItem()]);
            // With the flag false, the next onCreate takes the early exit and skips the picker.
            preferences.editor.putBoolean("locale_launch", false);
            preferences.editor.apply();
            localeHelper.applyLanguage();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Must come right after startActivity for the custom animation to apply to this
            // transition.
            overridePendingTransition(R.anim.anim_from_down_in,R.anim.anim_from_up_out);
            // Finishing here keeps the picker out of the back stack.
            finish();
        }
    }
}
