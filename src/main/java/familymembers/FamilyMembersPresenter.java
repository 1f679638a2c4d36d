package familymembers;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The family's members screen: the tourists' tab shows beside the members'.
 */
public class FamilyMembersPresenter extends BasePresenter {
    private final FamilyMembersView view;

    public FamilyMembersPresenter(FamilyMembersView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public boolean canShowVisitors() {
        return true;
    }
}
