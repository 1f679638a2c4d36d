/*
 * The screen's side of a list load: the answer, or null.
 */
package userlist;

import com.app.model.protocol.UserListP;

import ui.BaseView;

public interface UserListView extends BaseView {
    void onUserListLoaded(UserListP result);
}
