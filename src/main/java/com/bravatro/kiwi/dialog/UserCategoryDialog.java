/*
 * Shows a bottom sheet for a selected user: a header with avatar, nickname, age and noble and
 * real-person badges, above a vertical list of CategoryItem actions. Tapping the avatar or the
 * name closes the sheet and opens the user's profile through the router. Tapping a list row closes
 * the sheet and, if a CategorySelectListener is set, reports the row's index and item to it. The
 * user's noble level decides which layout is used and whether the noble background and frame are
 * loaded. The inner adapter reads the categories list directly, so the list must not change while
 * the sheet is shown.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiFactory;

import category.CategoryItem;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.app.util.DividerItemDecoration;
import com.bravatro.kiwi.R;

import java.util.List;

import core.EmoticonParser;

import listener.NormalClickListener;

import noble.NobleHelper;

/**
 * 选择用户点击的第一个菜单
 */
public class UserCategoryDialog extends BaseDialog {

    public User user;
    public EmoticonParser imageLoader;
    public List<CategoryItem> categories;
    public RecyclerView recyclerView;
    public CategorySelectListener categoryListener;
    /**
     * A color resource id, not a resolved color value, handed to DividerItemDecoration.
     */
    public int dividerColor;

    public NormalClickListener profileClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Closes first, then opens the profile URL with the user's id appended as the user_id
            // parameter.
            dismiss();
            ApiFactory.getSessionApi().getRouter().openUrl("app://users/profile?user_id=" + user.getId());
        }
    };

    public UserCategoryDialog(Context context, List<CategoryItem> categories, User user) {
        super(context, R.style.bottom_dialog);
        dividerColor = R.color.dialog_select_category_item_split;
        // A noble level above 0 selects the noble layout, which must contain the noble background
        // and avatar-frame views used below.
        setContentView(user.getNoble_level() > 0 ? R.layout.dialog_user_category_noble : R.layout.dialog_user_category);
        imageLoader = new EmoticonParser(-1);
        this.user = user;
        this.categories = categories;
        ImageView avatarView = (ImageView) findViewById(R.id.iv_avatar);
        imageLoader.loadAvatar(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        ImageView nobleView = (ImageView) findViewById(R.id.iv_noble);
        // The noble layout is in use only inside this check, so the background and frame lookups
        // stay here.
        if (user.getNoble_level() > 0) {
            ImageView bg = (ImageView) findViewById(R.id.iv_noble_bg);
            NobleHelper.setNobleBackground(user.getNoble_level(), bg);
            ImageView mAvatarBg = (ImageView) findViewById(R.id.iv_avatar_bg);
            imageLoader.loadImage(user.getNoble_frame_url(), mAvatarBg);
        }


        // The badge follows isNoble(), checked separately from noble_level; icon_noble_level is
        // passed to loadIcon as its default.
        if (!user.isNoble()) {
            nobleView.setVisibility(View.GONE);
        } else {
            nobleView.setVisibility(View.VISIBLE);
            imageLoader.loadIcon(user.getNoble_icon_url(), nobleView, R.mipmap.icon_noble_level);
        }

        ImageView authView = (ImageView) findViewById(R.id.iv_auth);
        if (user.isRealAuthPerson()) {
            authView.setVisibility(View.VISIBLE);
        } else {
            authView.setVisibility(View.GONE);
        }

        TextView nameTextView = (TextView) findViewById(R.id.tv_nickname);
        nameTextView.setText(user.getNickname());
        AnsenTextView ageTextView = (AnsenTextView) findViewById(R.id.tv_age);
        ageTextView.setText(user.getAge());
        // Selected state follows isMan(); the second argument is passed through to AnsenTextView
        // as given.
        ageTextView.setSelected(user.isMan(), true);
        nameTextView.setOnClickListener(profileClickListener);
        avatarView.setOnClickListener(profileClickListener);
        //获取当前Activity所在的窗体
        Window window = this.getWindow();
        //设置Dialog从窗体底部弹出
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗体宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗体高度根据内容自适应
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        // Back press and outside taps both close the sheet, without any listener call.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        // Item animations are off, and the fixed-size flag lets the RecyclerView skip re-measuring
        // itself when item content changes.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CategoryAdapter(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),RecyclerView.VERTICAL,dividerColor));
    }

    public void setCategoryListener(CategorySelectListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public interface CategorySelectListener {
        void onCategorySelected(int index, CategoryItem category);
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        public Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View viewItem = layoutInflater.inflate(R.layout.item_select_category, viewGroup, false);
            return new CategoryViewHolder(viewItem);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, final int position) {
            // Reads the dialog's categories field directly, so each position indexes into that
            // same list.
            CategoryItem category = categories.get(position);
            viewHolder.nameView.setText(category.getName());
            // The tip line is hidden when the tip is empty, so a recycled row never shows an old
            // tip.
            if (TextUtils.isEmpty(category.getTip())) {
                viewHolder.tipView.setVisibility(View.GONE);
            } else {
                viewHolder.tipView.setText(category.getTip());
                viewHolder.tipView.setVisibility(View.VISIBLE);
            }
            //如果name是取消的话，特殊处理
            if (category.getName().equals(context.getString(R.string.cancel))){
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.other_color));
            }
            // -1 means no icon; any other value is used as a drawable resource id.
            if (category.getIconRes() != -1) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.iconView.setImageResource(category.getIconRes());
            }

            // Applied after the cancel recolor, so an item's own color wins: a cancel item with a
            // text color set shows that color, not other_color.
            if (category.getTextColor() != -1) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(category.getTextColor()));
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before notifying. The position passed on is the bind-time index
                    // captured by the final parameter.
                    dismiss();

                    if (null != categoryListener) {
                        categoryListener.onCategorySelected(position, categories.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is read from the list on every call.
            return categories.size();
        }

        /**
         * Looks up the row views once per inflated item, so binding reuses them without further
         * findViewById calls.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public View container;
            public TextView nameView;
            public TextView tipView;
            public ImageView iconView;

            public CategoryViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                tipView = (TextView) view.findViewById(R.id.tv_tip);
                iconView = (ImageView) view.findViewById(R.id.iv_image);
                container = view.findViewById(R.id.category_main_container);
            }
        }
    }
}
