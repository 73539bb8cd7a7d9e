/*
 * RecyclerView decoration that gives every row the same inset on all four sides, read once in
 * pixels from a dimension resource. Because each row adds its own offsets, two neighbouring rows
 * end up twice the spacing apart, while the outer edges get the spacing once.
 */
package app.tuna.main;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlara.free.proxy.tunavpn.R;

/**
 * Spaces the language rows by R.dimen.language_item_spacing on every side.
 */
public class LanguageItemListener extends RecyclerView.ItemDecoration {

    public final int spacing;

    public LanguageItemListener(Context context) {
        spacing = context.getResources().getDimensionPixelSize(R.dimen.language_item_spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
