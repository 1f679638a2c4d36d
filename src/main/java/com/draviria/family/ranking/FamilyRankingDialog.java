package com.draviria.family.ranking;

import android.app.Activity;

import com.draviria.groupchat.ranking.GroupRankingDialog;

/**
 * A family's contribution ranking: those who gave the most gifts in its chat.
 */
public class FamilyRankingDialog extends GroupRankingDialog {
    public FamilyRankingDialog(Activity activity) {
        super(activity);
        rankingUrl = "/api/family/ranking";
    }

    public void setFamilyId(int familyId) {
        setGroupId(familyId);
    }
}
