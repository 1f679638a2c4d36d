package com.module.relationship.dearfriend;

import androidx.fragment.app.Fragment;

public class DearFriendFragment extends Fragment {
}
