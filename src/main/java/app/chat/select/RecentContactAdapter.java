/*
 * Shows the presenter's chat rows as selectable contacts, each with an avatar, a check mark, a
 * nickname and an age. It reads rows directly from the presenter's live list, so the row count
 * always matches that list. A tap flips the row's selection flag and passes the row to the
 * presenter. In multi-select mode only the check mark updates. Otherwise the tap immediately
 * confirms the selection.
 */
package app.chat.select;

import android.view.View;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.dao.bean.ChatListDM;
import com.app.views.FrameAvatarView;

import k.i.w.i.share.select.R;

import core.EmoticonParser;

import listener.NormalClickListener;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

public class RecentContactAdapter  extends ItemAdapter<ItemViewHolder> {

    public SelectPresenter presenter;

    public RecentContactAdapter(SelectPresenter presenter) {
        new EmoticonParser(R.mipmap.icon_default_avatar);
        this.presenter = presenter;
    }

    /**
     * Controls both whether the check marks are visible and whether a tap confirms at once.
     */
    public boolean multiSelect = false;//是否为多选模式

    @Override
    public int getLayoutId() {
        return R.layout.item_select_recent_contact;
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder viewHolder) {
        super.onViewHolderCreated(viewHolder);

        // One listener is attached per holder when it is created, not on every bind, so it has to
        // look up the current position at click time.
        viewHolder.itemView.setOnClickListener(new ItemClickListener(viewHolder));
    }

    @Override
    public int getItemCount() {
        return presenter.getChatList().size();
    }

    @Override
    public void onBindItem(ItemViewHolder holder, int position) {


        // getChatAt returns null for a position outside the list, and the row is then left as it
        // was.
        final ChatListDM chatListDM = presenter.getChatAt(position);

        if (chatListDM == null) {
            return;
        }

        holder.itemView.setTag(R.id.iv_avatar, position);
        FrameAvatarView avatarView = holder.findView(R.id.iv_avatar);
        avatarView.loadAvatar(chatListDM.getAvatar_url(), "");

        //check
        AnsenImageView checkImageView = holder.findView(R.id.iv_check);
        checkImageView.setSelected(chatListDM.isSelect());
        checkImageView.setVisibility(multiSelect?View.VISIBLE:View.GONE);

        holder.setText(R.id.tv_nickname, chatListDM.getShowName());
        AnsenTextView age = holder.findView(R.id.tv_age);
        // The age view's selected state depends on sex == 1, so its selected styling follows that
        // value.
        age.setSelected(chatListDM.getSex() == 1);
        holder.setText(R.id.tv_age, chatListDM.getAge());

        // Stores the holder itself as the item's untagged tag, next to the position stored under
        // the avatar id.
        holder.itemView.setTag(holder);
    }


    public class ItemClickListener extends NormalClickListener {
        public ItemViewHolder holder;

        public ItemClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {

            // This can be -1 while the holder is detached or being laid out; getChatAt then
            // returns null and the click is ignored.
            int position = holder.getAdapterPosition();

            final ChatListDM chatListDM = presenter.getChatAt(position);

            if (chatListDM == null) {
                return;
            }



            // The flag must be flipped first, because toggleSelection reads isSelect to decide
            // whether to add or remove the user.
            chatListDM.setSelect(!chatListDM.isSelect());

            presenter.toggleSelection(chatListDM);

            if(multiSelect)
            {
                // Only this row's check view is updated; the row is not rebound.
                holder.findView(R.id.iv_check).setSelected(chatListDM.isSelect());
            }
            else {
                // In single-select mode one tap both selects the user and sends the invitation.
                presenter.confirmSelection();
            }
        }
    }
}
