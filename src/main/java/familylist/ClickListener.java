package familylist;

import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;

import java.util.List;

import ui.BaseView;

/**
 * The family list page: its banners, its tabs, the user's own family (or none), the create form.
 */
public interface ClickListener extends BaseView {
    void showBanners(List<Banner> banners, String key);

    void showFamilyTabs(FamilyListP familyListP);

    void showMyFamily(Family family);

    void showNoFamily();

    void toCreateFamily();
}
