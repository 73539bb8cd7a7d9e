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

import java.util.ArrayList;
import java.util.List;

import net.zenlara.free.proxy.tunavpn.ProxyActivity;
import net.zenlara.free.proxy.tunavpn.R;

/**
 * Lists apps that can be moved to the selected list. Tapping a card slides it out, then adds its
 * package name to ProxyActivity.selectedApps, saves that list and rebuilds both lists.
 */
public class AvailableAppAdapter
    extends RecyclerView.Adapter<AvailableAppAdapter.AvailableAppViewHolder> {

  /**
   * A private copy filled by the constructor, so removals here leave the caller's list unchanged.
   */
  public List<String> packageNames = new ArrayList<>();
  public Context context;

  public static class AvailableAppViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public ImageView iconView;
    public TextView nameView;

    public AvailableAppViewHolder(View view) {
      super(view);
      cardView = (CardView) view.findViewById(R.id.card_view);
      iconView = (ImageView) view.findViewById(R.id.AppIcon);
      nameView = (TextView) view.findViewById(R.id.Apk_Name);
    }
  }

  public AvailableAppAdapter(Context context, List<String> packageNames) {
    this.context = context;
    this.packageNames.addAll(packageNames);
  }

  @Override
  public AvailableAppViewHolder onCreateViewHolder(ViewGroup parent, int i) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.appview_layout, parent, false);
    AvailableAppViewHolder appViewHolder = new AvailableAppViewHolder(view);
    return appViewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull AvailableAppAdapter.AvailableAppViewHolder holder, final int pos) {

    String currentApkPackageName = packageNames.get(pos);                  //contains selected package name

    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo applicationInformation;
    Drawable DrawableForIcon;
    // Stays empty if the package cannot be found. The icon then falls back to the launcher icon
    // below.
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
    holder.nameView.setText(applicationLabelName);                   //sets name of applications
    holder.iconView.setImageDrawable(DrawableForIcon);         //sets icon to imageView of RecyclerView

    holder.cardView.setOnClickListener(v -> {                                 //animation for selecting items from available apps list

      Animation animation = AnimationUtils.loadAnimation(context,
          R.anim.abc_slide_out_top);
      // The 200 ms duration also serves as the delay of the posted task, so the data changes only
      // after the slide-out has finished.
      animation.setDuration(200);
      holder.cardView.startAnimation(animation);

      new Handler().postDelayed(() -> {                         //select apps and visible in separate RecyclerView

        // Skips the change when this row's app has already left the list, for example when a
        // second tap on the same card runs after the first moved it.
        if (!packageNames.contains(currentApkPackageName)) {
          return;
        }
        // context must be a ProxyActivity, because every cast below assumes it.
        Context context = AvailableAppAdapter.this.context;
        // Taken by name, not by the index captured at bind time, which is stale once an earlier
        // tap has removed a row.
        String item = currentApkPackageName;
        ((ProxyActivity) context).selectedApps.add(item);
        ((ProxyActivity) context).prefsStore.setUnproxiedApp(
            ((ProxyActivity) context).gson.toJson(((ProxyActivity) context).selectedApps));
        ((ProxyActivity) context).selectedAppAdapter = new SelectedAppAdapter(context,
            ((ProxyActivity) context).selectedApps);
        ((ProxyActivity) context).selectedRecyclerView.setAdapter(((ProxyActivity) context).selectedAppAdapter);
        // Removes by value. It runs after the selected list has been updated and saved.
        packageNames.remove(item);
        ((ProxyActivity) context).refreshLists();
        ((ProxyActivity) AvailableAppAdapter.this.context).availableAppAdapter.notifyDataSetChanged();
        ((ProxyActivity) AvailableAppAdapter.this.context).selectedAppAdapter.notifyDataSetChanged();

      }, animation.getDuration());
    });
  }
  @Override
  public int getItemCount() {
    return packageNames.size();
  }
}
