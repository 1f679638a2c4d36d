package roomlist;

import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.EmoticonRepository;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * The rooms live now, a page at a time, for the tab's address (a follow tab lists the anchors the
 * user follows, with other rooms recommended when none is live); a room tapped opens to watch,
 * with the others to swipe to.
 */
public class LiveListPresenter extends BasePresenter {
    private final LiveListView view;
    private final List<Room> rooms = new ArrayList<>();
    private final List<Room> recommendRooms = new ArrayList<>();
    private LiveRoomP paging = new LiveRoomP();
    private String tabUrl;
    private boolean ready;

    public LiveListPresenter(LiveListView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    public EmoticonRepository getConfig() {
        return getAppController();
    }

    public boolean isReady() {
        return ready;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public LiveRoomP getPaging() {
        return paging;
    }

    public Room getRoomAt(int position) {
        return position >= 0 && position < rooms.size() ? rooms.get(position) : null;
    }

    public int getRecommendCount() {
        return recommendRooms.size();
    }

    public Room getRecommendRoomAt(int position) {
        return position >= 0 && position < recommendRooms.size() ? recommendRooms.get(position) : null;
    }

    public void loadFirstPage() {
        load(1);
    }

    public void loadNextPage() {
        load(paging.getCurrent_page() + 1);
    }

    /**
     * The tab comes back into view: its first page again.
     */
    public void reloadTab() {
        loadFirstPage();
    }

    /**
     * The tab's rooms as they were kept.
     */
    public void restoreTabs(LiveRoomP roomP) {
        show(roomP, 1);
    }

    /**
     * The page is out of view: answers still coming are shown when it is back.
     */
    public void pause() {
    }

    private void load(final int page) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("url", tabUrl);
        fields.put("page", page);
        HTTPCaller.Instance().post("/api/live/list", fields, LiveRoomP.class, new RequestDataCallback<LiveRoomP>() {
            @Override
            public void dataCallback(LiveRoomP answer) {
                if (checkCallbackData(answer, true) && answer.isSuccess()) {
                    show(answer, page);
                }
            }
        });
    }

    private void show(LiveRoomP answer, int page) {
        ready = true;
        paging = answer;
        if (page == 1) {
            rooms.clear();
            view.showBanners(answer.getBanners());
        }
        if (answer.getRooms() != null) {
            rooms.addAll(answer.getRooms());
        }
        recommendRooms.clear();
        if (answer.getRecommend_rooms() != null) {
            recommendRooms.addAll(answer.getRecommend_rooms());
        }
        view.showRooms(rooms);
    }

    /**
     * Opens the room at the position to watch; the viewer can swipe on through the list.
     */
    public void openRoom(List<Room> list, int position) {
        LiveRoomP open = new LiveRoomP();
        open.setRooms(new ArrayList<>(list));
        open.setSelectIndex(position);
        getRouter().openSeeLive(open);
    }

    public List<Room> getRecommendRooms() {
        return recommendRooms;
    }
}
