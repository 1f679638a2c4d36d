package event;

import java.util.List;

/**
 * Gets the events of the tags it is registered for with SessionManager.
 */
public interface EventListener {
    void onEvent(String tag, List datas);

    void onError(int id);
}
