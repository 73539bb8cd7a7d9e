/*
 * When the animation it listens to ends, loads a world-map picture from the app assets for the
 * first entry of flagCodes and puts it in the host activity's map view. It then starts a second
 * animator, so the two animations run one after the other with the image swapped in between.
 */
package app.tuna.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class WorldFlagAnimator extends AnimatorListenerAdapter {

  public final BaseVpnActivity.WorldMapListener host;
  public final String[] flagCodes;
  public final ObjectAnimator animator;

  public WorldFlagAnimator(BaseVpnActivity.WorldMapListener host, String[] flagCodes,
      ObjectAnimator animator) {
    this.host = host;
    this.flagCodes = flagCodes;
    this.animator = animator;
  }

  // shows the world map image of the first code, then starts the next animation
  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    BaseVpnActivity activity = host.get();
    ImageView world_map = activity.worldMap;
    // Only the first code is used. For example "US" becomes "us_world.png", which is read from the
    // "world" assets folder.
    String imageName = flagCodes[0].toLowerCase(Locale.ROOT) + "_world.png";
    AssetManager mgr = activity.getAssets();
    InputStream is = null;
    try {
      is = mgr.open("world/" + imageName);
    } catch (
        IOException e) {
      e.printStackTrace();
    }
    Bitmap bitmap = BitmapFactory.decodeStream(is);
    try {
      if (is != null) {
        is.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    world_map.setImageBitmap(bitmap);
    animator.start();
  }
}
