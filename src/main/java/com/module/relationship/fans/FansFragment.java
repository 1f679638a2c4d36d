package com.module.relationship.fans;

import androidx.fragment.app.Fragment;

public class FansFragment extends Fragment {
}
