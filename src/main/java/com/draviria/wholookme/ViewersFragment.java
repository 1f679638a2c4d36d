package com.draviria.wholookme;

import androidx.fragment.app.Fragment;

public class ViewersFragment extends Fragment {
}
