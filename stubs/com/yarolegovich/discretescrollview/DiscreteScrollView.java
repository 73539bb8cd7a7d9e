// Replacement for the scroll picker library's view: a horizontal list whose centred item is current.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    /** Scroll listeners. */
    public final List<c_2> H0 = new ArrayList<>();
    /** Current item listeners. */
    public final List<b_2> G0 = new ArrayList<>();
    /** Adapter position of the current item. */
    public int current = 0;
    public b.g.a.h.c_2 transformer;
    public final LinearLayoutManager layoutManager;
    public SnapHelper snapHelper;
    /** True from a scroll's start until it settles. */
    public boolean scrolling;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // The side padding that lets the end items reach the centre must not clip them.
        setClipToPadding(false);
        setSlideOnFling(false);
    }

    /** true: a fling may slide past several items; false: a fling moves one item. */
    public void setSlideOnFling(boolean slide) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = slide ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setItemTransformer(b.g.a.h.c_2 transformer) {
        this.transformer = transformer;
        transformItems();
    }

    /** Makes the item current and centres it at once. */
    @Override
    public void scrollToPosition(int position) {
        setCurrent(position);
        stopScroll();
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /** Makes the item current and scrolls it to the centre. */
    @Override
    public void smoothScrollToPosition(int position) {
        setCurrent(position);
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    /** Sets the current item and tells the b_2 listeners on the main looper. */
    public void setCurrent(int position) {
        current = position;
        mainHandler.post(() -> {
            for (b_2 listener : new ArrayList<>(G0)) {
                listener.b(findViewHolderForAdapterPosition(position), position);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            // Side padding of half the free width puts an item at the start edge in the centre.
            int pad = Math.max(0, (getWidth() - layoutManager.getDecoratedMeasuredWidth(getChildAt(0))) / 2);
            if (pad != getPaddingLeft()) {
                setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
                layoutManager.scrollToPositionWithOffset(current, 0);
                super.onLayout(changed, l, t, r, b);
            }
        }
        transformItems();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        boolean started = !scrolling && state != SCROLL_STATE_IDLE;
        scrolling = state != SCROLL_STATE_IDLE;
        if (started) {
            for (c_2 listener : H0) {
                listener.c(findViewHolderForAdapterPosition(current), current);
            }
        } else if (!scrolling) {
            // Settled: the item nearest the centre is current.
            int centred = centredPosition();
            if (centred != NO_POSITION && centred != current) {
                setCurrent(centred);
            }
            for (c_2 listener : H0) {
                listener.a(findViewHolderForAdapterPosition(current), current);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
        ViewHolder holder = findViewHolderForAdapterPosition(current);
        if (holder == null) {
            return;
        }
        // The item on the side the current one moved away from is the one coming in.
        float offset = offset(holder.itemView);
        int next = offset > 0 ? current - 1 : current + 1;
        if (next >= 0 && next < layoutManager.getItemCount()) {
            for (c_2 listener : H0) {
                listener.a(Math.min(1f, Math.abs(offset)), current, next, holder, findViewHolderForAdapterPosition(next));
            }
        }
    }

    /** Applies the transformer to every child. */
    public void transformItems() {
        if (transformer != null) {
            for (int i = 0; i < getChildCount(); i++) {
                transformer.a(getChildAt(i), offset(getChildAt(i)));
            }
        }
    }

    /** A child's distance from the centre, in item widths. */
    public float offset(View child) {
        return ((child.getLeft() + child.getRight()) / 2f - getWidth() / 2f) / Math.max(1, child.getWidth());
    }

    /** Adapter position of the child nearest the centre, or NO_POSITION when there is none. */
    public int centredPosition() {
        View nearest = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (nearest == null || Math.abs(offset(child)) < Math.abs(offset(nearest))) {
                nearest = child;
            }
        }
        return nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
    }

    /** Told when the current item changes. */
    public interface b_2 {
        void b(RecyclerView.ViewHolder currentHolder, int adapterPosition);
    }

    /** Told about scrolls. */
    public interface c_2 {
        /** A scroll started away from this current item. */
        void c(RecyclerView.ViewHolder currentHolder, int adapterPosition);

        /** A scroll settled on this current item. */
        void a(RecyclerView.ViewHolder currentHolder, int adapterPosition);

        /** Scrolling: progress 0..1 of the move from the current item towards the new one. */
        void a(float progress, int currentIndex, int newIndex, RecyclerView.ViewHolder currentHolder,
               RecyclerView.ViewHolder newHolder);
    }
}
