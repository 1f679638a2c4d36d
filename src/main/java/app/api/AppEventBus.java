package app.api;

import com.app.model.protocol.bean.Family;

import org.greenrobot.eventbus.EventBus;

import family.FamilyState;

/**
 * App-wide happenings that other screens follow: the state is updated here and the event posted
 * on the default EventBus.
 */
public class AppEventBus {
    private static final AppEventBus instance = new AppEventBus();

    public static AppEventBus getInstance() {
        return instance;
    }

    /**
     * The user is now in the family.
     */
    public void onFamilyJoined(Family family) {
        FamilyState.myFamilyId = family.getId();
        EventBus.getDefault().post(family);
    }
}
