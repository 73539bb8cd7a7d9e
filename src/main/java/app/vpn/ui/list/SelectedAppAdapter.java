/*
 * Shows the apps chosen to bypass the proxy, each with its label and icon, and lets a tap move one
 * back out of that list. A tap slides the card out. Once the 200 ms animation ends, the app is
 * removed from this adapter's own copy of the names and the remaining list is saved as JSON
 * through setUnproxiedApp. The host ProxyActivity then gets a new available-apps adapter built
 * from getAvailableApps, and both lists are refreshed. The context must be a ProxyActivity, since
 * the delayed step casts to it.
 */
package app.vpn.ui.list;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import app.speed.test.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import net.zenlara.free.proxy.tunavpn.ProxyActivity;
import net.zenlara.free.proxy.tunavpn.R;

public class SelectedAppAdapter
    extends RecyclerView.Adapter<SelectedAppAdapter.SelectedAppViewHolder> {

  /**
   * Filled by copying the list passed to the constructor, so removals here change only this copy.
   */
  public List<String> packageNames = new ArrayList<>();
  public Context context;
  public PrefsStore serverPrefs;
  public Gson gson = new Gson();

  public SelectedAppAdapter(Context context, List<String> packageNames) {
    this.context = context;
    this.packageNames.addAll(packageNames);
    serverPrefs = new PrefsStore(context);
  }

  @Override
  public SelectedAppViewHolder onCreateViewHolder(ViewGroup parent, int i) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.appview_layout, parent, false);
    SelectedAppViewHolder appViewHolder = new SelectedAppViewHolder(view);
    return appViewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull SelectedAppViewHolder holder, final int position) {

    String currentApkPackageName = packageNames.get(position);          //contains select packae name

    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo applicationInformation;
    Drawable DrawableForIcon;
    // Stays empty when the package is not installed, so the row shows no name. The icon then falls
    // back to the app's own launcher icon.
    String applicationLabelName = "";
    try {
      applicationInformation = packageManager.getApplicationInfo(currentApkPackageName, 0);
      if (applicationInformation != null) {
        applicationLabelName = (String) packageManager.getApplicationLabel(applicationInformation);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    try {
      DrawableForIcon = context.getPackageManager().getApplicationIcon(currentApkPackageName);  //maps packageName to Icon
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      DrawableForIcon = ContextCompat.getDrawable(context,
          R.mipmap.ic_launcher);
    }
    holder.nameView.setText(applicationLabelName);                      //sets name of applications
    holder.iconView.setImageDrawable(DrawableForIcon);            //sets icon to imageView of RecyclerView

    holder.cardView.setOnClickListener(v -> {                            //animation for unselecting items from selected apps list

      Animation animation = AnimationUtils.loadAnimation(context,
          R.anim.abc_slide_out_bottom);
      animation.setDuration(200);
      holder.cardView.startAnimation(animation);

      // The no-argument Handler uses the calling thread's looper, which for a click is the main
      // thread. The list changes therefore run on the UI thread after the same delay as the
      // animation.
      new Handler().postDelayed(() -> {

        // An empty list has nothing to remove, so nothing is saved or rebuilt.
        if (getItemCount() == 0) {
          return;
        }
        // Removes this row's app by name: the index captured at bind time is stale once an earlier
        // tap has removed a row, and a second tap on the same card removes nothing more.
        packageNames.remove(currentApkPackageName);
        // Gson writes the list as a JSON array of strings. For example, two remaining names are
        // saved as ["com.a","com.b"].
        serverPrefs.setUnproxiedApp(gson.toJson(packageNames));
        ((ProxyActivity) SelectedAppAdapter.this.context).availableAppAdapter =
            new AvailableAppAdapter(SelectedAppAdapter.this.context,
                ((ProxyActivity) SelectedAppAdapter.this.context).getAvailableApps());
        ((ProxyActivity) SelectedAppAdapter.this.context).availableRecyclerView.setAdapter(
            ((ProxyActivity) SelectedAppAdapter.this.context).availableAppAdapter);
        ((ProxyActivity) SelectedAppAdapter.this.context).refreshLists();
        ((ProxyActivity) SelectedAppAdapter.this.context).availableAppAdapter.notifyDataSetChanged();
        ((ProxyActivity) SelectedAppAdapter.this.context).selectedAppAdapter.notifyDataSetChanged();

      }, animation.getDuration());
    });
  }

  /**
   * Holds the card, icon and name views of one row, looked up once per inflated view.
   */
  public static class SelectedAppViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public ImageView iconView;
    public TextView nameView;

    public SelectedAppViewHolder(View view) {
      super(view);
      cardView = (CardView) view.findViewById(R.id.card_view);
      iconView = (ImageView) view.findViewById(R.id.AppIcon);
      nameView = (TextView) view.findViewById(R.id.Apk_Name);
    }
  }

  @Override
  public int getItemCount() {
    return packageNames.size();
  }
}
