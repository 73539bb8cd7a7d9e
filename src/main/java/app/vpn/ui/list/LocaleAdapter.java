/*
 * Lists languages with a title and subtitle. The row whose position equals the static
 * LocaleLaunchActivity.selectedIndex gets the selected colors, and all others get the plain item
 * color. Tapping a row only smooth-scrolls the attached list to it. This adapter reads
 * selectedIndex but never changes it, so the highlight follows whatever code sets that index and
 * then rebinds.
 */
package app.vpn.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlara.free.proxy.tunavpn.LocaleLaunchActivity;
import net.zenlara.free.proxy.tunavpn.R;

public class LocaleAdapter extends RecyclerView.Adapter<LocaleAdapter.LocaleViewHolder> {
  public LanguageItem[] items;
  public Context context;
  /**
   * Set in onAttachedToRecyclerView. Row clicks use it, so they work only after the adapter is
   * attached to a list.
   */
  public RecyclerView recyclerView;

  public class LocaleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView languageView;
    public TextView languageNameView;

    public LocaleViewHolder(View view) {
      super(view);
      languageView = (TextView) view.findViewById(R.id.language);
      languageNameView = (TextView) view.findViewById(R.id.languageName);
      view.findViewById(R.id.relativeLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // getAdapterPosition gives the row's current position in the adapter rather than the one it
      // had when bound.
      recyclerView.smoothScrollToPosition(getAdapterPosition());
    }
  }

  public LocaleAdapter(LanguageItem[] items, Context context) {
    this.items = items;
    this.context = context;
  }

  @Override
  public LocaleAdapter.LocaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.locale_list, parent, false);
    LocaleViewHolder viewHolder = new LocaleViewHolder(view);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull LocaleAdapter.LocaleViewHolder holder, int position) {
    holder.languageView.setText(items[position].title);
    holder.languageNameView.setText(items[position].subtitle);
    // Both branches set both text colors, because a reused holder may still carry the highlight
    // colors from a previous row.
    if (LocaleLaunchActivity.selectedIndex == position) {
      holder.languageView.setTextColor(context.getResources().getColor(R.color
          .pingColor));
      holder.languageNameView.setTextColor(context.getResources().getColor(R.color
          .textColorPrimary));
    } else {
      holder.languageView.setTextColor(context.getResources().getColor(R.color
          .selectableItemColor));
      holder.languageNameView.setTextColor(context.getResources().getColor(R.color
          .selectableItemColor));
    }
  }

  @Override
  public int getItemCount() {
    return items.length;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }
}
