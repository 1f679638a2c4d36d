/*
 * Turns each item passed to addList into a view. The subclass picks a layout per item, the view is
 * inflated against the BarrageView without being attached, then wrapped in the subclass's holder,
 * bound and launched. setBarrageView, which BarrageView.setAdapter calls, must come first; until
 * then addList does nothing.
 */
package com.bravatro.barrage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bravatro.barrage.ui.BarrageView;

import java.util.List;

/**
 * Makes the views of a barrage: each item added is inflated from its layout, bound by its holder
 * and sent across the BarrageView the adapter is set on.
 */
public abstract class BarrageAdapter<T> {
    private final Context context;
    private BarrageView barrageView;

    public BarrageAdapter(BarrageAdapterListener<T> listener, Context context) {
        this.context = context;
    }

    public void setBarrageView(BarrageView barrageView) {
        this.barrageView = barrageView;
    }

    public abstract BarrageViewHolder onCreateViewHolder(View view, int viewType);

    public abstract int getItemLayout(T data);

    public void addList(List<T> items) {
        if (items == null || barrageView == null) {
            return;
        }
        for (T item : items) {
            int layout = getItemLayout(item);
            // attachToRoot false gives the view layout params from the parent without adding it,
            // because launch adds it with its own params.
            View view = LayoutInflater.from(context).inflate(layout, barrageView, false);
            @SuppressWarnings("unchecked")
            BarrageViewHolder<T> holder = onCreateViewHolder(view, layout);
            holder.onBind(item);
            // Items launch one after another in list order, each straight after binding.
            barrageView.launch(view);
        }
    }

    public abstract static class BarrageViewHolder<T> {
        public final View itemView;

        public BarrageViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Called once per item, before the view is launched.
         */
        protected abstract void onBind(T data);
    }
}
