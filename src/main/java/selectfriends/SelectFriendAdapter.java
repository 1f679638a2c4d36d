package selectfriends;

import com.app.model.protocol.bean.User;

import follow.FollowAdapter;

/**
 * Rows of friends; a tap shares the item with that friend.
 */
public class SelectFriendAdapter extends FollowAdapter {
    private final SelectFriendPresenter presenter;

    public SelectFriendAdapter(SelectFriendPresenter presenter) {
        super(null, presenter.getFriends());
        this.presenter = presenter;
    }

    @Override
    protected void onItemClick(User user) {
        presenter.share(user);
    }
}
