package com.module.relationship.friends;

import androidx.fragment.app.Fragment;

public class FriendsFragment extends Fragment {
}
