/*
 * Shows the single post of a detail screen as one feed-style row, bound through
 * UserDynamicAdapter. Taps on like and on the greet container go to DynamicDetailPresenter. The
 * more button is hidden, and the greet area shows only for posts by other users.
 */
package com.module.dynamicdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Dynamic;

import core.EmoticonParser;
import dynamic.UserDynamicAdapter;
import k.i.w.i.m.dynamiclist.R;
import recycler.ItemViewHolder;

/**
 * The post at the top of its screen, as a feed row shows it, with the like and greet buttons.
 */
public class CommentAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    private final DynamicDetailPresenter presenter;
    private final EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_default_avatar);

    public CommentAdapter(Context context, DynamicDetailPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dynamic_kiwi, parent, false));
        holder.itemView.setTag(holder);
        // The more button is hidden once per holder, since binding never shows it again.
        holder.setVisibility(R.id.iv_more, View.GONE);
        holder.getView(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.like();
            }
        });
        holder.getView(R.id.iv_svga_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.accost();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Dynamic dynamic = presenter.getItem(position);
        UserDynamicAdapter.bind(holder, dynamic, imageLoader);
        // A post with no user counts as the viewer's own, so the greet area is hidden for it as
        // well as for posts whose author id equals the logged-in user's.
        boolean mine = dynamic.getUser() == null || dynamic.getUser().getId() == presenter.getCurrentUser().getId();
        holder.setVisibility(R.id.fl_accost, mine ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // There is at most one row, and none until the presenter has a post, so position in
        // onBindViewHolder is always 0.
        return presenter.getDynamic() == null ? 0 : 1;
    }
}
