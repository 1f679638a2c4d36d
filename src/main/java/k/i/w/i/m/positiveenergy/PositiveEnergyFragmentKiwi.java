package k.i.w.i.m.positiveenergy;

import com.app.model.protocol.bean.TabMenu;

import k.i.w.i.m.recommend.RecommendFragmentKiwi;

/**
 * The home tab's positive-energy page: the users at its tab's address, as the recommended list
 * shows them.
 */
public class PositiveEnergyFragmentKiwi extends RecommendFragmentKiwi {

    public static PositiveEnergyFragmentKiwi create(TabMenu tabMenu) {
        PositiveEnergyFragmentKiwi fragment = new PositiveEnergyFragmentKiwi();
        fragment.setParams(tabMenu);
        return fragment;
    }
}
