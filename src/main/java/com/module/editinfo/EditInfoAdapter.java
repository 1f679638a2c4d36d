/*
 * Holds no rows itself: the count and each row come from EditInfoPresenter. The constructor
 * registers the adapter with the presenter through setAdapter, so the presenter's load can call
 * notifyDataSetChanged. Each bind chooses between the text view and the image view by row type,
 * and a tap passes the position to presenter.onItemClick.
 */
package com.module.editinfo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.EditInfoB;
import com.app.presenter.ImageLoader;
import com.app.util.ImageUtil;

import java.io.File;

/**
 * The profile editor's rows: name and value, the avatar as a picture, tags joined; a tap goes to
 * the presenter.
 */
public class EditInfoAdapter extends RecyclerView.Adapter<EditInfoAdapter.Holder> {
    private final EditInfoPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);

    public EditInfoAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
        presenter.setAdapter(this);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editinfo, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        EditInfoB option = presenter.getOption(position);
        holder.name.setText(option.getName());
        String content = option.getContent();
        // Type 4 rows with a tag list show its entries joined by commas, e.g. ["a", "b"] gives
        // "a,b"; with no list the row's content stays.
        if (option.getType() == 4 && option.getTagData().getList() != null) {
            content = TextUtils.join(",", option.getTagData().getList());
        }
        // Both views' visibility is set on every bind because a holder may have shown the other
        // kind of row before.
        if (option.getType() == 5) {
            holder.content.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            // A path to an existing local file is decoded through ImageUtil; anything else, empty
            // included, goes to imageLoader as an address.
            if (!TextUtils.isEmpty(content) && new File(content).isFile()) {
                holder.avatar.setImageBitmap(ImageUtil.getRightBitmap(content));
            } else {
                imageLoader.displayImage(content, holder.avatar);
            }
        } else {
            holder.avatar.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            // An empty value shows the row's default value instead.
            holder.content.setText(TextUtils.isEmpty(content) ? option.getDefaultValue() : content);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time.
                presenter.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getOptionCount();
    }

    /**
     * The rows play nothing, so there is nothing to stop when the screen pauses.
     */
    public void onPause() {
    }

    /**
     * Looks up the three views once per holder so binding does not search the layout again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;
        final ImageView avatar;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
            avatar = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
