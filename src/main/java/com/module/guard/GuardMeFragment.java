package com.module.guard;

import androidx.fragment.app.Fragment;

/**
 * A list of guards; its type says which (GuardInfo.MY_GUARD or GUARD_ME).
 */
public class GuardMeFragment extends Fragment {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
