package com.draviria.visited;

import androidx.fragment.app.Fragment;

public class MyViewsFragment extends Fragment {
}
