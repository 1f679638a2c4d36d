package k.i.w.i.m.nearby;

import com.app.model.protocol.bean.TabMenu;

import k.i.w.i.m.recommend.RecommendFragmentKiwi;

/**
 * The home tab's nearby users: the recommended list's page, over the nearby users' address unless
 * its tab names another.
 */
public class NearbyFragment extends RecommendFragmentKiwi {

    public static NearbyFragment create(TabMenu tabMenu) {
        NearbyFragment fragment = new NearbyFragment();
        fragment.setParams(tabMenu);
        return fragment;
    }

    @Override
    public void onFirstLoad() {
        if (getParams(TabMenu.class) == null) {
            presenter.setUrl("/api/users/nearby");
        }
        super.onFirstLoad();
    }
}
