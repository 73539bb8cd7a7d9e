/*
 * Shows a list of languages and marks the one whose code matches the saved language. A tap saves
 * the new code, applies it and restarts the language screen so the new locale takes effect. Row
 * titles come from items, while the codes come from the languages_code string array and are
 * matched by position. Both must therefore list languages in the same order, and the array must be
 * at least as long as items.
 */
package app.vpn.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.speed.test.LocaleManager;

import net.zenlara.free.proxy.tunavpn.LanguageActivity;
import net.zenlara.free.proxy.tunavpn.R;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
  public LanguageItem[] items;                                    //holds languages
  public Context context;
  public LocaleManager languagePrefs;

  public static class LanguageViewHolder extends RecyclerView.ViewHolder { //viewHolder to set view for card
    public TextView languageView;
    public TextView languageNameView;
    public ImageView selectedIcon;
    public RelativeLayout rowLayout;

    public LanguageViewHolder(View view) {
      super(view);
      languageView = (TextView) view.findViewById(R.id.language);
      languageNameView = (TextView) view.findViewById(R.id.languageName);  //view for name of language
      selectedIcon = (ImageView) view.findViewById(R.id.selected);
      rowLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
    }
  }

  /**
   * The context is also cast to Activity on click, so it must be an Activity.
   */
  public LanguageAdapter(LanguageItem[] items, Context context) {  //constructor of languageAdaptor-->takes items and context
    this.items = items;
    this.context = context;
    languagePrefs = new LocaleManager(context); //creates new languagePrefs
  }

  @Override
  public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_list, parent, false);
    LanguageViewHolder viewHolder = new LanguageViewHolder(view);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) { //puts data into views inside holders
    holder.languageView.setText(items[position].title);                            //sets language view
    holder.languageNameView.setText(items[position].subtitle);                     //sets name of languages with subtitle

    String selectedLanginto = languagePrefs.getLanguage();
    String[] selectedArray = context.getResources().getStringArray(R.array.languages_code);
    // Example: if the saved code equals the third entry of languages_code, row 2 gets the dark
    // background and the check icon. The else branch clears both, which matters because holders
    // are reused for other rows.
    if (selectedLanginto.equals(selectedArray[position])) {                      //checks selected languages with position
      holder.itemView.setBackgroundColor(Color.parseColor("#141618"));
      holder.selectedIcon.setImageResource(context.getResources().getIdentifier("drawable/check", null, context.getPackageName()));
    } else {
      holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
      holder.selectedIcon.setImageDrawable(null);
    }

    holder.rowLayout.setOnClickListener(view -> {             //sets onclickListener for changing language
      // The code is stored and applied before the activity is started again, so the new instance
      // builds its views in the chosen language. No transition animation plays, and the old
      // instance is finished so it does not stay in the back stack.
      languagePrefs.setLanguage(selectedArray[position]);
      languagePrefs.applyLanguage();
      Intent intent = new Intent(context, LanguageActivity.class);
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(0, 0);
      ((Activity) context).finish();
    });
  }

  @Override
  public int getItemCount() {                                 //return item count
    return items.length;
  }
}
