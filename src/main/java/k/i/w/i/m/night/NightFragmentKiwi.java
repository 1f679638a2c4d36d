package k.i.w.i.m.night;

import com.app.model.protocol.bean.TabMenu;

import k.i.w.i.m.recommend.RecommendFragmentKiwi;

/**
 * The home tab's night-chat page: the users at its tab's address, as the recommended list shows
 * them (the home tab turns its colours to night while it is shown).
 */
public class NightFragmentKiwi extends RecommendFragmentKiwi {

    public static NightFragmentKiwi create(TabMenu tabMenu) {
        NightFragmentKiwi fragment = new NightFragmentKiwi();
        fragment.setParams(tabMenu);
        return fragment;
    }
}
