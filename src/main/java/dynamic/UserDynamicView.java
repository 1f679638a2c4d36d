package dynamic;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;

import ui.BaseView;

/**
 * A list of posts: what changed (position -1: all rows), the more menu of a post, a sent gift and
 * a like.
 */
public interface UserDynamicView extends BaseView {
    void dataChanged(boolean showEmpty, int position);

    void showMoreMenu(Dynamic dynamic);

    void onSendGiftSuccess(Gift gift);

    void likeSuccess(boolean liked, int position);
}
