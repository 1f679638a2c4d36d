package chatwidget;

import android.view.View;

import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;

/**
 * What a chat's message list tells its screen: a message tapped (by its position), a sender's
 * avatar tapped, a red packet tapped.
 */
public interface ChatWidgetListener {
    void onChatItemClick(int position, View view);

    void onUserClick(User user);

    void onRedPacketItemClick(RedPacket packet, int position);
}
