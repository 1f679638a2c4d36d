/*
 * Lists either a post's comments or the users who liked it, depending on the type given to init.
 * refreshList fetches the whole list and replaces it, and addComment and removeComment change it
 * locally. Every path goes through changed, which redraws the rows, toggles the empty label and
 * sends the new count with the type. init must run before the view is created, because row setup
 * reads type and the clicks read callback.
 */
package com.module.dynamicdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.EmoticonParser;
import k.i.w.i.m.dynamiclist.R;
import mvp.BasePresenter;
import recycler.ItemViewHolder;
import ui.BaseView;

/**
 * A tab of the post screen: its comments (type 1) or the users who liked it (type 2). A tap on a
 * comment answers it, its "more" opens its menu, a tap on the empty list comments on the post; the
 * screen hears each count.
 */
public class CommentListFragment extends BaseFragment {
    public interface CommentListCallback {
        void updateTabCount(int count, int type);

        void onCommentClick(int count);

        void onReplyClick(DynamicComment comment, int count);

        void onCommentMenuClick(DynamicComment comment, int count);
    }

    /**
     * The only store of rows; the adapter, the counts and the callbacks all index into it.
     */
    private final List<DynamicComment> comments = new ArrayList<>();
    private final EmoticonParser imageLoader = new EmoticonParser(R.mipmap.icon_default_avatar);
    private int type;
    private String dynamicId;
    private CommentListCallback callback;
    private RecyclerView.Adapter<ItemViewHolder> adapter;
    /**
     * Gives the fragment a presenter for BaseFragment and supplies checkResult for the server
     * answers.
     */
    private final BasePresenter presenter = new BasePresenter() {
        @Override
        public BaseView getIView() {
            return CommentListFragment.this;
        }
    };

    public void init(int type, String dynamicId, CommentListCallback callback) {
        this.type = type;
        this.dynamicId = dynamicId;
        this.callback = callback;
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_comment_list_kiwi);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecyclerView.Adapter<ItemViewHolder>() {
            @Override
            public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_kiwi, parent, false));
                // Only comment rows (type 1) get reply and menu clicks; like rows hide the more
                // button and ignore taps.
                if (type == 1) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is read at click time and passed as the second argument,
                            // the position removeComment later takes.
                            callback.onReplyClick(comments.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                        }
                    });
                    holder.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onCommentMenuClick(comments.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                        }
                    });
                } else {
                    holder.setVisibility(R.id.iv_more, View.GONE);
                }
                return holder;
            }

            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position) {
                DynamicComment comment = comments.get(position);
                imageLoader.loadImage(comment.getAvatar_url(), (ImageView) holder.getView(R.id.iv_avatar));
                holder.setText(R.id.tv_nickname, comment.getNickname());
                holder.setText(R.id.tv_time, comment.getCreated_at_text());
                String content = comment.getContent();
                // A reply gets a prefix naming the replied-to user; e.g. reply nickname Ann with
                // content hi shows as 回复@Ann：hi.
                if (!TextUtils.isEmpty(comment.getReply_nickname())) {
                    content = "回复@" + comment.getReply_nickname() + "：" + content;
                }
                holder.setText(R.id.tv_content, content);
                // Like rows show only avatar, nickname and time.
                holder.setVisibility(R.id.tv_content, type == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getItemCount() {
                return comments.size();
            }
        };
        list.setAdapter(adapter);
        setViewClickListener(R.id.tv_empty, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current size, normally 0, since the label shows only on an empty
                // list.
                callback.onCommentClick(comments.size());
            }
        });
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        refreshList();
    }

    public void setDynamic(Dynamic dynamic) {
        // A null post keeps the old id; nothing reloads here, so the list changes only on the next
        // refreshList.
        if (dynamic != null) {
            dynamicId = dynamic.getId();
        }
    }

    public void refreshList() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("id", dynamicId);
        fields.put("type", type);
        HTTPCaller.Instance().post("/api/feeds/comments", fields, DynamicListP.class, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP data) {
                // A failed answer or a null list keeps the rows already shown; an empty list
                // replaces them and shows the empty label.
                if (presenter.checkResult(data, false) && data.isSuccess() && data.getComments() != null) {
                    comments.clear();
                    comments.addAll(data.getComments());
                    changed();
                }
            }
        });
    }

    public void reloadList() {
        refreshList();
    }

    public void addComment(DynamicComment comment) {
        // New comments go to the top with no server round trip.
        comments.add(0, comment);
        changed();
    }

    public void removeComment(int position) {
        // Positions outside the list are ignored, e.g. -1 from a row no longer laid out.
        if (position >= 0 && position < comments.size()) {
            comments.remove(position);
            changed();
        }
    }

    private void changed() {
        // Before onCreateContent there is no adapter, so only the count is reported; the empty
        // label is set on the first change after creation.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            setVisibility(R.id.tv_empty, comments.isEmpty());
        }
        if (callback != null) {
            callback.updateTabCount(comments.size(), type);
        }
    }
}
