package com.draviria.groupchat.members;

import androidx.fragment.app.Fragment;

/**
 * Makes the members screen's pages: the group's members of one sex ("0" women, "1" men).
 */
public class MembersPageFactory {
    public static Fragment create(int groupId, String sex) {
        return MemberListFragment.newInstance(groupId, sex);
    }
}
