/*
 * Shows the music manager's local tracks in a list, numbering rows from 1. The adapter switches
 * between play mode and an edit mode that shows delete buttons. One shared click listener sends
 * delete taps to onDelete and row taps through selectPosition to onItemClick. selectedPosition and
 * playingPosition track the highlighted row and the playing row, and each new selection is also
 * passed to MusicManageUtil.
 */
package music;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.LocalMusic;
import com.app.util.BaseUtil;
import com.app.util.MusicManageUtil;

import java.util.List;

import k.i.w.i.m.music_manage.R;

import recycler.ItemAdapter;
import recycler.ItemViewHolder;

public class LocalMusicAdapter extends ItemAdapter<ItemViewHolder> {
    public boolean editMode = false;
    public MusicActionListener listener;
    public List<LocalMusic> localMusics;

    public long lastClickTime = 0;
    public int playingPosition = -1;
    public int selectedPosition = -1;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row position is stored as a tag keyed by the clicked view's id; onBindItem sets
            // it when it binds the listeners.
            int position = (int) v.getTag(v.getId());
            if (v.getId() == R.id.iv_delete) {
                long currentTime = System.currentTimeMillis();
                // Delete taps closer together than 400 ms are dropped, so taps at 1000 and 1300 ms
                // delete only once.
                if (currentTime - lastClickTime < 400) {
                    return;
                }
                lastClickTime = currentTime;
                if (listener != null) listener.onDelete(position);
            } else if(selectPosition(position)){
                if (listener != null) listener.onItemClick(position);
            }
        }
    };


    public void setListener(MusicActionListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public LocalMusicAdapter() {
        localMusics = MusicManageUtil.Companion.getInstance().getLocalMusics();
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_music_show_list;
    }

    @Override
    public int getItemCount() {
        return localMusics == null ? 0 : localMusics.size();
    }

    @Override
    public void onBindItem(ItemViewHolder holder, int position) {
        try {
            // Any failure while binding a row is caught and printed, so it does not leave
            // onBindItem.
            LocalMusic music = localMusics.get(position);
            int tv_name = R.id.tv_name;
            holder.setText(tv_name, TextUtils.isEmpty(music.getName()) ? "未知 " : music.getName());
            // Durations are held in milliseconds and formatted from whole seconds, e.g. 185500
            // becomes 185.
            holder.setText(R.id.tv_duration, BaseUtil.getDuration(music.getDuration() / 1000L));
            int tv_num = R.id.tv_num;
            holder.setText(tv_num, String.valueOf(position + 1));
            // Edit mode swaps the row number for the delete button.
            holder.setVisible(tv_num, !editMode);
            int iv_delete = R.id.iv_delete;
            holder.setVisible(iv_delete, editMode);

            // 选中项高亮，未选中项默认颜色
            if (selectedPosition == position) {
                holder.setTextColor(tv_name, Color.parseColor("#FFC24BFA"));
            } else {
                holder.setTextColor(tv_name, Color.parseColor("#FF333333"));
            }
            holder.setClickListener(iv_delete, clickListener, position);
            holder.setItemClickListener(clickListener, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void clearSelection() {
        playingPosition = -1;
        selectedPosition = -1;
    }

    /**
     * 选中某条播放
     */
    public boolean selectPosition(int position) {
        this.selectedPosition = position;
        // Tapping the row that is already playing only updates selectedPosition and returns false,
        // so no row is redrawn and the listener is not called. Otherwise the old row and the new
        // row are both redrawn so their name colors change.
        if (playingPosition == position) {
            // 点击当前播放的不做处理
            return false;
        }
        // 刷新选中
        notifyItemChanged(playingPosition);
        playingPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        // The new playing index is also stored in the shared music manager.
        MusicManageUtil.Companion.getInstance().setPlayingMusicPosition(selectedPosition);
        return true;
    }

    public void reloadLocalMusics() {
        // Empties the current list in place, refills it from the manager's getMusics, and then
        // redraws every row.
        localMusics.clear();
        localMusics.addAll(MusicManageUtil.Companion.getInstance().getMusics());
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public interface MusicActionListener {
        void onDelete(int position);

        void onItemClick(int position);
    }

}
