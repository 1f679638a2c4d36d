package com.draviria.k.i.w.i.family.detail;

import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.MemberGroup;

import ui.BaseView;

/**
 * The family's page: the family as loaded, the day's sign-in, the application sent, the tourist
 * entry (its chat opens) and the family's events while the page shows.
 */
public interface FamilyDetailView extends BaseView {
    void showFamily(Family family);

    void onDailyBonusClaimed(Family family);

    void onFamilyQuit();

    void onFamilyRefreshed(Family family);

    void onChatRequested(Family family);

    void handleGroupEvent(MemberGroup memberGroup);
}
