package k.i.w.i.share.users;

import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;

import k.i.w.i.share.recent.RecentContactFragment;
import params.FragmentParams;

/**
 * A share page for the users of a server list (the tab's address), picked as the recent contacts
 * are; it can be switched to picking several.
 */
public class SelectUsersFragment extends RecentContactFragment {

    public static SelectUsersFragment newInstance(TabMenu tabMenu, ShareParam shareParam) {
        SelectUsersFragment fragment = new SelectUsersFragment();
        fragment.setParams(new FragmentParams(tabMenu, shareParam));
        return fragment;
    }
}
