/*
 * Declares group-chat and chat-record requests, each passing its typed result to a
 * RequestDataCallback except dismissGroup. The list methods take a list object and deliver the
 * same class back.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

public interface GroupChatApi {

    void loadLoveList(int id, LoveListP listP, RequestDataCallback<LoveListP> result);
    /**
     * The only member here without a callback, so this contract offers a caller no way to observe
     * the outcome.
     */
    void dismissGroup(String userId);
    void quitGroup(String groupId, String userId, RequestDataCallback<BaseProtocol> result);
    void getChatInfo(String from, String fromId, RequestDataCallback<Chat> result);
    void saveChat(Chat chat, RequestDataCallback<Chat> result);
    void loadGroupChatList(GroupChatListP listP, String userId, RequestDataCallback<GroupChatListP> result);
    void loadGroupMessages(String userId, String groupId, RequestDataCallback<GroupChatMessageListP> result);
    void getGroupMember(String userId, String param, RequestDataCallback<User> result);
    void muteGroupMember(String userId, String param, RequestDataCallback<Forbidden> result);
    void addGroupMembers(String userId, String groupId, UserListP userListP, RequestDataCallback<UserListP> result);
    /**
     * Takes userId as an int, while addGroupMembers takes it as a String.
     */
    void removeGroupMembers(int userId, String groupId, UserListP listP, RequestDataCallback<UserListP> result);
    void getGroupChat(String groupId, String userId,RequestDataCallback<GroupChat> result);
    /**
     * Takes userId then groupId, the reverse of getGroupChat; since both are Strings, a swap still
     * compiles.
     */
    void getGroupForbidden(String userId, String groupId,RequestDataCallback<Forbidden> result);
}
