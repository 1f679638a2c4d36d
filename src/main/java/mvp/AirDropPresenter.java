/*
 * Holds the scene, scene id and air drop activity the dialog is opened with, and the level being
 * viewed; setLevel fetches that level by scene id and keeps the answer for getUsers and the view,
 * so the scene id should be set before it.
 */
package mvp;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.AirDropUser;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiFactory;
import ui.BaseView;

/**
 * The air drop dialog: the scene's air drop, and the level shown (its rewards and givers from
 * the server).
 */
public class AirDropPresenter extends BasePresenter {
    private final AirDropView2 view;
    private String scene;
    private String sceneId;
    private AirDropActivities activities;
    /**
     * Starts empty rather than null, so getUsers works before any level has loaded.
     */
    private AirDropListP levelInfo = new AirDropListP();
    private int level = 1;

    public AirDropPresenter(AirDropView2 view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public String getScene() {
        return scene;
    }

    public String getSceneId() {
        return sceneId;
    }

    public AirDropActivities getActivities() {
        return activities;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setActivities(AirDropActivities activities) {
        this.activities = activities;
    }

    public AirDropListP getLevelInfo() {
        return levelInfo;
    }

    /**
     * The user's standing: the level the air drop has reached.
     */
    public AirDropUser getUser() {
        AirDropUser user = new AirDropUser();
        // A missing activity, and any level below 1, both count as level 1.
        user.setLevel(activities == null ? 1 : Math.max(1, activities.getLevel()));
        return user;
    }

    /**
     * The level shown has not dropped yet.
     */
    public boolean isNotExploded() {
        // Example with the activity at level 3: level 4 is not exploded, level 2 is, and level 3
        // is not exploded only while its status is below 2.
        return activities == null || level > activities.getLevel() || level == activities.getLevel() && activities.getStatus() < 2;
    }

    public List<AirDropUser> getUsers() {
        return levelInfo.getUsers() == null ? new ArrayList<AirDropUser>() : levelInfo.getUsers();
    }

    public void setLevel(int level) {
        this.level = level;
        ApiFactory.getFamilyApi().airDropLevel(sceneId, level, new RequestDataCallback<AirDropListP>() {
            @Override
            public void dataCallback(AirDropListP answer) {
                if (checkResult(answer, true) && answer.isSuccess()) {
                    // Only a successful answer replaces the level info; a failed one leaves the
                    // previous level's givers showing, though level has already changed.
                    levelInfo = answer;
                    view.onDataLoaded(answer);
                }
            }
        });
    }

    public void openRuleUrl(String url) {
        getRouter().openUrl(url);
    }
}
