/*
 * Creates one page per room in the LiveRoomP list for a ViewPager2, binding only the cover image
 * and a like tap. The rest of each page changes through RoomHolder's bind and release and its
 * StateView. Taps on the top bar and on the end card go to SeeLivePresenter through topCallback
 * and StateView. bindPager lets a tap like only the page the pager shows.
 */
package com.live.kiwi.seelive;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.live.kiwi.R;
import com.live.kiwi.views.LiveCloseView;
import com.live.kiwi.views.LiveTopView;
import com.tmmoliao.livemessage.views.RoomChatView;

/**
 * The viewer's rooms, a page each: the room's cover until its video shows, its top bar, the
 * rectifying mark and the "live ended" card. A tap on a page likes the room.
 */
public class RoomPagerAdapter extends RecyclerView.Adapter<RoomPagerAdapter.RoomHolder> {
    /**
     * The constructor stores the caller's LiveRoomP itself. The count and binding read
     * rooms.getRooms() each time, so the adapter must be notified whenever that list changes.
     */
    private final LiveRoomP rooms;
    private final Activity activity;
    private final SeeLivePresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_home_default);
    /**
     * Null until bindPager is called; while it is null, a tap on any page counts as a like.
     */
    private ViewPager2 pager;

    public RoomPagerAdapter(LiveRoomP rooms, Activity activity, SeeLivePresenter presenter) {
        this.rooms = rooms;
        this.activity = activity;
        this.presenter = presenter;
    }

    public void bindPager(ViewPager2 pager) {
        this.pager = pager;
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_see_live_room, parent, false));
    }

    @Override
    public void onBindViewHolder(final RoomHolder holder, final int position) {
        Room room = rooms.getRooms().get(position);
        // The holder is stored as the page view's tag, so code that holds only the view can reach
        // its holder.
        holder.itemView.setTag(holder);
        // The poster is preferred; a room with no poster URL shows its avatar instead.
        imageLoader.displayImage(room.getPoster_url() == null ? room.getAvatar_url() : room.getPoster_url(), holder.overlay, R.mipmap.icon_home_default);
        // Each bind shows the cover again, so a recycled page starts covered.
        holder.overlay.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time and compared with the pager's current
                // item. For example, with page 2 current, a tap on page 1's view does not like.
                if (pager == null || pager.getCurrentItem() == holder.getAdapterPosition()) {
                    presenter.like();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.getRooms() == null ? 0 : rooms.getRooms().size();
    }

    public class RoomHolder extends RecyclerView.ViewHolder {
        public final ImageView overlay;
        public final ImageView muteIcon;
        public final TextView statusText;
        public final RoomInfoView roomView;
        public final StateView stateView;
        public final RoomChatView chatList;

        RoomHolder(View itemView) {
            super(itemView);
            overlay = itemView.findViewById(R.id.iv_cover);
            muteIcon = itemView.findViewById(R.id.iv_mute);
            statusText = itemView.findViewById(R.id.tv_status);
            roomView = itemView.findViewById(R.id.live_top_view);
            roomView.setCallBack(topCallback);
            // The end card is wrapped in a StateView, which registers itself as the card's
            // callback.
            stateView = new StateView((LiveCloseView) itemView.findViewById(R.id.live_close_view));
            // Looked up in the activity rather than in the page, so every holder refers to the
            // same chat view.
            chatList = activity.findViewById(R.id.roomChatView);
        }

        /**
         * The page is the room watched now: its bar shows.
         */
        public void bind() {
            roomView.setVisibility(View.VISIBLE);
        }

        /**
         * The room is left: the page keeps only its cover.
         */
        public void release() {
            roomView.clear();
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so bind only has to
            // make it visible again.
            roomView.setVisibility(View.INVISIBLE);
            stateView.reset();
            muteIcon.setVisibility(View.GONE);
            statusText.setText("");
        }
    }

    /**
     * A room's top bar's taps go to the presenter.
     */
    private final LiveTopView.TopCallback topCallback = new LiveTopView.TopCallback() {
        @Override
        public void onRoomClick(Room room) {
            presenter.openUserCard();
        }

        // A top-info tap does nothing on the viewer's page.
        @Override
        public void onTopInfoClick(Room room) {
        }

        @Override
        public void onClose() {
            presenter.close();
        }

        @Override
        public void onOnlineNumClick() {
            presenter.openOnlineUsers();
        }

        @Override
        public void onFollowClick(int userId) {
            presenter.setFollowed(userId, false);
        }

        // An onUserFollow call does nothing on these pages.
        @Override
        public void onUserFollow(User user, String roomId, boolean isAnchor) {
        }
    };

    /**
     * The "live ended" card over a room's page: the anchor, follow, back.
     */
    public class StateView implements LiveCloseView.CloseCallback {
        final LiveCloseView closeView;

        StateView(LiveCloseView closeView) {
            this.closeView = closeView;
            closeView.setCallBack(this);
        }

        /**
         * reset and showLive both only hide the card, so isEnded turns true only after showEnd.
         */
        public void reset() {
            closeView.hide();
        }

        public void showEnd(Room room) {
            // The room is bound before the card is shown, so it opens with this room's anchor
            // rather than an earlier one.
            closeView.bindRoom(room);
            closeView.show();
        }

        public void showLive() {
            closeView.hide();
        }

        public boolean isEnded() {
            return closeView.isShowing();
        }

        public void setFollowing(boolean following) {
            closeView.setFollowing(following);
        }

        @Override
        public void onBackHome() {
            presenter.close();
        }

        @Override
        public void onFollow(int userId) {
            presenter.setFollowed(userId, false);
        }

        @Override
        public void onUnfollow(int userId) {
            presenter.setUnfollowed(userId);
        }

        @Override
        public void openProfile(int userId) {
            // Opens a profile through the presenter's router, using the user id the card supplies.
            presenter.getRouter().openUserDetailById(userId);
        }
    }
}
