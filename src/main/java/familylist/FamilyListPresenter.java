/*
 * Fetches the family list page's data through the family API and pushes each result to the page's
 * view; each callback does nothing unless checkResult passes and the answer reports success.
 * loadMyFamily stores the user's family, and getMember and getMemberCount read it to feed the
 * avatar row, so they give null and zero until it has answered with a family. A search opens the
 * first family found, and creating a family only asks the view to switch to its form.
 */
package familylist;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import app.api.ApiFactory;
import mvp.BasePresenter;
import ui.BaseView;

/**
 * The family list page: its banners and tabs, the user's own family with its members' avatars, a
 * search (a family found opens its page) and the way to create one.
 */
public class FamilyListPresenter extends BasePresenter {
    private final ClickListener view;
    private Family myFamily;

    public FamilyListPresenter(ClickListener view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public Family getMyFamily() {
        return myFamily;
    }

    public User getMember(int position) {
        // Null when there is no family or no member list; otherwise the position must lie inside
        // the member list, as List.get throws outside it.
        return myFamily == null || myFamily.getMembers() == null ? null : myFamily.getMembers().get(position);
    }

    public int getMemberCount() {
        return myFamily == null || myFamily.getMembers() == null ? 0 : myFamily.getMembers().size();
    }

    public void loadBanners(final String key) {
        // Banners come from the same families call as the tabs but with the key sent, and that key
        // is handed back to showBanners with them.
        ApiFactory.getFamilyApi().families("", 0, key, new RequestDataCallback<FamilyListP>() {
            @Override
            public void dataCallback(FamilyListP answer) {
                if (checkResult(answer, false) && answer.isSuccess()) {
                    view.showBanners(answer.getBanners(), key);
                }
            }
        });
    }

    /**
     * The tabs of recommended families.
     */
    public void loadData() {
        ApiFactory.getFamilyApi().families("", 0, "", new RequestDataCallback<FamilyListP>() {
            @Override
            public void dataCallback(FamilyListP answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    view.showFamilyTabs(answer);
                }
            }
        });
    }

    public void loadMyFamily() {
        ApiFactory.getFamilyApi().myFamily(new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family family) {
                if (!checkResult(family, false) || !family.isSuccess()) {
                    return;
                }
                // An id of zero or below means no family: e.g. id 0 clears myFamily, shows the
                // empty state and drops the avatar count to 0.
                myFamily = family.getId() > 0 ? family : null;
                if (myFamily == null) {
                    view.showNoFamily();
                } else {
                    view.showMyFamily(myFamily);
                }
            }
        });
    }

    public void searchFamily(String keyword) {
        ApiFactory.getFamilyApi().searchFamily(keyword, new RequestDataCallback<FamilyListP>() {
            @Override
            public void dataCallback(FamilyListP answer) {
                if (!checkResult(answer, true) || !answer.isSuccess()) {
                    return;
                }
                // A null or empty result only shows a toast; otherwise just the first match's id
                // is used, e.g. three families found opens the first.
                if (answer.getFamilies() == null || answer.getFamilies().isEmpty()) {
                    view.showToast("没有找到该家族");
                } else {
                    getRouter().openFamilyDetail(String.valueOf(answer.getFamilies().get(0).getId()));
                }
            }
        });
    }

    public void createFamily() {
        view.toCreateFamily();
    }
}
