package room;

import app.api.ApiFactory;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The presenter of a voice room (with its auction): the room and its host, kept while the room
 * goes on in the float window without its screen.
 */
public class AuctionPresenter extends BasePresenter {
    private Room room;
    private User hostUser;
    private Listener listener;

    /**
     * What the room screen hears from the room.
     */
    public interface Listener {
    }

    /**
     * The room screen, when it shows; none while the room is in the float window.
     */
    @Override
    public BaseView getIView() {
        return null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Room getRoom() {
        return room;
    }

    public User getHostUser() {
        return hostUser;
    }

    /**
     * The room went on in the float window: its screen no longer listens.
     */
    public void onFloatShown() {
        listener = null;
    }

    public void leaveRoom(String roomId) {
        ApiFactory.getLantaRenApi().leaveRoom(Integer.parseInt(roomId), new RequestDataCallback<BaseProtocol>() {
        });
    }

    public void destroy() {
        listener = null;
        room = null;
        hostUser = null;
    }
}
