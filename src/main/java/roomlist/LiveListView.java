package roomlist;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;

import java.util.List;

import ui.BaseView;

/**
 * The live room list page, as its presenter sees it.
 */
public interface LiveListView extends BaseView {
    void onRoomsLoaded(List<Room> rooms);

    void showBanners(List<Banner> banners);

    void showRooms(List rooms);
}
