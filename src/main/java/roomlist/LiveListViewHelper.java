package roomlist;

import com.app.model.protocol.bean.Room;

import java.util.List;

/**
 * Fills a live list page with the rooms come.
 */
public class LiveListViewHelper {
    @SuppressWarnings("unchecked")
    public static void fill(LiveListView view, List rooms) {
        view.onRoomsLoaded((List<Room>) rooms);
    }
}
