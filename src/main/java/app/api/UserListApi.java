package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

public interface UserListApi {

    void loadUsersAll(RequestDataCallback<UserListP> callback);
    /**
     * Takes a String key plus the current list, unlike loadUsersFollow and loadUsersPage, which
     * take only the list.
     */
    void searchUsersByName(String requestName, UserListP userlist, RequestDataCallback<UserListP> callback);
    void loadUsersFollow(UserListP userlist, RequestDataCallback<UserListP> callback);
    void loadUsersPage(UserListP userlist, RequestDataCallback<UserListP> callback);
    void loadUsers(RequestDataCallback<UserListP> callback);
    void loadDynamics(RequestDataCallback<DynamicListP> callback);
    void searchDynamics(String requestName, DynamicListP dynamiclistp, RequestDataCallback<DynamicListP> callback);
    /**
     * A LiveRoomP goes in and a LiveRoomP comes back with the key, matching
     * ServerApi.loadLiveRoomByKey in shape.
     */
    void fetchLiveRoomByKey(String requestName, LiveRoomP liveroom, RequestDataCallback<LiveRoomP> callback);
    void fetchUserByName(String requestName, RequestDataCallback<User> callback);
    void loadLiveRooms(RequestDataCallback<LiveRoomP> callback);
    void loadUsersSorted(UserListP userlist, RequestDataCallback<UserListP> callback);
    void loadUsersByFilter(UserListP userlistp, RequestDataCallback<UserListP> callback);
    
}
