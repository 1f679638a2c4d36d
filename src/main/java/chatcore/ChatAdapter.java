package chatcore;

import android.content.Context;

import com.draviria.chat.ChatMessageAdapter;

/**
 * The messages of a system chat; a tap on one goes to the screen.
 */
public class ChatAdapter extends ChatMessageAdapter {
    public ChatAdapter(Context context, final ChatPresenter presenter) {
        super(context, presenter::getMessages, (view, position) -> presenter.getView().onItemClick(view, position),
                position -> {
                });
    }
}
