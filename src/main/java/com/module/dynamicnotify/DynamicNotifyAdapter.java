/*
 * Holds no copy of the rows: each bind and the item count read the presenter's notices list
 * directly. The click listener is set once per holder when it is created and reads the row's
 * position at click time, since a holder is reused for other rows. Comment notices route the tap
 * to the presenter's reply, and the rest open the post through the router.
 */
package com.module.dynamicnotify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.DynamicComment;

import core.EmoticonParser;
import k.i.w.i.m.dynamiclist.R;
import recycler.ItemViewHolder;

/**
 * Rows of notices: who liked or commented on which post; a tap on a comment answers it, one on a
 * like opens the post.
 */
public class DynamicNotifyAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    private final CommentAdapter presenter;
    private final EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_default_avatar);

    public DynamicNotifyAdapter(Context context, CommentAdapter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment_kiwi, parent, false));
        // The more button is hidden on every row.
        holder.setVisibility(R.id.iv_more, View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                DynamicComment notice = presenter.getNotices().get(position);
                // Only type "comment" replies; any other type, null included, opens the post with
                // UserForm(dynamic id, false).
                if ("comment".equals(notice.getType())) {
                    presenter.reply(position);
                } else {
                    presenter.getRouter().openDynamicDetail(new UserForm(notice.getDynamic_id(), false));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        DynamicComment notice = presenter.getNotices().get(position);
        imageLoader.loadImage(notice.getAvatar_url(), (ImageView) holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_nickname, notice.getNickname());
        holder.setText(R.id.tv_time, notice.getCreated_at_text());
        // Comment rows show a fixed prefix followed by the comment text; every other row shows one
        // fixed text.
        holder.setText(R.id.tv_content, "comment".equals(notice.getType()) ? "评论了你：" + notice.getContent() : "赞了你的动态");
    }

    @Override
    public int getItemCount() {
        return presenter.getNotices().size();
    }
}
