/*
 * Binds the presenter's room list to rows, each showing a cover image, a name and an online count;
 * rows marked as titles show only their description and take no taps. Tapping a room passes the
 * whole list and the row's current position to the presenter's openRoom.
 */
package roomlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Room;
import com.app.presenter.ImageLoader;

import java.util.List;

import k.i.w.i.m.live.R;

/**
 * The rooms of the list: the anchor's picture and name and how many watch; a title row only its
 * text. A tap opens the room to watch.
 */
public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.Holder> {
    protected final LiveListPresenter presenter;
    /**
     * Covers fall back to the default home icon.
     */
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_home_default);

    public LiveAdapter(Context context, LiveListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Read afresh on every call, so the count and the bound rows follow the presenter's list as it
     * changes.
     */
    protected List<Room> rooms() {
        return presenter.getRooms();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_room, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Room room = rooms().get(position);
        // A title row shows its describe text in the name view and an empty online count.
        holder.nickname.setText(room.isTitle() ? room.getDescribe() : room.getNickname());
        holder.cover.setVisibility(room.isTitle() ? View.GONE : View.VISIBLE);
        holder.online.setText(room.isTitle() ? "" : room.getOnline_user_num());
        // The image is loaded for title rows too, though their cover is hidden.
        imageLoader.displayImage(room.getAvatar_url(), holder.cover, R.mipmap.icon_home_default);
        // A null listener clears any listener left from the holder's earlier binding, since
        // holders are reused.
        holder.itemView.setOnClickListener(room.isTitle() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, not bind time, so it points at the right
                // room after the list shifts.
                presenter.openRoom(rooms(), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms().size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView nickname;
        final TextView online;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            nickname = itemView.findViewById(R.id.tv_nickname);
            online = itemView.findViewById(R.id.tv_online);
        }
    }
}
