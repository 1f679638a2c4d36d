package roomlist;

import android.content.Context;

import com.app.model.protocol.bean.Room;

import java.util.List;

/**
 * The rooms recommended on an empty follow tab, shown and opened as the list's are.
 */
public class RecommendAdapter extends LiveAdapter {
    public RecommendAdapter(Context context, LiveListPresenter presenter) {
        super(context, presenter);
    }

    @Override
    protected List<Room> rooms() {
        return presenter.getRecommendRooms();
    }
}
