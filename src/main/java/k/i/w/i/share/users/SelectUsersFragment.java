package k.i.w.i.share.users;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;

/**
 * A share page for the users of a server list; it can be switched to picking several.
 */
public class SelectUsersFragment extends BaseFragment {
    private TabMenu tabMenu;
    private ShareParam shareParam;
    private boolean multiSelect;

    public static SelectUsersFragment newInstance(TabMenu tabMenu, ShareParam shareParam) {
        SelectUsersFragment fragment = new SelectUsersFragment();
        fragment.tabMenu = tabMenu;
        fragment.shareParam = shareParam;
        return fragment;
    }

    /**
     * -1 while not picking several.
     */
    public int getSelectedCount() {
        return multiSelect ? 0 : -1;
    }

    public void onTopRightClick() {
        multiSelect = true;
    }

    public void exitMultiSelect() {
        multiSelect = false;
    }
}
