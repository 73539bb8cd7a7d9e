/*
 * Lists server countries. Each row shows the country's name in the user's chosen language and a
 * flag image from the app assets, and the saved server is marked. A tap stores the row's country
 * code under selected_server and brings the main screen back with that code as the "country"
 * extra. The selection is kept only in preferences, so the mark shown here comes from what an
 * earlier tap saved.
 */
package app.vpn.ui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.tuna.main.ServerInfo;
import app.speed.test.LocaleManager;
import app.speed.test.PrefsStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import net.zenlara.free.proxy.tunavpn.MainActivity;
import net.zenlara.free.proxy.tunavpn.R;

public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ServerViewHolder> {
  public List<ServerInfo> servers;
  public Context context;
  public LocaleManager languagePrefs;
  public PrefsStore serverPrefs;

  public static class ServerViewHolder extends RecyclerView.ViewHolder {     //to set view for card view
    public TextView countryNameView;
    public ImageView flagView;
    public ImageView selectedView;
    public RelativeLayout rowLayout;

    public ServerViewHolder(View view) {
      super(view);
      countryNameView = (TextView) view.findViewById(R.id.countryName);
      flagView = (ImageView) view.findViewById(R.id.countryFlag);
      selectedView = (ImageView) view.findViewById(R.id.selected);
      rowLayout = (RelativeLayout) view.findViewById(R.id.serverListLayout);
    }
  }

  public ServerListAdapter(List<ServerInfo> servers, Context context) {  //Constructor of ServerListAdapter
    this.servers = servers;                                              //gives server countries name for setting view
    this.context = context;
    languagePrefs = new LocaleManager(context);
    serverPrefs = new PrefsStore(context);
  }

  @Override
  public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_row, parent, false);
    ServerViewHolder viewHolder = new ServerViewHolder(view);
    return viewHolder;
  }

  @Override                                                                  //set data on cards
  public void onBindViewHolder(@NonNull ServerViewHolder holder, int position) {
    ServerInfo server = servers.get(position);
    // The country code is used as a region. For example, code "DE" with saved language "fr" gives
    // the display name "Allemagne". Locale.Builder throws IllformedLocaleException for a code that
    // is not a well-formed region or language subtag.
    Locale countryLocaleByCountryCode = new Locale.Builder().setRegion(server.countryCode).build();    //gives country according to position/code
    Locale currentLocaleByLanguage =
        new Locale.Builder().setLanguage(languagePrefs.getLanguage()).build();                    //shows selected language
    holder.countryNameView.setText(countryLocaleByCountryCode.getDisplayCountry(currentLocaleByLanguage));  //shows selected country

    InputStream stream = null;
    try {
      // Flag files are named by lower-case code, so "DE" loads flags/de.png. Locale.ROOT keeps the
      // lower-casing independent of the device locale.
      stream = context.getAssets().open("flags/" +
          server.countryCode.toLowerCase(Locale.ROOT) + ".png"); //give images of same selected country
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    Bitmap bitmap = BitmapFactory.decodeStream(stream);
    try {
      if (stream != null) {
        stream.close();
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    holder.flagView.setImageBitmap(bitmap);                                          //creates bitmap for flags
    // The empty default means no row is marked until a server has been chosen.
    String selected_server = serverPrefs.prefs.getString("selected_server", "");
    if (selected_server.equals(server.countryCode)) {
      Drawable drawable = context.getResources().getDrawable(R.drawable.rectangle_bg);  //changes Background in list when location is clicked
      holder.rowLayout.setBackground(drawable);
      holder.selectedView.setImageResource(context.getResources().getIdentifier(
          "drawable/correct", null, context.getPackageName()));
    } else {
      // This branch also clears the mark image, which is needed because a reused holder may still
      // show it from the selected row.
      holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
      holder.selectedView.setImageDrawable(null);
    }

    holder.itemView.setOnClickListener(view -> {
      // Saved before the main screen is started, so it is in place when that screen opens.
      serverPrefs.editor.putString("selected_server", server.countryCode.trim());
      serverPrefs.editor.apply();
      Intent intent = new Intent(context, MainActivity.class);
      intent.putExtra("country", server.countryCode);
      // With CLEAR_TOP and NEW_TASK, the screens above an existing main screen in its task, such
      // as this list, are closed instead of another copy being stacked. The context must be an
      // Activity for the transition call.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    });
  }

  @Override
  public int getItemCount() {
    return servers.size();
  }
}
