/*
 * Backs the page shown after a watched live ends. loadData stores the room id, init fetches that
 * room for bindRoom, and changeBatch replaces the list of other live rooms four at a time. follow
 * flips the cached room's follow state through the server. The adapter reads getCount and getItem,
 * taps reach the view as indices, and select opens a copy of a chosen LiveRoomP on the watch
 * screen.
 */
package com.live.kiwi.seelive.finish;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The live that ended (the page's parameter is its room id): its anchor, whom the viewer can
 * follow, and other rooms live now, a batch at a time; one tapped opens to watch.
 */
public class FinishSeeLivePresenter extends BasePresenter {
    private final FinishSeeLiveView view;
    /**
     * A single object reused for every batch: its room list is cleared and refilled in place, so
     * whoever holds getSelectState sees each new batch.
     */
    private final LiveRoomP others = new LiveRoomP();
    private String roomId;
    private Room room;
    /**
     * Last page fetched; it is 0 before the first batch and after the last page, so the next
     * request asks for page + 1.
     */
    private int page;

    public FinishSeeLivePresenter(FinishSeeLiveView view) {
        this.view = view;
        others.setRooms(new ArrayList<Room>());
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadData(String roomId) {
        this.roomId = roomId;
    }

    public void init() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("room_id", roomId);
        HTTPCaller.Instance().post("/api/live/finish", fields, Room.class, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    room = answer;
                    view.bindRoom(answer);
                }
            }
        });
    }

    public Room getRoom() {
        return room;
    }

    /**
     * The next batch of rooms live now, after the last one, round again after the end.
     */
    public void changeBatch() {
        Map<String, Object> fields = new HashMap<>();
        fields.put("page", page + 1);
        fields.put("page_size", 4);
        HTTPCaller.Instance().post("/api/live/list", fields, LiveRoomP.class, new RequestDataCallback<LiveRoomP>() {
            @Override
            public void dataCallback(LiveRoomP answer) {
                if (!checkCallbackData(answer, true) || !answer.isSuccess()) {
                    return;
                }
                // Example: page 0 asks for page 1. If that answer is not the last page, page
                // becomes 1 and the next request asks for 2. If page 2 is the last, page returns
                // to 0 and the next request asks for 1 again.
                page = answer.isLastPaged() ? 0 : answer.getCurrent_page();
                List<Room> rooms = others.getRooms();
                rooms.clear();
                // A null room list from the server leaves the batch empty, which shows the empty
                // view.
                if (answer.getRooms() != null) {
                    rooms.addAll(answer.getRooms());
                }
                view.setEmptyVisible(rooms.isEmpty());
            }
        });
    }

    public void follow() {
        // Needs init to have succeeded first; until then follow does nothing.
        if (room == null) {
            return;
        }
        final boolean follow = !room.isFollowing();
        Map<String, Object> fields = new HashMap<>();
        fields.put("user_id", room.getUser_id());
        fields.put("follow", follow);
        HTTPCaller.Instance().post("/api/users/follow", fields, BaseProtocol.class, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    room.setFollowing(follow);
                    view.setFollowing(follow);
                }
            }
        });
    }

    public int getCount() {
        return others.getRooms().size();
    }

    public Room getItem(int index) {
        // Indices out of range give null instead of throwing.
        return index >= 0 && index < getCount() ? others.getRooms().get(index) : null;
    }

    public void onItemClick(int index) {
        view.selectIndex(index);
    }

    /**
     * The rooms shown, with the one chosen.
     */
    public LiveRoomP getSelectState() {
        return others;
    }

    public FinishSeeLivePresenter getListController() {
        return this;
    }

    /**
     * Opens the chosen room to watch; the viewer can swipe on to the others shown.
     */
    public void select(LiveRoomP rooms) {
        LiveRoomP open = new LiveRoomP();
        // The rooms go into a new list, so a later changeBatch that clears this page's list does
        // not empty the opened one.
        open.setRooms(new ArrayList<>(rooms.getRooms()));
        open.setSelectIndex(rooms.getSelectIndex());
        getRouter().openSeeLive(open);
    }
}
